package com.amazon.insights.abtest.resolver;

import com.amazon.insights.abtest.cache.AppVariationCache;

/**
 * Resolves the projects still left from the cache, expired entries included: the fallback after
 * the server gave no answer.
 */
class ExpiredCacheResolver extends CacheResolver {

    ExpiredCacheResolver(final AppVariationCache variationCache) {
        // The true flag is what admits expired entries to the lookup.
        super(variationCache, true);
    }
}
