package com.amazon.insights.abtest;

/**
 * Hands out the A/B test variations of projects.
 */
public interface ABTestService {

    /**
     * @param names the project names
     * @return the set holding a variation for each name; reading a variation waits until it has
     *         been resolved.
     */
    AppVariationSet getVariationsByProjectNames(String... names);
}
