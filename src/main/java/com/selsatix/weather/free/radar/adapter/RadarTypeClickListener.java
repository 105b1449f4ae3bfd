/*
 * Forwards a click on a radar-type row to the adapter's listener, carrying the RadarType that the
 * row showed when it was bound.
 */
package com.selsatix.weather.free.radar.adapter;

import android.view.View;

import com.selsatix.weather.free.models.radar.RadarType;

class RadarTypeClickListener implements View.OnClickListener {
    final RadarTypeAdapter adapter;
    final RadarType type;

    RadarTypeClickListener(RadarTypeAdapter adapter, RadarType type) {
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onRadarTypeSelected(type);
    }
}
