/*
 * Single-method callback that hands a ScreenType result to whoever implements it.
 */
package com.selsatix.weather.free.fragments;

import com.selsatix.weather.free.util.ScreenType;

public interface DataCallback {
    void onResult(ScreenType type);
}
