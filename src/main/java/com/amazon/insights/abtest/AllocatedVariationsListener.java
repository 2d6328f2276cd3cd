package com.amazon.insights.abtest;

import java.util.Map;

/**
 * Told of each set of variations allocated, keyed by project name.
 */
public interface AllocatedVariationsListener {

    /**
     * Called on the executor's thread, before any waiting proxy is released.
     */
    void variationsAllocated(Map<String, AppVariation> variations);
}
