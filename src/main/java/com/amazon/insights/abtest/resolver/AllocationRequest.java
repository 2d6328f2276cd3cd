package com.amazon.insights.abtest.resolver;

import com.amazon.insights.core.idresolver.Id;

import java.util.HashSet;
import java.util.Set;

/**
 * POJO to store options needed when interacting with the ABTest service over HTTP.
 */
public class AllocationRequest {

    /**
     * Defaults to an empty string, so a request built without a key still formats into the
     * endpoint path rather than inserting "null".
     */
    private String applicationKey;
    /**
     * Starts as the empty Id so getUniqueId() has a value before withUniqueId is called; the
     * setter stores whatever it is given, null included.
     */
    private Id uniqueId = Id.getEmptyId();
    private Set<String> projectNames;

    /**
     * Default Constructor.
     */
    public AllocationRequest() {
        // A set, so adding the same project twice leaves a single entry.
        projectNames = new HashSet<String>();
        applicationKey = "";
    }

    /**
     * Set the application key for this request.
     *
     * @param applicationKey The application key for this request
     * @return this AllocationRequest
     */
    public AllocationRequest withApplicationKey(final String applicationKey) {
        setApplicationKey(applicationKey);
        return this;
    }

    /**
     *
     * @return String The application key for this request
     */
    public String getApplicationKey() {
        return applicationKey;
    }

    /**
     * Set the application key for this request.
     *
     * @param applicationKey The String value or the application key (must not be null)
     */
    public void setApplicationKey(final String applicationKey) {
        this.applicationKey = applicationKey;
    }

    /**
     * The project name to resolve the variation for.
     *
     * @param projectName A project name to resolve
     * @return this AllocationRequest
     */
    public AllocationRequest forProjectName(final String projectName) {
        // Null names are ignored here and again in addProjectName, so chained calls never put null
        // into the set.
        if (projectName != null) {
            addProjectName(projectName);
        }
        return this;
    }

    /**
     * The project names to resolve the variation for.
     *
     * @param projectNames Project names to resolve
     * @return this AllocationRequest
     */
    public AllocationRequest forProjectNames(final String... projectNames) {
        // A null varargs array is ignored; null elements inside it are dropped by addProjectName.
        if (projectNames != null) {
            for (String projectName : projectNames) {
                addProjectName(projectName);
            }
        }
        return this;
    }

    /**
     * Add a project name to resolve.
     *
     * @param projectName A project name to resolve
     */
    public void addProjectName(final String projectName) {
        // Null names are skipped, and an existing name is not added a second time.
        if (projectName != null && !projectNames.contains(projectName)) {
            projectNames.add(projectName);
        }
    }

    /**
     *
     * @return Set The projectNames to resolve;
     */
    public Set<String> getProjectNames() {
        // Returns the live set, so changes made by the caller show up in this request.
        return projectNames;
    }

    /**
     * Sets the uniqueId to get/resolve the variation for.
     *
     * @param uniqueId uniqueId to get/resolve the variation for.
     * @return this AllocationRequest
     */
    public AllocationRequest withUniqueId(final Id uniqueId) {
        setUniqueId(uniqueId);
        return this;
    }

    /**
     * @return Id - uniqueId to resolve the variation for.
     */
    public Id getUniqueId() {
        return uniqueId;
    }

    /**
     * Sets the uniqueId used to get/resolve the variation.
     *
     * @param uniqueId The uniqueId used to generate the variation being used.
     */
    public void setUniqueId(final Id uniqueId) {
        this.uniqueId = uniqueId;
    }
}
