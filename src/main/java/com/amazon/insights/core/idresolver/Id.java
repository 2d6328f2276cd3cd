package com.amazon.insights.core.idresolver;

/**
 * An identifier, such as the unique id of the application user.
 */
public final class Id {
    /**
     * Shared, so getEmptyId always returns the same instance.
     */
    private static final Id EMPTY = new Id("");

    private final String value;

    private Id(String value) {
        this.value = value;
    }

    public static Id getEmptyId() {
        return EMPTY;
    }

    public static Id valueOf(String value) {
        // Always a new instance. Id does not override equals, so two Ids with the same value are
        // not equal.
        return new Id(value);
    }

    public String getValue() {
        return value;
    }

    /**
     * The value itself, so an Id put into JSON reads as its value.
     */
    @Override
    public String toString() {
        return value;
    }
}
