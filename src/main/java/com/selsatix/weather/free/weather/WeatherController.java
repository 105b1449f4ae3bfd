/*
 * Keeps a final reference to the BaseFragment it is given; nothing shown here reads it.
 */
package com.selsatix.weather.free.weather;

import com.selsatix.weather.free.fragments.BaseFragment;

/**
 * Holds the fragment it serves.
 */
public class WeatherController {
    private final BaseFragment fragment;

    public WeatherController(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
