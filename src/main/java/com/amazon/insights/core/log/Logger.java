package com.amazon.insights.core.log;

import android.util.Log;

/**
 * Logging for the SDK's classes through android.util.Log. The plain methods log under the class's
 * name; the dev methods carry messages meant for the developer of the application using the SDK
 * and log under the SDK's own tag.
 */
public class Logger {
    /**
     * Every developer message shares this tag, so those messages can be filtered apart from the
     * per-class tags.
     */
    private static final String DEV_TAG = "AmazonInsightsSDK";

    public enum LogLevel {
        /**
         * Only VERBOSE is defined, so it is the only level isLoggingEnabled can be asked about.
         */
        VERBOSE(Log.VERBOSE);

        private final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> type) {
        // Classes with the same simple name in different packages share a tag. Log.isLoggable
        // throws IllegalArgumentException for a tag longer than 23 characters on older Android
        // releases.
        return new Logger(type.getSimpleName());
    }

    public boolean isLoggingEnabled(LogLevel level) {
        return Log.isLoggable(tag, level.priority);
    }

    /**
     * Logs without checking the level; test isLoggingEnabled first to skip building a costly
     * message.
     */
    public void v(String message) {
        Log.v(tag, message);
    }

    public void i(String message) {
        Log.i(tag, message);
    }

    public void i(String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public void w(String message) {
        Log.w(tag, message);
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    public void e(String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public void devi(String message) {
        Log.i(DEV_TAG, message);
    }

    public void devw(String message) {
        Log.w(DEV_TAG, message);
    }

    public void deve(String message) {
        Log.e(DEV_TAG, message);
    }
}
