/*
 * Records analytics events and fans them out to observers. recordEvent works on a copy of the
 * given event, stamps it with the current time and the unique id, fills in per-event-type and then
 * global attributes and metrics the event does not already carry, forces the reserved attributes,
 * and passes the result to every registered AppEventObserver. submitEvents separately asks each
 * registered SubmitAppEventsObserver to submit. The global and per-type maps are concurrent maps
 * changed by the add and remove methods without locking, while the merge in recordEvent runs under
 * the instance lock. newInstance registers one MeasurementManagerObserver in both observer lists,
 * and toJSONObject dumps the whole state for logging and toString.
 */
package com.amazon.insights.analytics;

import android.content.Context;

import com.amazon.insights.analytics.adapter.MeasurementEventAdapter;
import com.amazon.insights.analytics.observers.AppEventObserver;
import com.amazon.insights.analytics.observers.MeasurementManagerObserver;
import com.amazon.insights.analytics.observers.SubmitAppEventsObserver;
import com.amazon.insights.availability.MeasurementManager;
import com.amazon.insights.core.ServiceRegistry;
import com.amazon.insights.core.configuration.Configuration;
import com.amazon.insights.core.idresolver.UniqueIdService;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.JSONBuilder;
import com.amazon.insights.core.util.JSONSerializable;
import com.amazon.insights.core.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default implementation of the {@link com.amazon.insights.analytics.EventService} interface which
 * provides event recording and is responsible for sending events to observers for further processing
 * (e.g. Submission)
 */
public class DefaultEventService implements EventService, JSONSerializable {

    /**
     * Configuration key read on every recordEvent call; when the key is missing, optBoolean's
     * default of true keeps recording on.
     */
    private static final String ANALYTICS_ENABLED = "isAnalyticsEnabled";
    /**
     * Configuration key for the application key, read by both createEvent and toJSONObject with an
     * empty-string default.
     */
    private static final String KEY_APPLICATION_KEY = "applicationKey";
    private static Logger logger = Logger.getLogger(DefaultEventService.class);
    private final Configuration config;
    /**
     * Attributes merged into every event recorded with includeGlobalAttributes set;
     * ConcurrentHashMap throws on null keys or values, which is why the add methods filter nulls
     * before putting.
     */
    private final Map<String, String> globalAttributes = new ConcurrentHashMap<String, String>();
    /**
     * Global metrics, merged after the per-type metrics under the same rules as globalAttributes.
     */
    private final Map<String, Number> globalMetrics = new ConcurrentHashMap<String, Number>();
    /**
     * Outer key is the event type and the value is that type's attribute map; inner maps are
     * created on first add and stay even after their last key is removed.
     */
    private final ConcurrentMap<String, Map<String, String>> eventTypeAttributes = new ConcurrentHashMap<String,
                                                                                       Map<String, String>>();
    private final ConcurrentMap<String, Map<String, Number>> eventTypeMetrics = new ConcurrentHashMap<String,
                                                                                            Map<String, Number>>();
    /**
     * Asked for the id on every recordEvent and every toJSONObject call, so a changed id shows up
     * on later events.
     */
    private UniqueIdService uniqueIdService;
    /**
     * Copy-on-write lets notifyObservers iterate a snapshot while other threads register or
     * unregister observers, without a ConcurrentModificationException.
     */
    private List<AppEventObserver> observers = new CopyOnWriteArrayList<AppEventObserver>();
    private List<SubmitAppEventsObserver> submitObservers = new CopyOnWriteArrayList<SubmitAppEventsObserver>();
    /**
     * Keys here are set on every recorded event and overwrite caller values; the constructor puts
     * the only entry.
     */
    private Map<String, String> reservedAttributes = new ConcurrentHashMap<String, String>();

    /**
     * Fails fast on any null dependency; the context is checked here but not stored.
     */
    DefaultEventService(final Context context, final Configuration config,
                        final UniqueIdService uniqueIdService) {
        Preconditions.checkNotNull(context, "A valid context must be provided");
        Preconditions.checkNotNull(config, "A valid configuration must be provided");
        Preconditions.checkNotNull(uniqueIdService, "A valid uniqueId service must be provided");

        this.config = config;
        this.uniqueIdService = uniqueIdService;
        // The reserved key name comes from configuration, "ver" when unset, and its value is
        // always "v1.1".
        this.reservedAttributes.put(this.config.optString("versionKey", "ver"), "v1.1");
    }

