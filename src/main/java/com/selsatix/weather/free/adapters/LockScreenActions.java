package com.selsatix.weather.free.adapters;

/**
 * Single-method callback; each implementation decides what execute does.
 */
public interface LockScreenActions {
    void execute();
}
