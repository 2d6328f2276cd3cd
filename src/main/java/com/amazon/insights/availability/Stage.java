/*
 * Pins the service domain to the constant PROD, so getDomain always returns PROD and isProduction
 * always returns true.
 */
package com.amazon.insights.availability;

final class Stage {

    ////
    // private constants / config

    protected static final Domain domain = Domain.PROD;

    public static enum Domain {
        PROD, MASTER
    }

    ////
    // public methods

    public static Domain getDomain() {
        return domain;
    }

    public static boolean isProduction() {
        return getDomain() == Domain.PROD;
    }

}
