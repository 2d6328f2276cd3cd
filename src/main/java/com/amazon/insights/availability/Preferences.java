package com.amazon.insights.availability;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.insights.core.util.StringUtil;

/**
 * Utility for persisting and retrieving key/value pairs.
 *
 */
public class Preferences {

    /**
     * All reads and writes share this one private preferences file, so keys from different callers
     * can collide.
     */
    private static final String MEASUREMENT_PREFERENCES = "measurement-preferences";

    private final Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    ////
    // public API

    /**
     * Persists a key/value pair.
     *
     * Does nothing if either key or value parameter is null or empty.
     *
     * @param key
     *            the key.
     * @param value
     *            the value.
     */
    public void put(String key, String value) {
        // Null or empty keys and values are never stored, so this cannot be used to clear a key;
        // use remove for that.
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    MEASUREMENT_PREFERENCES, Context.MODE_PRIVATE).edit();
            // commit writes synchronously and blocks until the value is persisted.
            editor.putString(key, value).commit();
        }
    }

    public void remove(String key) {
        if (!StringUtil.isEmpty(key)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    MEASUREMENT_PREFERENCES, Context.MODE_PRIVATE).edit();
            // A null or empty key does nothing.
            editor.remove(key).commit();
        }
    }

    /**
     * Returns a persisted value for a given key.
     *
     * @param key
     *            the key.
     * @return a persisted value for <code>key</code> if <code>key</code> is not
     *         null or empty; null otherwise.
     */
    public String get(String key) {
        String value = null;
        if (!StringUtil.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences(
                    MEASUREMENT_PREFERENCES, Context.MODE_PRIVATE);
            value = sp.getString(key, null);
        }

        return value;
    }

    /**
     * Returns a persisted value for a given key, or a default value if no value
     * is persisted for <code>key</code>.
     *
     * @param key
     *            the key.
     * @param def
     *            the default value.
     * @return null if <code>key</code> is null or empty; otherwise the
     *         persisted value for <code>key</code>, or <code>def</code> if the
     *         key/value pair was not found.
     */
    public String get(String key, String def) {
        String value = null;
        // For a null or empty key this returns null rather than def.
        if (!StringUtil.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences(
                    MEASUREMENT_PREFERENCES, Context.MODE_PRIVATE);
            value = sp.getString(key, def);
        }

        return value;
    }

}
