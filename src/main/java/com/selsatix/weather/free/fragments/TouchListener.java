/*
 * Marks any touch on its view as user input by setting WeatherConstants.touchedByUser for a
 * check-change listener to use up.
 */
package com.selsatix.weather.free.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.selsatix.weather.free.weather.WeatherConstants;

class TouchListener implements View.OnTouchListener {
    final NavigationDrawerFragment fragment;

    TouchListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        WeatherConstants.touchedByUser = true;
        // Returning false leaves the event unconsumed, so the view still handles and toggles on
        // it.
        return false;
    }
}
