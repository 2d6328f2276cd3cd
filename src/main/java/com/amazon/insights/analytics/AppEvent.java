/*
 * Models an event as a mutable record whose attributes and metrics may be added from several
 * threads, then serialized to JSON. The with methods chain additions while the event is built. The
 * timestamp and unique id are set through their setters. copy snapshots all of it so that the two
 * events can then change apart.
 */
package com.amazon.insights.analytics;

import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.util.JSONSerializable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the application: its type, attributes (text) and metrics (numbers), and, once
 * recorded, the time and the unique id it was recorded under.
 */
public class AppEvent implements JSONSerializable {
    private final String applicationKey;
    private final String eventType;
    /**
     * ConcurrentHashMap rejects null keys and values, so adding a null name or value throws
     * NullPointerException.
     */
    private final Map<String, String> attributes = new ConcurrentHashMap<String, String>();
    private final Map<String, Number> metrics = new ConcurrentHashMap<String, Number>();
    /**
     * Zero until setEventTimestamp is called, and written to JSON as it stands.
     */
    private long eventTimestamp;
    private Id uniqueId;

    public AppEvent(String applicationKey, String eventType) {
        this.applicationKey = applicationKey;
        this.eventType = eventType;
    }

    public AppEvent withAttribute(String name, String value) {
        addAttribute(name, value);
        return this;
    }

    public AppEvent withMetric(String name, Number value) {
        addMetric(name, value);
        return this;
    }

    /**
     * @return a new event with the same type, attributes, metrics, time and unique id.
     */
    public AppEvent copy() {
        // The copy gets maps of its own, so attributes or metrics added to either event afterwards
        // stay out of the other; the Number values and the Id are shared references.
        AppEvent copy = new AppEvent(applicationKey, eventType);
        copy.attributes.putAll(attributes);
        copy.metrics.putAll(metrics);
        copy.eventTimestamp = eventTimestamp;
        copy.uniqueId = uniqueId;
        return copy;
    }

    public void setEventTimestamp(long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    public void setUniqueId(Id uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getEventType() {
        return eventType;
    }

    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public boolean hasMetric(String name) {
        return metrics.containsKey(name);
    }

    public void addMetric(String name, Number value) {
        metrics.put(name, value);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("applicationKey", applicationKey);
            json.put("eventType", eventType);
            json.put("timestamp", eventTimestamp);
            // org.json drops the key for a null value, so an event without a unique id has no
            // uniqueId in its JSON.
            json.put("uniqueId", uniqueId);
            json.put("attributes", new JSONObject(attributes));
            json.put("metrics", new JSONObject(metrics));
        } catch (JSONException e) {
            // not thrown: every name is non-null and the timestamp finite
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
