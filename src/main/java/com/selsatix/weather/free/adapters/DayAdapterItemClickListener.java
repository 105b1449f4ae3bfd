/*
 * Forwards taps on a day label to the adapter's positionClickCallback, passing the row position
 * captured at bind time and false. The call is skipped when the callback is null.
 */
package com.selsatix.weather.free.adapters;

import android.view.View;

class DayAdapterItemClickListener implements View.OnClickListener {

    final DayAdapter adapter;
    final int position;

    DayAdapterItemClickListener(DayAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(this.adapter.positionClickCallback != null)
            this.adapter.positionClickCallback.onItemClick(v,position, false);
    }
}
