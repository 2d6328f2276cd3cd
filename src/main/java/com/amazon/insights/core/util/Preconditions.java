package com.amazon.insights.core.util;

/**
 * Argument and state checks that fail with the usual runtime exceptions.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * @return the reference, when it is not null
     * @throws NullPointerException if it is null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * The message is built before the call even when the check passes, so keep it cheap.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * For the object's own state. checkArgument is the one for bad input and throws
     * IllegalArgumentException instead.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
