package com.amazon.insights.abtest;

import com.amazon.insights.analytics.AppEvent;
import com.amazon.insights.analytics.EventService;
import com.amazon.insights.core.ServiceRegistry;
import com.amazon.insights.core.util.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * This class is responsible for listening for changes to the active collection of {@link AppVariation}s and updating
 * registered services to reflect these changes. To date, the only service registered for these alterations is the
 * {@link EventService}.
 */
public class AllocatedVariationIdsToEventCoordinator implements AllocatedVariationsListener {
    /**
     * Global event attribute under which the JSON array of currently applied variation ids is
     * published to the EventService.
     */
    private static final String KEY_VARIATION_IDS = "_treatment_ids";
    private final EventService eventService;
    /**
     * Keyed by project name, so each project contributes at most one id; a later allocation for
     * the same project replaces the earlier id.
     */
    private final Map<String, Long> appliedVariationIds;

    /**
     * Constructor for the {@link AllocatedVariationIdsToEventCoordinator} class, requires a {@link Map} of
     * {@link AppVariation} objects to initialize with.
     * 
     * @param variations
     *            The {@link Map} of {@link AppVariation} objects to initialize with.
     */
    public AllocatedVariationIdsToEventCoordinator(Map<String, AppVariation> variations) {
        Preconditions.checkNotNull(variations);

        eventService = ServiceRegistry.getService(EventService.class);
        appliedVariationIds = new ConcurrentHashMap<String, Long>();
        buildAppliedVariationsMap(variations);
    }

    /**
     * Helper method that builds and updates the global attribute list associated with all events
     * 
     * @param variations
     *            {@link Map} containing existing variations
     */
    void buildAppliedVariationsMap(Map<String, AppVariation> variations) {
        Preconditions.checkNotNull(variations);
        Preconditions.checkState(appliedVariationIds != null);
        Preconditions.checkState(eventService != null);

        for (Map.Entry<String, AppVariation> eachVariation : variations.entrySet()) {
            // Keys come from the map, not from getProjectName(), so the constructor and
            // variationsAllocated agree only if callers key by project name.
            appliedVariationIds.put(eachVariation.getKey(), eachVariation.getValue().getVariationId());
        }

        // Removed before adding so the attribute always reflects the whole map rather than being
        // merged with an older value; an empty map publishes "[]".
        eventService.removeGlobalAttribute(KEY_VARIATION_IDS);
        eventService.addGlobalAttribute(KEY_VARIATION_IDS, new JSONArray(appliedVariationIds.values()).toString());
    }

    /**
     * Upon the reception of new allocation information (variations), this method is responsible for updating the
     * {@link EventService} with this information.
     */
    @Override
    public void variationsAllocated(Map<String, AppVariation> variations) {
        Preconditions.checkState(eventService != null, "An event service must be obtained from the ServiceRegistry");

        /*
         * Alters the variation identifiers associated with all events. A transient map of variation identifiers is
         * maintained as a means of reversing the operation upon the reception of new variations.
         */
        synchronized (this) {
            for (AppVariation av : variations.values()) {
                /*
                 * Upon (re)allocation, if the given variation is the default the JSONArray for the _treatment_ids
                 * global attribute must be recreated and update in the EventService. This involves finding the
                 * project name, removing it, and then re-adding the global attribute back.
                 */
                if (av.isDefault()) {
                    // A default variation clears the project's id, so events stop carrying a
                    // treatment id for that project.
                    appliedVariationIds.remove(av.getProjectName());
                    continue;
                }

                appliedVariationIds.put(av.getProjectName(), av.getVariationId());
            }

            // Done inside the lock so two concurrent allocations cannot publish their arrays out
            // of order relative to their map updates.
            eventService.removeGlobalAttribute(KEY_VARIATION_IDS);
            eventService.addGlobalAttribute(KEY_VARIATION_IDS, new JSONArray(appliedVariationIds.values()).toString());
        }

        /*
         * Records a treatments allocated event for every non-default variation.
         */
        for (AppVariation av : variations.values()) {
            if (!av.isDefault()) {
                AppEvent treatmentEvent = eventService.createEvent("_TreatmentsAllocated")
                        .withAttribute("_treatment_group", av.getVariationName())
                        .withAttribute("_treatment_id", Long.toString(av.getVariationId()))
                        .withAttribute("_experiment_id", Long.toString(av.getExperimentId()))
                        .withAttribute("_application_key", av.getApplicationKey())
                        .withAttribute("_source", av.getAllocationSource().name())
                        .withMetric("_applied_date", System.currentTimeMillis());
                // One event per non-default variation in this batch, even if the same id was
                // already applied earlier.
                eventService.recordEvent(treatmentEvent, false);
            }
        }
    }
}
