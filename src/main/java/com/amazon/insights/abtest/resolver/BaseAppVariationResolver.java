package com.amazon.insights.abtest.resolver;

import static com.amazon.insights.core.util.Preconditions.checkNotNull;

import android.content.Context;

import com.amazon.insights.abtest.AppVariation;
import com.amazon.insights.abtest.cache.AppVariationCache;
import com.amazon.insights.core.ServiceRegistry;
import com.amazon.insights.core.configuration.Configuration;
import com.amazon.insights.core.util.Provider;
import com.amazon.insights.core.web.Web;

import java.util.Map;
import java.util.Set;

/**
 * Base implementation of functionality required by every AppVariationResolver.
 */
public abstract class BaseAppVariationResolver implements AppVariationResolver {

    /**
     * Every resolver starts out pointing here, so a chain with no explicit next link falls through
     * to DefaultResolver.INSTANCE.
     */
    private static final Provider<BaseAppVariationResolver> DEFAULT_PROVIDER = new Provider<BaseAppVariationResolver>() {
        @Override
        public BaseAppVariationResolver getInstance() { return DefaultResolver.INSTANCE; }
    };

    private Provider<BaseAppVariationResolver> provider;

    /**
     * Creates a default chain of resolution logic using the cache, a given context and web object.
     *
     * @param context  {@link Context} to be used for resolvers requiring access to an Android context
     * @param web      {@link com.amazon.insights.core.web.Web} instance to be used for HTTP resolution
     * @param cache    {@link AppVariationCache} to be used for cache retrieval and storage
     *
     * @return An ordered chain of {@link AppVariationResolver}s which will be checked, in order, to resolve variations.
     */
    public static AppVariationResolver createChainVariationResolver(final Context context,
                                                                    final Web web,
                                                                    final AppVariationCache cache) {
        checkNotNull(context);
        checkNotNull(web);
        checkNotNull(cache);
        // The configuration comes from the service registry, not from the caller, so it has to be
        // registered before this runs.
        final Configuration config = ServiceRegistry.getService(Configuration.class);
        // The order matters: fresh cache entries first, then the server, then expired cache
        // entries for anything the server could not supply. Each step only sees the projects still
        // unresolved.
        return new Builder(new CacheResolver(cache))
                        .addNext(HttpResolver.builder()
                                .withContext(context)
                                .withVariationCache(cache)
                                .withWeb(web)
                                .withConfiguration(config)
                                .build())
                        .addNext(new ExpiredCacheResolver(cache))
                        .build();
    }

    BaseAppVariationResolver() {
        provider = DEFAULT_PROVIDER;
    }

    /**
     * Returns the next resolver in the chain. When reaching the end of the chain,
     * the DefaultResolver is reached.
     *
     * @return The next BaseAppVariationResolver in the chain of responsibility
     */
    BaseAppVariationResolver getNextResolver() {
        return provider.getInstance();
    }

    /**
     * Set the next resolver in the chain of responsibility.
     *
     * @param resolver The next BaseAppVariationResolver in the chain of responsibility
     */
    void setNextResolver(final BaseAppVariationResolver resolver) {
        checkNotNull(resolver);
        // The Provider wrapper lets a resolver's link be either a fixed instance or the shared
        // default. setNextResolver replaces any earlier link.
        provider = new Provider<BaseAppVariationResolver>() {
            @Override
            public BaseAppVariationResolver getInstance() {
                return resolver;
            }
        };
    }

    /**
     * {@inheritDoc}
     * <p>
     * Each appVariationResolver in the chain of responsibility
     * will delegate the requests if they can not resolve the variation. The request
     * is passed down the chain in the order of::
     * <ol>
     *     <li>Cache Resolver</li>
     *     <li>Http Resolver</li>
     *     <li>Expired Cache Resolver</li>
     * </ol>
     *
     * @see com.amazon.insights.abtest.resolver.BaseAppVariationResolver#createChainVariationResolver(Context, Web, AppVariationCache)
     */
    @Override
    public final Map<String, AppVariation> resolve(final AllocationRequest request,
                                                   final Set<String> projects) {
        // An empty project set gives a helper that is already finished, so no resolver runs and an
        // empty map is returned.
        checkNotNull(request);
        checkNotNull(projects);
        final ResolverHelper helper = new ResolverHelper(projects);
        resolveWithDelegation(request, helper);
        // getMapResult throws IllegalStateException if the chain ended with projects still
        // unresolved, so the last resolver reached has to resolve every remaining project.
        return helper.getMapResult();
    }

    /**
     * Uses the Resolver helper to resolve variations delegating the request
     * to the next resolver in the chain if appropriate.
     *
     * @param request The AllocationRequest
     * @param helper The ResolverHelper
     */
    void resolveWithDelegation(final AllocationRequest request,
                                      final ResolverHelper helper) {
        // Recursion stops as soon as every project has a variation. Later resolvers are then never
        // reached, so the server is not contacted when the cache already covered everything.
        if (!helper.finishedResolving()) {
            // Process the request at the current resolver if it is in a valid context
            if (canHandleRequest(request)) {
                // A resolver that declines the request still passes it on, so skipping a stage
                // never ends the chain.
                resolveVariations(request, helper);
            }
            // Pass the resolution along at the next resolver if there is one
            getNextResolver().resolveWithDelegation(request, helper);
        }
    }

    /**
     * When deriving classes can use the command context to decide if a given
     * resolver should process the given request. Derived classes can skip
     * the request, passing it further down the chain, by returning a value of false.
     *
     * @param command The AllocationRequest
     * @return Whether the resolver can handle the given command
     */
    protected boolean canHandleRequest(final AllocationRequest command) {
        return true;
    }

    /**
     * Resolve matching variations for the selected projects and update the helper mapping.
     *
     * @param request The AllocationRequest
     * @param helper The ResolverHelper
     */
    protected abstract void resolveVariations(final AllocationRequest request,
                                              final ResolverHelper helper);


    // -------------------------------------------------------------------
    // Builder to chain resolution strategy via chain of responsibility
    // -------------------------------------------------------------------

    private static class Builder {
        private final BaseAppVariationResolver headResolver;
        private BaseAppVariationResolver endResolver;

        private Builder(final BaseAppVariationResolver first) {
            // head and end are the same object until the first addNext.
            headResolver = endResolver = first;
        }

        public Builder addNext(final BaseAppVariationResolver next) {
            // Links the current tail to the new resolver, then makes the new resolver the tail, so
            // resolvers are called in the order they were added.
            endResolver.setNextResolver(next);
            endResolver = next;
            return this;
        }

        public AppVariationResolver build() {
            return headResolver;
        }
    }
}
