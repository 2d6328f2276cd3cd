package com.amazon.insights.abtest.resolver;

import com.amazon.insights.abtest.AppVariation;

import java.util.Map;
import java.util.Set;

/**
 * Resolves the variations of an allocation request's projects.
 */
public interface AppVariationResolver {

    /**
     * @return a variation for each of the projects, keyed by project name.
     */
    Map<String, AppVariation> resolve(AllocationRequest request, Set<String> projects);
}
