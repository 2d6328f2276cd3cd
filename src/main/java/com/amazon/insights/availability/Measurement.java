package com.amazon.insights.availability;

import com.amazon.insights.core.util.JSONSerializable;

import org.json.JSONObject;

/**
 * A measurement handed to the MeasurementManager: the JSON form of a recorded event (application
 * key, event type, timestamp, unique id, attributes and metrics).
 */
public class Measurement implements JSONSerializable {
    private final JSONObject content;

    public Measurement(JSONObject content) {
        // Held as given, not copied, so toJSONObject returns this same object and changes made to
        // it show in the measurement.
        this.content = content;
    }

    @Override
    public JSONObject toJSONObject() {
        return content;
    }
}
