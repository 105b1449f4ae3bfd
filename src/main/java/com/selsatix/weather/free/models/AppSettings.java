/*
 * Holds the chosen temperature and wind-speed units, which default to "C" and "Kmh" unless the
 * two-argument constructor replaces both.
 */
package com.selsatix.weather.free.models;

public class AppSettings {
    public String temperature = "C";
    public String windSpeed = "Kmh";

    public AppSettings() {

    }

    public AppSettings(String temperature, String windSpeed) {
        this.temperature = temperature;
        this.windSpeed = windSpeed;
    }

}
