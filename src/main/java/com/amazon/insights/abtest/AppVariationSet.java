package com.amazon.insights.abtest;

import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.Preconditions;
import com.amazon.insights.core.util.StringUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstracts the concept of closely related AppVariation. The related AppVariation are those which are requested by a
 * client in one call define the AppVariationSet. A client wishing to obtain a AppVariation from this set should request
 * them together, as opposed to independent calls.
 * 
 * This class does not expose any mutator methods, after the AppVariationSet has been created the client should only be
 * able to read it. This toward the goal of AppVariationSet being an immutable object although due to current
 * implementation this class is not immutable.
 */
public final class AppVariationSet {
    private static final Logger logger = Logger.getLogger(AppVariationSet.class);
    /**
     * Replaced in the constructor by a read-only view of the caller's map; the caller can still
     * change it through its own reference.
     */
    private Map<String, AppVariation> variations = new ConcurrentHashMap<String, AppVariation>();

    private AppVariationSet(Map<String, AppVariation> variations) {
        Preconditions.checkNotNull(variations, "A valid Map<String, AppVariation> must be provided");
        // A null map fails here, so every instance holds a non-null map and getVariation on a
        // missing name returns null.
        this.variations = Collections.unmodifiableMap(variations);
    }

    /**
     * Creates a new AppVariationSet. To be used only inside the library.
     * 
     * @param variations A map of String keys representing the project names and their respective variations.
     * @return New AppVariationSet with the provided variations.
     */
    public static AppVariationSet newVariationsFromMap(Map<String, AppVariation> variations) {
        return new AppVariationSet(variations);
    }

    /**
     * Gets the AppVariation associated with the provided project name. This AppVariation might be null if no variation
     * for the specified project has been associated with the set.
     * 
     * @param projectName The name of the project or feature from which to obtain the variation.
     * @return The requested A/B test variation or null if the project name was not found in the set.
     */
    public AppVariation getVariation(String projectName) {
        return this.variations.get(projectName);
    }

    /**
     * @return An iterator of the AppVariationSet set.
     */
    public Iterator<AppVariation> iterator() {
        // Read-only view; remove() on this iterator throws UnsupportedOperationException.
        return this.variations.values().iterator();
    }

    /**
     * @param projectName The project name to search for.
     * @return True if the project name existed in the set, false otherwise.
     */
    public boolean contains(String projectName) {
        return this.variations.containsKey(projectName);
    }

    /**
     * A null listener, or a name that is null, empty or absent, is ignored without logging.
     */
    public void addAppVariationListener(String projectName, AppVariationListener listener) {
        if (listener != null) {
            ProxyAppVariation proxy = getVariationByProjectName(projectName);
            if (proxy != null) {
                proxy.addVariationAvailableListener(listener);
                // After injection the listener is called immediately as well as being kept for
                // later notification.
                logger.devi("Added variation listener for project: '"
                            + (projectName == null ? "undefined" : projectName)
                            + "'");
            }
        }
    }

    public void removeAppVariationListener(String projectName, AppVariationListener listener) {
        if (listener != null) {
            ProxyAppVariation proxy = getVariationByProjectName(projectName);
            if (proxy != null) {
                proxy.removeVariationAvailableListener(listener);
                logger.devi("Removed variation listener for project: '"
                            + (projectName == null ? "undefined" : projectName)
                            + "'");
            }
        }
    }

    /**
     * Returns null for null, empty or unknown names.
     */
    private ProxyAppVariation getVariationByProjectName(String projectName) {
        ProxyAppVariation proxy = null;
        if (projectName != null && !StringUtil.isNullOrEmpty(projectName) && this.variations.containsKey(projectName)) {
            // Assumes every stored value is a ProxyAppVariation; a plain AppVariation in the map
            // makes this throw ClassCastException.
            proxy = (ProxyAppVariation) this.variations.get(projectName);
        }

        return proxy;
    }

    /**
     * Gets number of A/B tests
     * @return number of variations
     */
    public int size() {
        return this.variations.size();
    }
}
