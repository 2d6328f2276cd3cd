package com.amazon.insights.abtest;

import com.amazon.insights.abtest.resolver.AllocationRequest;
import com.amazon.insights.abtest.resolver.AppVariationResolver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Runs allocation requests through the resolver chain on its executor. A request at once gets a
 * set of proxies, one per project, which wait until the chain's variations are injected into them.
 */
public class AllocationRequestExecutor {
    private final AppVariationResolver resolver;
    private final ExecutorService executor;
    /**
     * Copy-on-write, so a listener can be added while a running task iterates the list on the
     * executor's thread.
     */
    private final List<AllocatedVariationsListener> listeners = new CopyOnWriteArrayList<AllocatedVariationsListener>();

    public AllocationRequestExecutor(AppVariationResolver resolver, ExecutorService executor) {
        this.resolver = resolver;
        this.executor = executor;
    }

    public void addListener(AllocatedVariationsListener listener) {
        listeners.add(listener);
    }

    public AppVariationSet executeRequest(final AllocationRequest request) {
        // Filled before the task is submitted, so the task sees every proxy. The project names
        // form a set, so each name gets exactly one proxy.
        final Map<String, ProxyAppVariation> proxies = new ConcurrentHashMap<String, ProxyAppVariation>();
        for (String projectName : request.getProjectNames()) {
            proxies.put(projectName, new ProxyAppVariation());
        }

        // An exception from the resolver or a listener ends this task before injection, so the
        // later proxies get no variation.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, AppVariation> variations = resolver.resolve(request, request.getProjectNames());
                // Listeners hear of the resolved variations before any proxy releases its caller.
                for (AllocatedVariationsListener listener : listeners) {
                    listener.variationsAllocated(variations);
                }
                for (Map.Entry<String, ProxyAppVariation> proxy : proxies.entrySet()) {
                    // A project the resolver left out of its map gets null here.
                    proxy.getValue().injectVariation(variations.get(proxy.getKey()));
                }
            }
        });

        // Returns before resolution finishes. The copy holds the same proxy objects, so injection
        // still reaches the caller's set.
        return AppVariationSet.newVariationsFromMap(new ConcurrentHashMap<String, AppVariation>(proxies));
    }
}
