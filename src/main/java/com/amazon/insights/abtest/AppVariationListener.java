package com.amazon.insights.abtest;

/**
 * Told when the variation of a project becomes available.
 */
public interface AppVariationListener {

    /**
     * The variation may be a default one; isDefault tells which.
     */
    void onVariationAvailable(AppVariation variation);
}
