/*
 * Forwards taps on a day row's container to the adapter's clickCallback with false, and does
 * nothing when no callback was given.
 */
package com.selsatix.weather.free.adapters;

import android.view.View;

class DayAdapterClickListener implements View.OnClickListener {

    final DayAdapter adapter;

    DayAdapterClickListener(DayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if(this.adapter.clickCallback != null)
            this.adapter.clickCallback.onItemClick(v, false);
    }
}
