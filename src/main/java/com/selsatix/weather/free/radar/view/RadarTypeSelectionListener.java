/*
 * Callback through which a radar-type row reports the type the user tapped.
 */
package com.selsatix.weather.free.radar.view;

import com.selsatix.weather.free.models.radar.RadarType;

public interface RadarTypeSelectionListener {
    void onRadarTypeSelected(RadarType type);
}
