/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * itself.
 */
package com.selsatix.weather.free.service;

import android.view.MotionEvent;
import android.view.View;

class LockScreenTouchListener implements View.OnTouchListener {
    final LockScreen screen;

    LockScreenTouchListener(LockScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
