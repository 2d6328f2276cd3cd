package com.amazon.insights.core.configuration;

/**
 * Typed access to the SDK's configuration properties. The get methods return null for a missing
 * or unparseable property; the opt methods return the given default instead.
 */
public interface Configuration {

    /**
     * Boxed results: unboxing a null from a missing property throws NullPointerException.
     */
    Long getLong(String property);

    Integer getInt(String property);

    String getString(String property);

    Double getDouble(String property);

    Boolean getBoolean(String property);

    Short getShort(String property);

    /**
     * A null default gives the same result as the matching get method.
     */
    Long optLong(String property, Long defaultValue);

    String optString(String property, String defaultValue);

    Integer optInt(String property, Integer defaultValue);

    Short optShort(String property, Short defaultValue);

    Double optDouble(String property, Double defaultValue);

    Boolean optBoolean(String property, Boolean defaultValue);

    /**
     * Brings the configuration up to date with its source.
     */
    void refresh();
}
