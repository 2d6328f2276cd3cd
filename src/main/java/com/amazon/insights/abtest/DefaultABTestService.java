/*
 * Builds the A/B test service and turns a caller's project names into allocation requests.
 * newInstance collects the configuration and unique-id service from the ServiceRegistry, opens a
 * variation cache, and builds a resolver chain over it. It wraps that chain in an executor backed
 * by four threads and registers an event coordinator on the executor. getVariationsByProjectNames
 * stamps each request with the unique id and the configured application key and caps the number of
 * names at the configured maximum. The finished request goes to the executor, whose
 * AppVariationSet is returned to the caller.
 */
package com.amazon.insights.abtest;

import android.content.Context;

import com.amazon.insights.abtest.cache.AppVariationCache;
import com.amazon.insights.abtest.cache.AppVariationCaches;
import com.amazon.insights.abtest.resolver.AllocationRequest;
import com.amazon.insights.abtest.resolver.AppVariationResolver;
import com.amazon.insights.abtest.resolver.BaseAppVariationResolver;
import com.amazon.insights.core.ServiceRegistry;
import com.amazon.insights.core.configuration.Configuration;
import com.amazon.insights.core.idresolver.UniqueIdService;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.Preconditions;
import com.amazon.insights.core.util.StringUtil;
import com.amazon.insights.core.web.Web;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class DefaultABTestService implements ABTestService {
    private static final String KEY_APPLICATION_KEY = "applicationKey";
    private static final String KEY_MAX_ALLOCATIONS = "maxAllocations";
    private static final Logger logger = Logger.getLogger(DefaultABTestService.class);

    private AllocationRequestExecutor allocationRequestExecutor;
    private Configuration config;
    private UniqueIdService uniqueIdService;

    /**
     * Static factory method that encapsulates the behind the scenes work necessary to create a valid, working, ABTest
     * service.
     * 
     * @return a new configured instance of a compatible {@link ABTestService} implementation
     */
    public static DefaultABTestService newInstance(Context context, Web web) {
        Configuration config = ServiceRegistry.getService(Configuration.class);
        UniqueIdService uniqueIdService = ServiceRegistry.getService(UniqueIdService.class);
        AppVariationCache variationCache = AppVariationCaches.tryGetSqlVariationCache(context);
        // The coordinator starts from every variation already in the cache, so the treatment-id
        // global attribute reflects cached allocations before any new request runs.
        AllocatedVariationIdsToEventCoordinator coordinator = new AllocatedVariationIdsToEventCoordinator(variationCache.getAll());
        AppVariationResolver variationResolver = BaseAppVariationResolver.createChainVariationResolver(context, web, variationCache);
        // A fixed pool of four threads is created here for each new service instance.
        AllocationRequestExecutor executor = new AllocationRequestExecutor(variationResolver, Executors.newFixedThreadPool(4));
        // The coordinator implements AllocatedVariationsListener and is added as a listener on
        // this executor.
        executor.addListener(coordinator);

        return new DefaultABTestService.Builder()
                                       .setUniqueIdService(uniqueIdService)
                                       .setAllocationRequestExecutor(executor)
                                       .setConfiguration(config)
                                       .build();
    }

    /**
     * Package-private, so callers outside the package must go through Builder.build. All three
     * dependencies are checked here, so a builder with any setter skipped fails at build time
     * rather than on first use.
     */
    DefaultABTestService(Builder builder) {
        Preconditions.checkNotNull(builder.getAllocationRequestExecutor(), "A valid allocation request executor must be provided");
        Preconditions.checkNotNull(builder.getConfiguration(), "A valid configuration must be provided");
        Preconditions.checkNotNull(builder.getUniqueIdService(), "A valid uniqueId service must be provided");

        this.allocationRequestExecutor = builder.getAllocationRequestExecutor();
        this.config = builder.getConfiguration();
        this.uniqueIdService = builder.getUniqueIdService();
    }

    @Override
    public AppVariationSet getVariationsByProjectNames(String... names) {
        Preconditions.checkState(this.allocationRequestExecutor != null, "An AllocationRequestExecutor must be created");
        // Starts with an empty, unmodifiable set, which is what a null or zero-length name array
        // returns without contacting the executor.
        AppVariationSet variations = AppVariationSet.newVariationsFromMap(new ConcurrentHashMap<String, AppVariation>());
        if (names != null && names.length > 0) {
            AllocationRequest request = createAllocationRequest(names);
            logger.devi("Attempting to retrieve variation(s) for project(s):" + StringUtil.convertSetToString(request.getProjectNames()));
            variations = this.allocationRequestExecutor.executeRequest(request);
        }

        return variations;
    }

    private AllocationRequest createAllocationRequest(String... names) {
        AllocationRequest request = new AllocationRequest().withUniqueId(this.uniqueIdService.getUniqueId())
                                                           .withApplicationKey(getApplicationKey());

        // Names are taken in the given order until the cap is reached, and duplicates still count
        // toward it; with the default cap of 10 and 12 names, only the first 10 are added, and a
        // cap of zero or less adds none.
        int count = 0;
        for (String name : names) {
            // The limit is re-read from the configuration on each pass rather than cached.
            if (count >= getMaxAllocations()) {
                break;
            }
            request.addProjectName(name);
            count++;
        }

        return request;
    }

    private int getMaxAllocations() {
        // Falls back to 10 when the configuration has no value under this key.
        return this.config.optInt(KEY_MAX_ALLOCATIONS, 10);
    }

    private String getApplicationKey() {
        // Falls back to an empty string when no application key is configured.
        return this.config.optString(KEY_APPLICATION_KEY, "");
    }

    /**
     * The Builder pattern implementation for this class.
     */
    public static class Builder {
        /**
         * Fields are unchecked until build() hands the builder to the service constructor.
         */
        private AllocationRequestExecutor executor;
        private Configuration configuration;
        private UniqueIdService uniqueIdService;

        public Builder setAllocationRequestExecutor(AllocationRequestExecutor executor) {
            this.executor = executor;
            return this;
        }

        AllocationRequestExecutor getAllocationRequestExecutor() {
            return this.executor;
        }

        public Builder setConfiguration(Configuration configuration) {
            this.configuration = configuration;
            return this;
        }

        Configuration getConfiguration() {
            return this.configuration;
        }

        public Builder setUniqueIdService(UniqueIdService uniqueIdService) {
            this.uniqueIdService = uniqueIdService;
            return this;
        }

        UniqueIdService getUniqueIdService() {
            return this.uniqueIdService;
        }

        public DefaultABTestService build() {
            return new DefaultABTestService(this);
        }
    }

}