    /**
     * Configuration, UniqueIdService and MeasurementManager must already be in the ServiceRegistry
     * before this runs, since they are fetched from it here.
     */
    public static DefaultEventService newInstance(final Context context) {
        final Configuration config = ServiceRegistry
                .getService(Configuration.class);
        final UniqueIdService uniqueIdService = ServiceRegistry
                .getService(UniqueIdService.class);
        final DefaultEventService eventService = new DefaultEventService(context,
                config,
                uniqueIdService);

        final MeasurementManager measurementManager = ServiceRegistry.getService(MeasurementManager.class);
        final MeasurementEventAdapter eventAdapter = new MeasurementEventAdapter(config);
        MeasurementManagerObserver observer = new MeasurementManagerObserver(context, measurementManager, eventAdapter);

        // The same observer goes in both lists, so it sees each recorded event and each
        // submitEvents request.
        eventService.addEventObserver(observer);
        eventService.addSubmitEventsObserver(observer);
        return eventService;
    }

    /**
     * Read-only view of the live key set, so a later change to reservedAttributes shows through
     * it.
     */
    Set<String> getReservedAttributeKeys() {
        return Collections.unmodifiableSet(this.reservedAttributes.keySet());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void recordEvent(final AppEvent event, final boolean includeGlobalAttributes) {
        // A null event is only logged: nothing is recorded and no observer is called.
        if (event == null) {
            logger.i("The provided event was null");
        } else if (this.config.optBoolean(ANALYTICS_ENABLED, true)) {
            // All later changes go to the result of event.copy(), and the timestamp is set to the
            // time of recording, replacing whatever the event held.
            final AppEvent permanentEvent = event.copy();
            permanentEvent.setEventTimestamp(System.currentTimeMillis());
            permanentEvent.setUniqueId(this.uniqueIdService.getUniqueId());

            // Serializes the merge between concurrent recordEvent calls; the add and remove
            // methods do not take this lock, but the concurrent maps' weakly consistent iterators
            // tolerate changes during the loops.
            synchronized (this) {

                if (includeGlobalAttributes) {
                    /**
                     *  copy global attributes, event specific attributes are applied first so will
                     *  take precedence over the event agnostic values
                     */
                    if (this.eventTypeAttributes.containsKey(permanentEvent.getEventType())) {
                        // The hasAttribute check makes values already on the event win. For
                        // example, with event color=red, type map color=blue and size=M, and
                        // global color=green and shape=box, the result is color=red, size=M and
                        // shape=box.
                        for (final Map.Entry<String, String> attr : this.eventTypeAttributes.get(permanentEvent
                                .getEventType
                                        ()).entrySet()) {
                            if (!permanentEvent.hasAttribute(attr.getKey())) {
                                permanentEvent.addAttribute(attr.getKey(), attr.getValue());
                            }
                        }
                    }

                    for (final Map.Entry<String, String> attr : this.globalAttributes.entrySet()) {
                        if (!permanentEvent.hasAttribute(attr.getKey())) {
                            permanentEvent.addAttribute(attr.getKey(), attr.getValue());
                        }
                    }

                    /**
                     *  copy global metrics, event specific metrics are applied first so will take
                     *  take precedence over the event agnostic values
                     */
                    if (this.eventTypeMetrics.containsKey(permanentEvent.getEventType())) {
                        for (final Map.Entry<String, Number> metric : this.eventTypeMetrics.get(permanentEvent
                                .getEventType
                                        ()).entrySet()) {
                            // Same precedence as attributes: the event's own metric, then the type
                            // metric, then the global metric.
                            if (!permanentEvent.hasMetric(metric.getKey())) {
                                permanentEvent.addMetric(metric.getKey(), metric.getValue());
                            }
                        }
                    }
                    for (final Map.Entry<String, Number> metric : this.globalMetrics.entrySet()) {
                        if (!permanentEvent.hasMetric(metric.getKey())) {
                            permanentEvent.addMetric(metric.getKey(), metric.getValue());
                        }
                    }
                }

                // Set reserved attributes, back up those provided by the user.
                for (Map.Entry<String, String> reservedAttribute : this.reservedAttributes.entrySet()) {
                    // For example, with the default key, a caller value ver=2 leaves the event
                    // with ver=v1.1 and ud_ver=2; without a caller value only ver=v1.1 is added.
                    if (permanentEvent.hasAttribute(reservedAttribute.getKey())) {
                        String userValue = permanentEvent.getAttribute(reservedAttribute.getKey());
                        permanentEvent.addAttribute(reservedAttribute.getKey(), reservedAttribute.getValue());
                        permanentEvent.addAttribute("ud_" + reservedAttribute.getKey(), userValue);
                    } else {
                        permanentEvent.addAttribute(reservedAttribute.getKey(), reservedAttribute.getValue());
                    }
                }
            }

            // The guard avoids building the event's string form unless verbose logging is on;
            // observers are notified after the lock is released.
            if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                logger.v(String.format("Recording Event: %s", permanentEvent.toString()));
            }

            // Notify listeners that an event has been recorded
            notifyObservers(permanentEvent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppEvent createEvent(String eventType) {

        // get appKey from the configuration
        final String appKey = this.config
                .optString(KEY_APPLICATION_KEY, "");

        // The event type is passed through unchecked, so a null type reaches AppEvent as is.
        return new AppEvent(appKey, eventType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void submitEvents() {
        logger.v("Notifying SubmitObservers");

        // Observers are called in registration order on the calling thread; an exception from one
        // stops the rest.
        if (this.submitObservers != null) {
            for (SubmitAppEventsObserver observer : getSubmitEventsObservers()) {
                observer.notifySubmit();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addGlobalAttribute(String key, String value) {
        // Nulls are logged and dropped rather than thrown; putting an existing key replaces its
        // value.
        if (key == null) {
            logger.v("Null key provided to addGlobalAttribute");
        } else if (value == null) {
            logger.v("Null value provided to addGlobalAttribute. key:" + key);
        } else {
            this.globalAttributes.put(key, value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addGlobalAttribute(String eventType, String key, String value) {
        // Null checks run in order, so only the first null argument is reported.
        if (eventType == null) {
            logger.v("Null eventType provided to addGlobalAttribute");
        } else if (key == null) {
            logger.v("Null key provided to addGlobalAttribute. eventType:" + eventType);
        } else if (value == null) {
            logger.v("Null value provided to addGlobalAttribute. eventType:" + eventType + ", key:" + key);
        } else {
            // Two threads adding the first attribute for the same type both end up writing into
            // the one inner map that putIfAbsent installs.
            Map<String, String> eventAttrs = this.eventTypeAttributes.get(eventType);
            if (eventAttrs == null) {
                eventAttrs = new ConcurrentHashMap<String, String>();
                Map<String, String> installed = this.eventTypeAttributes.putIfAbsent(eventType, eventAttrs);
                // putIfAbsent returns non-null only when another thread's map was installed first,
                // and the value must go into that shared map, because a write to the discarded
                // local map would be lost.
                eventAttrs = installed != null ? installed : eventAttrs;
            }
            eventAttrs.put(key, value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addGlobalMetric(String key, Number value) {
        if (key == null) {
            logger.v("Null key provided to addGlobalMetric");
        } else if (value == null) {
            logger.v("Null value provided to addGlobalMetric.  key:" + key);
        } else {
            this.globalMetrics.put(key, value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addGlobalMetric(String eventType, String key, Number value) {
        // Same null handling and lazy inner-map creation as the per-type addGlobalAttribute.
        if (eventType == null) {
            logger.v("Null eventType provided to addGlobalMetric");
        } else if (key == null) {
            logger.v("Null key provided to addGlobalMetric. eventType:" + eventType);
        } else if (value == null) {
            logger.v("Null value provided to addGlobalMetric. eventType:" + eventType + ", key:" + key);
        } else {
            // As for the per-type attributes, putIfAbsent installs one inner map per type, so
            // concurrent first writers lose none of their metrics.
            Map<String, Number> eventMetrics = this.eventTypeMetrics.get(eventType);
            if (eventMetrics == null) {
                eventMetrics = new ConcurrentHashMap<String, Number>();
                Map<String, Number> installed = this.eventTypeMetrics.putIfAbsent(eventType, eventMetrics);
                // If another thread installed a map first, its map is used so this metric is not
                // lost.
                eventMetrics = installed != null ? installed : eventMetrics;
            }
            eventMetrics.put(key, value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addEventObserver(final AppEventObserver observer) {
        // Null observers are logged and ignored, not thrown.
        logger.v("Adding EventObserver");
        if (observer == null) {
            logger.v("Null EventObserver provided to addObserver");
        } else {

            if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                logger.v(observer.toString());
            }

            // Duplicates are judged by equals through List.contains, so the list holds each
            // observer once, and registration order is notification order.
            if (!getEventObservers().contains(observer)) {
                getEventObservers().add(observer);
            } else {
                logger.v("Observer was already registered with this EventRecorder");

                if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                    logger.v(this.toString());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeEventObserver(AppEventObserver observer) {
        // Removing an observer that is not registered only logs, including a dump of this
        // service's state when verbose.
        logger.v("Removing EventObserver");
        if (observer == null) {
            logger.v("Null EventObserver provided to removeObserver");
        } else {
            if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                logger.v(observer.toString());
            }

            // One remove is enough because addEventObserver never stores equal observers twice.
            if (getEventObservers().contains(observer)) {
                getEventObservers().remove(observer);
            } else {
                logger.v("Observer was not registered with this EventRecorder");

                if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                    logger.v(this.toString());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSubmitEventsObserver(SubmitAppEventsObserver observer) {
        // Same duplicate and null rules as addEventObserver, applied to the list used by
        // submitEvents.
        logger.v("Adding SubmitEventsObserver");
        if (observer == null) {
            logger.v("Null SubmitEventsObserver provided to addSubmitEventsObserver");
        } else {
            if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                logger.v(observer.toString());
            }

            if (!getSubmitEventsObservers().contains(observer)) {
                getSubmitEventsObservers().add(observer);
            } else {
                logger.v("SubmitEventsObserver was already registered with this EventRecorder");

                if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                    logger.v(this.toString());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeSubmitEventsObserver(SubmitAppEventsObserver observer) {
        // Unknown observers are logged, not thrown, the same as removeEventObserver.
        logger.v("Removing SubmitEventsObserver");
        if (observer == null) {
            logger.v("Null SubmitEventsObserver provided to removeObserver");
        } else {
            if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                logger.v(observer.toString());
            }

            if (getSubmitEventsObservers().contains(observer)) {
                getSubmitEventsObservers().remove(observer);
            } else {
                logger.v("SubmitEventsObserver was not registered with this EventRecorder");

                if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                    logger.v(this.toString());
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so adding to or removing from the result changes who is
     * notified.
     */
    protected List<AppEventObserver> getEventObservers() {
        if (this.observers == null) {
            this.observers = new ArrayList<AppEventObserver>();
        }
        return this.observers;
    }

    /**
     * Also the live list; submitEvents and the add and remove methods all act on it.
     */
    protected List<SubmitAppEventsObserver> getSubmitEventsObservers() {
        if (this.submitObservers == null) {
            this.submitObservers = new ArrayList<SubmitAppEventsObserver>();
        }
        return this.submitObservers;
    }

    /**
     * Runs synchronously on the recording thread in registration order; an exception from one
     * observer escapes recordEvent and skips the observers after it.
     */
    protected void notifyObservers(AppEvent permanentEvent) {
        logger.v("Notifying EventObservers");

        if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
            logger.v(permanentEvent.toString());
        }

        for (AppEventObserver observer : getEventObservers()) {
            observer.notify(permanentEvent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeGlobalAttribute(String key) {
        // Removing a key that is not present leaves the map unchanged.
        if (key == null) {
            logger.v("Null key provided to removeGlobalAttribute");
        } else {
            this.globalAttributes.remove(key);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeGlobalAttribute(String eventType, String key) {
        if (eventType == null) {
            logger.v("Null eventType provided to removeGlobalAttribute");
        } else if (key == null) {
            logger.v("Null key provided to removeGlobalAttribute");
        } else {
            // With no inner map for the type there is nothing to remove; an emptied inner map is
            // kept.
            final Map<String, String> eventAttrs = this.eventTypeAttributes.get(eventType);
            if (eventAttrs != null) {
                eventAttrs.remove(key);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeGlobalMetric(String key) {
        // Same behaviour as removeGlobalAttribute, for the global metrics.
        if (key == null) {
            logger.v("Null key provided to removeGlobalMetric");
        } else {
            this.globalMetrics.remove(key);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeGlobalMetric(String eventType, String key) {
        // Only that type's map is touched; a global metric with the same key stays.
        if (eventType == null) {
            logger.v("Null eventType provided to removeGlobalMetric");
        } else if (key == null) {
            logger.v("Null key provided to removeGlobalMetric");
        } else {
            final Map<String, Number> eventMetrics = this.eventTypeMetrics.get(eventType);
            if (eventMetrics != null) {
                eventMetrics.remove(key);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

        // Pretty-prints with an indent of 4, and falls back to the compact form if that throws
        // JSONException.
        String jsonString = null;
        final JSONObject json = toJSONObject();

        try {
            jsonString = json.toString(4);
        } catch (final JSONException e) {
            jsonString = json.toString();
        }
        return jsonString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject toJSONObject() {

        // Observers that implement JSONSerializable are nested as their own JSON; any other
        // observer is added to the array as the object itself.
        final JSONArray observersJSON = new JSONArray();
        if (this.observers != null) {
            for (final AppEventObserver observer : this.observers) {
                if (JSONSerializable.class.isAssignableFrom(observer.getClass())) {
                    observersJSON.put(((JSONSerializable) observer).toJSONObject());
                } else {
                    observersJSON.put(observer);
                }
            }
        }

        final JSONArray submitObserversJSON = new JSONArray();
        if (this.submitObservers != null) {
            for (final SubmitAppEventsObserver observer : this.submitObservers) {
                if (JSONSerializable.class.isAssignableFrom(observer.getClass())) {
                    submitObserversJSON.put(((JSONSerializable) observer).toJSONObject());
                } else {
                    submitObserversJSON.put(observer);
                }
            }
        }

        // Each entry becomes a one-key object, so a=1 and b=2 give [{"a":"1"},{"b":"2"}]; a
        // JSONException drops only that entry.
        final JSONArray globalAttrs = new JSONArray();
        if (this.globalAttributes != null) {
            for (final Map.Entry<String, String> entry : this.globalAttributes.entrySet()) {
                try {
                    final JSONObject attr = new JSONObject();
                    attr.put(entry.getKey(), entry.getValue());
                    globalAttrs.put(attr);
                } catch (final JSONException e) {
                    // Intentionally empty
                }
            }
        }

        final JSONArray globalMets = new JSONArray();
        if (this.globalMetrics != null) {
            // org.json rejects non-finite doubles, so a NaN or infinite metric makes put throw and
            // that entry is left out.
            for (final Map.Entry<String, Number> entry : this.globalMetrics.entrySet()) {
                try {
                    final JSONObject attr = new JSONObject();
                    attr.put(entry.getKey(), entry.getValue());
                    globalMets.put(attr);
                } catch (final JSONException e) {
                    // Intentionally empty
                }
            }
        }

        // Maps each event type to its array of one-key objects, for example {"click":[{"k":"v"}]}.
        final JSONObject eventTypesAttributesJson = new JSONObject();
        if (this.eventTypeAttributes != null) {
            // for the hash map entry create an array for the key value pairs
            for (final Map.Entry<String, Map<String, String>> entry : this.eventTypeAttributes.entrySet()) {
                final JSONArray eventTypeAttrs = new JSONArray();
                for (final Map.Entry<String, String> attrEntry : entry.getValue().entrySet()) {
                    try {
                        final JSONObject attr = new JSONObject();
                        attr.put(attrEntry.getKey(), attrEntry.getValue());
                        eventTypeAttrs.put(attr);
                    } catch (final JSONException e) {
                        // Intentionally empty
                    }
                }
                try {
                    eventTypesAttributesJson.put(entry.getKey(), eventTypeAttrs);
                } catch (final JSONException e) {
                    // Intentionally empty
                }
            }
        }

        // Built the same way as the per-type attributes, with the metric values as numbers.
        final JSONObject eventTypesMetricsJson = new JSONObject();
        if (this.eventTypeMetrics != null) {
            // for the hash map entry create an array for the key value pairs
            for (final Map.Entry<String, Map<String, Number>> entry : this.eventTypeMetrics.entrySet()) {
                final JSONArray eventTypeMets = new JSONArray();
                for (final Map.Entry<String, Number> attrEntry : entry.getValue().entrySet()) {
                    try {
                        final JSONObject attr = new JSONObject();
                        attr.put(attrEntry.getKey(), attrEntry.getValue());
                        eventTypeMets.put(attr);
                    } catch (final JSONException e) {
                        // Intentionally empty
                    }
                }
                try {
                    eventTypesMetricsJson.put(entry.getKey(), eventTypeMets);
                } catch (final JSONException e) {
                    // Intentionally empty
                }
            }
        }

        // Uses the same empty-string default as createEvent, so both report the same key.
        final String appKey = this.config.optString(KEY_APPLICATION_KEY, "");

        // The unique id is fetched from the service on each call, not cached.
        return new JSONBuilder(this)
                .withAttribute(KEY_APPLICATION_KEY, appKey)
                .withAttribute("uniqueId",
                               this.uniqueIdService.getUniqueId())
                .withAttribute("observers", observersJSON)
                .withAttribute("submitObservers", submitObserversJSON)
                .withAttribute("globalAttributes", globalAttrs)
                .withAttribute("globalMetrics", globalMets)
                .withAttribute("eventTypeAttributes",
                               eventTypesAttributesJson)
                .withAttribute("eventTypeMetrics", eventTypesMetricsJson)
                .toJSONObject();
    }
}
