/*
 * Receives a newly chosen RadarType; RadarActivity implements it through RadarView.
 */
package com.selsatix.weather.free.radar;

import com.selsatix.weather.free.models.radar.RadarType;

public interface RadarTypeListener {
    void onRadarTypeChanged(RadarType type);
}
