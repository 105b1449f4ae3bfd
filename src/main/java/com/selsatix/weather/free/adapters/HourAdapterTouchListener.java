/*
 * Reports every touch on an hour row to touchCallback along with the bound position. It then
 * returns false so the event is not consumed and the click listener can still fire.
 */
package com.selsatix.weather.free.adapters;

import android.view.MotionEvent;
import android.view.View;

class HourAdapterTouchListener implements View.OnTouchListener {

    final HourAdapter adapter;
    final int position;

    HourAdapterTouchListener(HourAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.adapter.touchCallback.onItemTouch(v, this.position);
        return false;
    }
}
