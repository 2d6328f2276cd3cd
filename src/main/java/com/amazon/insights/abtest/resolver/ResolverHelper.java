package com.amazon.insights.abtest.resolver;

import com.amazon.insights.abtest.AppVariation;
import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.log.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stores the information required to resolve AppVariations. Provided
 * as an object to allow the AppVariationResolvers to call methods
 * from within each other without affecting the publicly accessible
 * interface for querying for AppVariations.
 */
class ResolverHelper {

    private static Logger logger = Logger.getLogger(ResolverHelper.class);

    private final Map<String, AppVariation> variations;
    private final Set<String> projectNames;
    private boolean finished = false;

    /**
     * Default Constructor.
     *
     * @param projectNames Set of projectNames to resolve variations for.
     */
    public ResolverHelper(final Set<String> projectNames) {
        // Takes a copy, so resolving projects never changes the caller's set.
        this.projectNames = new HashSet<String>(projectNames);
        this.variations = new HashMap<String, AppVariation>();
        // An empty input set marks the helper finished straight away.
        updateState();
    }

    /**
     * Returns whether all the required projects have answers.
     *
     * @return False if there are projects still not resolved.
     */
    public boolean finishedResolving() {
        return finished;
    }

    /**
     * Returns the projects which have not been resolved
     * to an AppVariation.
     *
     * @return Unmodifiable view of the projects names that still require
     * variations.
     */
    public Set<String> getRemaining() {
        return Collections.unmodifiableSet(projectNames);
    }

    /**
     * Algorithm for map based resolution where an object representing an entire mapping
     * resolved simultaneously.
     *
     * @param resolutions Map of projectNames to resolved variations. It is expected to contain
     *                    a variation for each active projectName.
     */
    public void resolveMapping(final Map<String, AppVariation> resolutions) {
        ensureEditableState();
        // Entries for projects that were not requested are still added to the result map, and a
        // later call overwrites earlier values.
        variations.putAll(resolutions);
        projectNames.removeAll(resolutions.keySet());
        updateState();
    }

    /**
     * Algorithm for item based resolution where a processor needs
     * to be called individually for each mapping.
     *
     * @param projectName Name of the projectName being resolved. It is expected to be in
     *                    the list of active projectNames, but if it not present, no action
     *                    will be performed.
     * @param resolvedVariation The AppVariation associated with the given projectName which has been resolved.
     */
    public void resolveProjectToVariation(final String projectName, final AppVariation resolvedVariation) {
        ensureEditableState();
        // Projects that are already resolved or were never requested are ignored, so the first
        // resolver to answer for a project wins.
        if (projectNames.contains(projectName)) {
            variations.put(projectName, resolvedVariation);
            projectNames.remove(projectName);
        }
        updateState();
    }

    /**
     * Resolve any left over unresolved projects to default variations for use at the
     * end of the chain.
     *
     * @param applicationKey AppLab application key
     * @param uniqueId The identity used to generate the allocation request
     */
    public void resolveRemaining(final String applicationKey, final Id uniqueId) {
        ensureEditableState();
        // Every project left at this point gets a default variation, so afterwards the helper is
        // always finished.
        for (String projectName : projectNames) {
            final AppVariation defaultVariation
                    = createDefaultVariation(projectName, applicationKey, uniqueId);
            variations.put(projectName, defaultVariation);
            logger.devw("Resolved default variation: '"
                    + defaultVariation.getVariationName() + "'"
                    + " for project: '" + defaultVariation.getProjectName() + "'");
        }
        projectNames.clear();
        updateState();
    }

    static AppVariation createDefaultVariation(final String projectName, final String applicationKey, final Id uniqueId) {
        return new AppVariation
                .Builder()
                .setProjectName(projectName)
                .setApplicationKey(applicationKey)
                .setUniqueId(uniqueId)
                .build();
    }

    /**
     * Requires that the helper is not finished, else fails.
     * If your resolution logic attempts to use ResolverHelper as a mutable object, you should call this method.
     */
    void ensureEditableState() {
        // Once finished, the helper cannot be changed; any further resolve call throws.
        if (finishedResolving()) {
            throw new IllegalStateException("Helper in finished state - cannot modify");
        }
    }

    /**
     * Requires that the helper is finished, else fails.
     * If your code attempts to access the map result, you should call this method.
     */
    void ensureFinishedState() {
        if (!finishedResolving()) {
            throw new IllegalStateException("Resolvers have not finished resolving yet");
        }
    }

    /**
     * If your resolution logic attempts to operate on the helper, this method should be called.
     */
    void updateState() {
        // The finished flag only ever changes from false to true.
        if (projectNames.isEmpty()) {
            finished = true;
        }
    }

    /**
     * The result of the resolution pass - a java.util.Map mapping from the project names
     * provided to the models determined.
     *
     * @return Map of projectNames to resolved AppVariations
     */
    public Map<String, AppVariation> getMapResult() {
        // This throws IllegalStateException until every project has a variation.
        ensureFinishedState();
        return variations;
    }
}
