package com.amazon.insights.core.util;

/**
 * Supplies an instance of T when asked.
 */
public interface Provider<T> {

    /**
     * Whether a new or a shared instance comes back is up to the implementation.
     */
    T getInstance();
}
