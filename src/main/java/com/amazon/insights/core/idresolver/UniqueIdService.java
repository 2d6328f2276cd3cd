package com.amazon.insights.core.idresolver;

/**
 * Supplies the unique id of the application user, under which variations are allocated and events
 * recorded. The application provides it through the ServiceRegistry.
 */
public interface UniqueIdService {

    /**
     * @return the user's unique id; may be null when none is known.
     */
    Id getUniqueId();
}
