/*
 * Passes taps on an hour row to the adapter's clickCallback with false, and does nothing when that
 * callback is null.
 */
package com.selsatix.weather.free.adapters;

import android.view.View;

class HourAdapterClickListener implements View.OnClickListener {

    final HourAdapter adapter;

    HourAdapterClickListener(HourAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if(this.adapter.clickCallback != null)
            this.adapter.clickCallback.onItemClick(v, false);
    }
}
