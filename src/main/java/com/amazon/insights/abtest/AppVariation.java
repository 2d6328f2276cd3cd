/*
 * Holds one variation as an immutable value, filled in through the nested Builder, whose build
 * hands the builder to the private constructor. The typed getters parse the stored string
 * variables on each call. isDefault and isExpired let a caller tell fallbacks from server or
 * cached results and spot stale entries. toJSONObject gives the form that toString prints.
 */
package com.amazon.insights.abtest;

import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.util.JSONSerializable;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The variation (treatment) of a project (experiment) allocated to a user, with the variables
 * the application reads. A default variation, made when no allocation is to be had, has only its
 * project name, application key and unique id, no variation name and no variables, so every
 * variable read returns the caller's default.
 */
public class AppVariation implements JSONSerializable {

    /**
     * Where a variation came from.
     */
    public enum AllocationSource {
        SERVER, CACHE, DEFAULT
    }

    private String projectName;
    private String applicationKey;
    private Id uniqueId;
    private long variationId;
    private long experimentId;
    private String variationName;
    private Date expirationDate;
    private Map<String, String> variables = Collections.emptyMap();
    private AllocationSource allocationSource = AllocationSource.DEFAULT;

    /**
     * Leaves every field at its initial value: null names and id, ids of 0, no expiration date, an
     * empty variables map and source DEFAULT.
     */
    AppVariation() {
    }

    private AppVariation(Builder builder) {
        this.projectName = builder.projectName;
        this.applicationKey = builder.applicationKey;
        this.uniqueId = builder.uniqueId;
        this.variationId = builder.variationId;
        this.experimentId = builder.experimentId;
        this.variationName = builder.variationName;
        this.expirationDate = builder.expirationDate;
        // Copies the builder's map into a new unmodifiable one, so later changes to the caller's
        // map or further builds from the same builder never reach this variation; a null map given
        // to setVariables makes this copy throw NullPointerException.
        this.variables = Collections.unmodifiableMap(new HashMap<String, String>(builder.variables));
        this.allocationSource = builder.allocationSource;
    }

    /**
     * Gives the same result as builder.build().
     */
    public static AppVariation newVariation(Builder builder) {
        return new AppVariation(builder);
    }

    public long getVariationId() {
        return variationId;
    }

    public long getExperimentId() {
        return experimentId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getVariationName() {
        return variationName;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public AllocationSource getAllocationSource() {
        return allocationSource;
    }

    /**
     * True for a variation that was not allocated by the server (nor cached from it).
     */
    public boolean isDefault() {
        return allocationSource == AllocationSource.DEFAULT;
    }

    /**
     * True once the expiration date has passed; a variation without one never expires.
     */
    public boolean isExpired() {
        // The comparison is strict, so a variation whose expiration time equals the current
        // millisecond still counts as active.
        return expirationDate != null && expirationDate.getTime() < System.currentTimeMillis();
    }

    public Id getUniqueId() {
        return uniqueId;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean containsVariable(String name) {
        return variables.containsKey(name);
    }

    /**
     * The map is unmodifiable or empty, so removing through this iterator throws.
     */
    public Iterator<Map.Entry<String, String>> variablesIterator() {
        return variables.entrySet().iterator();
    }

    /**
     * The numeric getters give the default for a missing variable or one that does not parse.
     */
    public String getString(String key, String defaultValue) {
        // A variable stored as an empty string is returned as it is, not replaced by the default.
        String value = variables.get(key);
        return value != null ? value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        try {
            // Integer.parseInt rejects null and decimals with NumberFormatException, so
            // getInt("n", 3) gives 7 for "7" but 3 for "7.0" or a missing n.
            return Integer.parseInt(variables.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            // A value outside the long range, such as "9223372036854775808", gives the default.
            return Long.parseLong(variables.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public short getShort(String key, short defaultValue) {
        try {
            // Parsing checks the short range, so "40000" gives the default.
            return Short.parseShort(variables.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public double getDouble(String key, double defaultValue) {
        try {
            // Double.parseDouble throws NullPointerException for a missing variable, hence both
            // catches; it accepts forms like "1e3", giving 1000.0.
            return Double.parseDouble(variables.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        try {
            // A value beyond the float range, such as "1e40", parses to infinity instead of giving
            // the default.
            return Float.parseFloat(variables.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * "true" or "false" in any case; anything else gives the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = variables.get(key);
        // Calling equalsIgnoreCase on the constant copes with a missing (null) value; "TRUE" gives
        // true, while "1" or "yes" gives the default.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("projectName", projectName);
            json.put("variationName", variationName);
            json.put("variationId", variationId);
            json.put("experimentId", experimentId);
            json.put("applicationKey", applicationKey);
            json.put("uniqueId", uniqueId);
            // org.json drops a key whose value is null, so a variation without expiration date,
            // variation name or unique id has no such key; dates go out as epoch milliseconds.
            json.put("expirationDate", expirationDate != null ? expirationDate.getTime() : null);
            json.put("allocationSource", allocationSource.name());
            json.put("variables", new JSONObject(variables));
        } catch (JSONException e) {
            // not thrown: every name is non-null and every number finite
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    /**
     * Every field starts at the same value as the variation's own, so build with nothing set gives
     * a DEFAULT variation without variables; one builder can be built from repeatedly, since each
     * build copies the map.
     */
    public static class Builder {
        private String projectName;
        private String applicationKey;
        private Id uniqueId;
        private long variationId;
        private long experimentId;
        private String variationName;
        private Date expirationDate;
        private Map<String, String> variables = Collections.emptyMap();
        private AllocationSource allocationSource = AllocationSource.DEFAULT;

        public Builder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        /**
         * Only the project name and variation name can be read back from the builder.
         */
        public String getProjectName() {
            return projectName;
        }

        public Builder setApplicationKey(String applicationKey) {
            this.applicationKey = applicationKey;
            return this;
        }

        public Builder setUniqueId(Id uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder setVariationId(long variationId) {
            this.variationId = variationId;
            return this;
        }

        public Builder setExperimentId(long experimentId) {
            this.experimentId = experimentId;
            return this;
        }

        public Builder setVariationName(String variationName) {
            this.variationName = variationName;
            return this;
        }

        public String getVariationName() {
            return variationName;
        }

        public Builder setExpirationDate(Date expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        public Builder setVariables(Map<String, String> variables) {
            this.variables = variables;
            return this;
        }

        public Builder setAllocationSource(AllocationSource allocationSource) {
            this.allocationSource = allocationSource;
            return this;
        }

        public AppVariation build() {
            return new AppVariation(this);
        }
    }
}
