/*
 * Holds a minimum and a maximum temperature, both set together by the only constructor.
 */
package com.selsatix.weather.free.models.radar;

public class RadarModel {
    public int minTemperature = 0;
    public int maxTemperature = 0;

    public RadarModel(int min, int max) {
        this.minTemperature = min;
        this.maxTemperature = max;
    }
}
