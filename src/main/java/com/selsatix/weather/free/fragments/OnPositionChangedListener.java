/*
 * Single-method callback that hands an integer position to its implementer.
 */
package com.selsatix.weather.free.fragments;

public interface OnPositionChangedListener {
    void onPositionChanged(int position);
}
