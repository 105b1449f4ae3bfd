package com.selsatix.weather.free.adapters;

/**
 * Implementations should reload addresses, because the adapter's list may be stale.
 */
public interface ChangeListener {
    /**
     * Called after stored addresses have been removed.
     */
    void onChanged();
}
