/*
 * Answers projects from the local variation cache. It asks the cache only for the projects the
 * helper still lists as remaining and marks each returned entry as resolved, so later resolvers in
 * the chain see a smaller remaining set. By default expired entries are skipped, which leaves
 * those projects for the next resolver; the package-private constructor can switch that filter
 * off.
 */
package com.amazon.insights.abtest.resolver;

import com.amazon.insights.abtest.AppVariation;
import com.amazon.insights.abtest.cache.AppVariationCache;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.Preconditions;

import java.util.Map;

/**
 * Resolves variations for a mapping of projects to AppVariations from the local cache.
 */
class CacheResolver extends BaseAppVariationResolver {

    private static Logger logger = Logger.getLogger(CacheResolver.class);

    private final AppVariationCache variationCache;
    /**
     * When true, expired cached variations are accepted as well as unexpired ones.
     */
    private final boolean checkExpired;

    /**
     * Create a CacheResolver with the given cache of variations.
     *
     * @param variationCache Variation cache
     */
    public CacheResolver(final AppVariationCache variationCache) {
        this(variationCache, false);
    }

    CacheResolver(final AppVariationCache variationCache,
                  final boolean checkExpired) {
        Preconditions.checkNotNull(variationCache, "A variation cache must be provided");
        this.variationCache = variationCache;
        this.checkExpired = checkExpired;
    }

    // ---------------------------------------------
    // Resolver methods
    // ---------------------------------------------

    @Override
    protected void resolveVariations(final AllocationRequest request,
                                     final ResolverHelper helper) {
        Preconditions.checkNotNull(request, "An allocation request must be provided");
        Preconditions.checkNotNull(helper, "A resolver helper must be provided");

        final Map<String, AppVariation> cachedVariations =
                variationCache.get(helper.getRemaining());

        // Add all matches to be mapped as resolved
        for (AppVariation cachedVariation : cachedVariations.values()) {
            // With checkExpired false, an entry whose isExpired() is true is left unresolved; with
            // it true, every returned entry is used and the log line reports which kind it was.
            if (checkExpired || !cachedVariation.isExpired()) {
                helper.resolveProjectToVariation(cachedVariation.getProjectName(), cachedVariation);
                logger.devi("Resolved " + (cachedVariation.isExpired() ? "expired" : "unexpired")
                        + " variation: '" + cachedVariation.getVariationName() + "'"
                        + " for project: '" + cachedVariation.getProjectName() + "'"
                        + " from cache");
            }
        }
    }
}
