package com.amazon.insights.analytics.adapter;

import com.amazon.insights.analytics.AppEvent;
import com.amazon.insights.availability.Measurement;
import com.amazon.insights.core.configuration.Configuration;
import com.amazon.insights.core.util.StringUtil;

/**
 * Turns recorded events into measurements for the MeasurementManager.
 */
public class MeasurementEventAdapter {

    /**
     * The translation needs nothing from the configuration: the event already carries its
     * application key.
     */
    public MeasurementEventAdapter(Configuration config) {
    }

    /**
     * @return the measurement holding the event's JSON form, or null for an event without a type,
     *         which cannot be mapped.
     */
    public Measurement translateFromEvent(AppEvent event) {
        // A null event throws NullPointerException here. Callers must handle the null return for
        // an event without a type.
        if (StringUtil.isNullOrEmpty(event.getEventType())) {
            return null;
        }
        // The JSON is built now, so attributes added to the event afterwards are not in the
        // measurement.
        return new Measurement(event.toJSONObject());
    }
}
