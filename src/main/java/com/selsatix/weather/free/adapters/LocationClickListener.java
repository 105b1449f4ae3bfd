/*
 * Forwards a tap on a search row to the search adapter's OnItemClickListener with that row's
 * position and false as the third argument.
 */
package com.selsatix.weather.free.adapters;

import android.view.View;

class LocationClickListener implements View.OnClickListener {
    final int position;
    final LocationSearchAdapter adapter;

    LocationClickListener(LocationSearchAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(v, position, false);
    }
}
