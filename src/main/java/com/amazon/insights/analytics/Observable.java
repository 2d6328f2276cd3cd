package com.amazon.insights.analytics;

import com.amazon.insights.analytics.observers.AppEventObserver;

import java.util.List;

/**
 * An interface that can be associated with observers for AppEvents.
 */
public interface Observable {

    /**
     * Get the list of {@link AppEventObserver} instances attached to this observable instance.
     *
     * @return The list of {@link AppEventObserver} instances
     */
    List<AppEventObserver> getObservers();

    /**
     * Add an {@link AppEventObserver} instance.
     *
     * @param observer The {@link AppEventObserver} to add.
     */
    void addObserver(AppEventObserver observer);

    /**
     * Remove an {@link AppEventObserver} instance.
     *
     * @param observer The {@link AppEventObserver} to remove.
     */
    void removeObserver(AppEventObserver observer);

    /**
     * Notify all {@link AppEventObserver} instances with a given {@link AppEvent}.
     *
     * @param event The {@link AppEvent} to deliver to all attached observers.
     */
    void notifyObservers(AppEvent event);

}
