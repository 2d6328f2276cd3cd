package com.amazon.insights.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the services the SDK looks up by type (unique id, configuration, event service,
 * measurement manager). The application registers them before creating the services that use
 * them.
 */
public final class ServiceRegistry {
    /**
     * Static and concurrent: one registry for the whole process, readable from one thread while
     * another registers.
     */
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    private ServiceRegistry() {
    }

    /**
     * Registers the service for the given type, replacing any earlier one.
     */
    public static <T> void registerService(Class<T> type, T service) {
        // A null service throws NullPointerException, since ConcurrentHashMap rejects null values.
        services.put(type, service);
    }

    /**
     * @return the service registered for the given type, or null if none was registered.
     */
    public static <T> T getService(Class<T> type) {
        // Lookup is by exact type: a service registered under a subtype is not found under its
        // supertype.
        return type.cast(services.get(type));
    }
}
