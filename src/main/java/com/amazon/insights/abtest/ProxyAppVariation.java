/*
 * Stands in for an AppVariation that is not yet available: it can be handed out at once, and its
 * getters block until a real variation is injected. Every getter waits on a one-shot latch and
 * then delegates to the injected object. injectVariation stores the delegate, releases the latch
 * and notifies registered listeners. A listener added after injection is called at once, so it
 * still hears about the variation.
 */
package com.amazon.insights.abtest;

import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.Preconditions;
import com.amazon.insights.core.util.StringUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Proxy class for dynamically injecting the AppVariation atomically
 */
class ProxyAppVariation extends AppVariation {
    private static Logger logger = Logger.getLogger(ProxyAppVariation.class);
    /**
     * Null until the first injectVariation call; each later injection replaces it.
     */
    private AppVariation variation;
    /**
     * A copy-on-write list lets notifyListeners iterate while other threads add or remove
     * listeners, without a ConcurrentModificationException.
     */
    private List<AppVariationListener> listeners = new CopyOnWriteArrayList<AppVariationListener>();
    /**
     * The count starts at 1 and drops to zero on the first injection. Later countDown calls leave
     * it at zero, so re-injection swaps the delegate without blocking readers again.
     */
    private CountDownLatch guard = new CountDownLatch(1);

    /**
     * Allows to the variation to be set
     * 
     * @param variation variation to dynamically inject
     */
    synchronized void injectVariation(AppVariation variation) {
        // The null check runs before the latch is released, so a null argument fails without
        // waking readers that would then read a null delegate.
        this.variation = Preconditions.checkNotNull(variation, "A valid variation must be provided");
        this.guard.countDown();
        // Listeners are called while this object's lock is held, so a listener that calls back
        // into a synchronized method on another thread will wait until notification ends.
        notifyListeners();
    }

    /**
     * Allows check to see if variation has been injected
     * 
     * @return returns true if a variation is non-null (set), false otherwise
     */
    synchronized boolean isInjected() {
        return this.variation != null;
    }

    void addVariationAvailableListener(AppVariationListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
            // isInjected is synchronized, so it sees a delegate set by injectVariation on another
            // thread.
            if (isInjected()) {
                listener.onVariationAvailable(this.variation);
            }
        }
    }

    void removeVariationAvailableListener(AppVariationListener listener) {
        // Removing a listener that was never added, or passing null, does nothing.
        if (listener != null && this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    private void notifyListeners() {
        // Nothing is sent when the delegate's variation name is null or empty. Otherwise listeners
        // receive the proxy itself, not the delegate.
        if (this.listeners.size() != 0) {
            if (this.variation != null && !StringUtil.isNullOrEmpty(this.variation.getVariationName())) {
                for (AppVariationListener listener : this.listeners) {
                    listener.onVariationAvailable(this);
                }
            }
        }
    }

    private void awaitGuard() {
        boolean interrupted = false;
        // The count is re-checked after each return from await, so the loop exits only once
        // injection has released the latch.
        while (this.guard.getCount() > 0) {
            try {
                this.guard.await();
            } catch (InterruptedException e) {
                // An interruption does not end the wait, so the caller never reads a null
                // delegate; the interrupt status is restored once the variation is in.
                interrupted = true;
                logger.i("Guard interruption occurred", e);
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** {@inheritDoc} */
    @Override
    public AllocationSource getAllocationSource() {
        // Blocks until injected, even when the waiting thread is interrupted.
        awaitGuard();
        return this.variation.getAllocationSource();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isExpired() {
        // Like every getter below, this waits for injection and then forwards to the current
        // delegate.
        awaitGuard();
        return this.variation.isExpired();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDefault() {
        awaitGuard();
        return this.variation.isDefault();
    }

    /** {@inheritDoc} */
    @Override
    public String getProjectName() {
        awaitGuard();
        return this.variation.getProjectName();
    }

    /** {@inheritDoc} */
    @Override
    public String getApplicationKey() {
        awaitGuard();
        return this.variation.getApplicationKey();
    }

    @Override
    public String getVariationName() {
        awaitGuard();
        return this.variation.getVariationName();
    }

    /** {@inheritDoc} */
    @Override
    public long getVariationId() {
        awaitGuard();
        return this.variation.getVariationId();
    }

    /** {@inheritDoc} */
    @Override
    public long getExperimentId() {
        awaitGuard();
        return this.variation.getExperimentId();
    }

    /** {@inheritDoc} */
    @Override
    public Date getExpirationDate() {
        awaitGuard();
        return this.variation.getExpirationDate();
    }

    /** {@inheritDoc} */
    @Override
    public Id getUniqueId() {
        awaitGuard();
        return this.variation.getUniqueId();
    }

    /** {@inheritDoc} */
    @Override
    public int getInt(String key, int defaultValue) {
        awaitGuard();
        return this.variation.getInt(key, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    public long getLong(String key, long defaultValue) {
        awaitGuard();
        return this.variation.getLong(key, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    public short getShort(String key, short defaultValue) {
        awaitGuard();
        return this.variation.getShort(key, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    public double getDouble(String key, double defaultValue) {
        awaitGuard();
        return this.variation.getDouble(key, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    public float getFloat(String key, float defaultValue) {
        awaitGuard();
        return this.variation.getFloat(key, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        awaitGuard();
        return this.variation.getBoolean(key, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    public String getString(String key, String defaultValue) {
        awaitGuard();
        return this.variation.getString(key, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsVariable(String var) {
        awaitGuard();
        return this.variation.containsVariable(var);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<Map.Entry<String, String>> variablesIterator() {
        // The iterator comes straight from the delegate that is current at this moment; a later
        // injection does not affect it.
        awaitGuard();
        return this.variation.variablesIterator();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // toString also blocks, so logging or string-concatenating a proxy before injection stalls
        // the calling thread.
        awaitGuard();
        return this.variation.toString();
    }

    /** {@inheritDoc} */
    @Override
    public JSONObject toJSONObject() {
        // Serialises the delegate, so the JSON reflects the injected variation, not the proxy's
        // own listener state.
        awaitGuard();
        return this.variation.toJSONObject();
    }
}
