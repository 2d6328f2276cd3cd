package com.amazon.insights.core.util;

import org.json.JSONObject;

/**
 * An object that can describe itself as JSON.
 */
public interface JSONSerializable {

    /**
     * Measurement returns its stored object; the other classes build a new one per call.
     */
    JSONObject toJSONObject();
}
