/*
 * Pull-to-refresh listener that reloads the LockScreen's weather whenever the SwipeRefreshLayout
 * triggers a refresh.
 */
package com.selsatix.weather.free.service;

import android.support.v4.widget.SwipeRefreshLayout;

class LockScreenRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final LockScreen screen;

    LockScreenRefreshListener(LockScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onRefresh() {
        screen.loadWeather();
    }
}
