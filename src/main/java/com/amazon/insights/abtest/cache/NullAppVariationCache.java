/*
 * A stateless singleton that meets the cache contract while storing nothing: writes are dropped
 * and every lookup comes back empty.
 */
package com.amazon.insights.abtest.cache;

import com.amazon.insights.abtest.AppVariation;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The cache used when the SQL cache cannot be opened: it keeps nothing and finds nothing.
 */
enum NullAppVariationCache implements AppVariationCache {
    INSTANCE;

    @Override
    public boolean put(AppVariation appVariation) {
        // False, as the variation is not kept.
        return false;
    }

    @Override
    public boolean contains(AppVariation appVariation) {
        return false;
    }

    @Override
    public Map<String, AppVariation> getActive(Set<String> projects) {
        // Empty immutable maps, so each requested project reads as absent.
        return Collections.emptyMap();
    }

    @Override
    public Map<String, AppVariation> getExpired(Set<String> projects) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, AppVariation> get(Set<String> projectName) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, AppVariation> getAll() {
        return Collections.emptyMap();
    }
}
