/*
 * Caches a search row's layout and text view, plus the owning adapter, so recycled rows skip
 * lookups.
 */
package com.selsatix.weather.free.adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

public class LocationViewHolder {
    LinearLayout itemLayout;
    TextView infoText;
    final LocationSearchAdapter adapter;

    public LocationViewHolder(LocationSearchAdapter adapter) {
        this.adapter = adapter;
    }
}
