package com.amazon.insights.analytics.observers;

/**
 * Told when the event service is asked to submit the recorded events.
 */
public interface SubmitAppEventsObserver {

    /**
     * Carries no events; it only signals that a submit was asked for.
     */
    void notifySubmit();
}
