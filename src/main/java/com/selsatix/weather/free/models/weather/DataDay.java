package com.selsatix.weather.free.models.weather;

/**
 * One day of a forecast: the values an hour has, plus the day's sunrise and sunset (seconds) and
 * its lowest and highest temperatures.
 */
public class DataDay extends DataHour {
    /**
     * Seconds, like DataHour.time. Multiply by 1000 for Java's milliseconds.
     */
    private long sunriseTime;
    private long sunsetTime;
    private double temperatureMin;
    private double temperatureMax;
    /**
     * Only the highest apparent temperature of the day is kept; there is no lowest.
     */
    private double apparentTemperatureMax;

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }
}
