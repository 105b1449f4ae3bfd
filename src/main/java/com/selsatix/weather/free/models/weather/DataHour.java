package com.selsatix.weather.free.models.weather;

import java.io.Serializable;

/**
 * One hour of a forecast. Times are in seconds, temperatures in °F, speeds in mph, precipitation
 * in inches per hour, humidity and cloud cover as fractions.
 */
public class DataHour implements Serializable {
    /**
     * Seconds. Multiply by 1000 for Java's milliseconds: 1,000 s is 1,000,000 ms.
     */
    private long time;
    /**
     * A name string from the answer, not a resource id.
     */
    private String icon;
    private double temperature;
    private double apparentTemperature;
    private double dewPoint;
    /**
     * A fraction, not a percent: 0.65 means 65%. The same holds for cloudCover.
     */
    private double humidity;
    private double pressure;
    private double windSpeed;
    private double windBearing;
    private double cloudCover;
    /**
     * Inches per hour. 0 means no precipitation.
     */
    private double precipIntensity;

    public long getTime() {
        return time;
    }

    public String getIcon() {
        return icon;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getApparentTemperature() {
        return apparentTemperature;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getPressure() {
        return pressure;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindBearing() {
        return windBearing;
    }

    public double getCloudCover() {
        return cloudCover;
    }

    public double getPrecipIntensity() {
        return precipIntensity;
    }
}
