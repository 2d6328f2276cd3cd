package com.amazon.insights.analytics;

import com.amazon.insights.analytics.observers.AppEventObserver;
import com.amazon.insights.analytics.observers.SubmitAppEventsObserver;

/**
 * This interface defines the methods to be used to record events and get notified when events are
 * recorded.
 */
public interface EventService {

    /**
     * Record the representation of a single event.
     *
     * @param event         the event to be recorded
     * @param includeGlobalAttributes whether the recorded event should also contain associated
     *                      global attributes and metrics
     */
    void recordEvent(AppEvent event, boolean includeGlobalAttributes);

    /**
     * Create an event of the given type.
     *
     * @param eventType the type of event.
     * @return a new event of type eventType with the configured app key.
     */
    AppEvent createEvent(String eventType);

    /**
     * Register an observer to notify when events are recorded.
     *
     * @param observer the observer instance
     */
    void addEventObserver(AppEventObserver observer);

    /**
     * Unregister an observer.
     *
     * @param observer the observer instance
     */
    void removeEventObserver(AppEventObserver observer);

    /**
     * Notifies registered {@link SubmitAppEventsObserver}s to submit recorded events.
     */
    void submitEvents();

    /**
     * Register a observer to send data to when submitEvents is called.
     *
     * @param observer The observer to notify
     */
    void addSubmitEventsObserver(final SubmitAppEventsObserver observer);

    /**
     * Unregister an observer.
     *
     * @param observer The observer to notify
     */
    void removeSubmitEventsObserver(final SubmitAppEventsObserver observer);

    /**
     * Record an attribute of the environment that will apply to all the recorded events.
     *
     * @param key   the key for the attribute that will be recorded.
     * @param value the value of the attribute that will be recorded.
     */
    void addGlobalAttribute(String key, String value);

    /**
     * Add a value for the attribute with the given key for events of the given eventType. This event
     * value will have precedence over the corresponding global attribute.
     *
     * @param eventType value of the event type on which to add the attribute
     * @param key       the key for the attribute that will be recorded.
     * @param value     the value of the attribute that will be recorded.
     */
    void addGlobalAttribute(String eventType, String key, String value);

    /**
     * Record a metric of the environment that will apply to all the recorded events.
     *
     * @param key   the key for the attribute that will be recorded.
     * @param value the value of the attribute that will be recorded.
     */
    void addGlobalMetric(String key, Number value);

    /**
     * Record a metric for the event type. This event value will have precedence over the
     * corresponding global value.
     *
     * @param eventType value of the event type on which to add the metric
     * @param key       the key for the attribute that will be recorded.
     * @param value     the value of the attribute that will be recorded.
     */
    void addGlobalMetric(String eventType, String key, Number value);

    /**
     * Remove an attribute from the global environment attributes.
     *
     * @param key the key for the attribute that will be removed.
     */
    void removeGlobalAttribute(String key);

    /**
     * Remove an attribute from the event type specific attributes.
     *
     * @param eventType value of the event type to remove the attribute from
     * @param key       the key for the attribute that will be removed.
     */
    void removeGlobalAttribute(String eventType, String key);

    /**
     * Remove an metric from the global environment metrics.
     *
     * @param key the key for the value that will be removed.
     */
    void removeGlobalMetric(String key);

    /**
     * Remove a metric from the event type specific metrics.
     *
     * @param eventType value of the event type to remove the metric from
     * @param key       the key for the value that will be removed.
     */
    void removeGlobalMetric(String eventType, String key);
}
