package com.amazon.insights.analytics.observers;

import com.amazon.insights.analytics.AppEvent;

/**
 * Told of each event the event service records.
 */
public interface AppEventObserver {

    /**
     * AppEvent.copy gives an independent event if the observer keeps one.
     */
    void notify(AppEvent event);
}
