package com.amazon.insights.core.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON description of an object: its class name followed by the attributes added.
 */
public class JSONBuilder {
    private final JSONObject json = new JSONObject();

    public JSONBuilder(Object component) {
        // The class name comes first under "class"; adding "class" again replaces it.
        withAttribute("class", component.getClass().getName());
    }

    /**
     * Adds the attribute; a value JSON cannot hold is left out.
     */
    public JSONBuilder withAttribute(String key, Object value) {
        try {
            // A null value removes the key instead of adding it, and a NaN or infinite number
            // throws and is left out.
            json.put(key, value);
        } catch (JSONException e) {
            // left out
        }
        return this;
    }

    public JSONObject toJSONObject() {
        return json;
    }
}
