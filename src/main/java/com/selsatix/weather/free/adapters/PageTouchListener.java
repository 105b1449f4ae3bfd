/*
 * On every touch of a lock-screen page, asks the adapter's actions to stop parent views from
 * intercepting, then returns false so the view still handles the event normally.
 */
package com.selsatix.weather.free.adapters;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {

    final LockScreenPagerAdapter adapter;

    PageTouchListener(LockScreenPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.adapter.actions.disallowTouchIntercept();
        return false;
    }

}
