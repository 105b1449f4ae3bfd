package com.selsatix.weather.free.adapters;

/**
 * What the lock screen's pages ask of the overlay that shows them.
 */
public interface LockScreenActions {
    void openMainApp();

    void disallowTouchIntercept();

    void stopLockScreen();
}
