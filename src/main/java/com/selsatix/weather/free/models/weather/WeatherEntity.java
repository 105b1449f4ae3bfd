/*
 * Holds one forecast read from the answer's keys. The fetch time and place name are not in the
 * answer and are set through the two setters before caching. Hourly and Daily wrap the answer's
 * objects, whose "data" arrays hold the entries for each hour and each day.
 */
package com.selsatix.weather.free.models.weather;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A forecast answer (timezone, offset, currently, hourly and daily data), plus the time it was
 * fetched and the place it is for, which the app adds before caching it.
 */
public class WeatherEntity implements Serializable {
    private String timezone;
    private String offset;
    private Currently currently;
    private Hourly hourly;
    private Daily daily;
    /**
     * Zero until setUpdatedTime is called.
     */
    private long updatedTime;
    /**
     * Null until setAddressFormatted is called.
     */
    private String addressFormatted;

    public String getTimezone() {
        return timezone;
    }

    public String getOffset() {
        return offset;
    }

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getAddressFormatted() {
        return addressFormatted;
    }

    public void setAddressFormatted(String addressFormatted) {
        this.addressFormatted = addressFormatted;
    }

    public static class Hourly implements Serializable {
        /**
         * A newly made Hourly or Daily holds an empty list, not null.
         */
        private ArrayList<DataHour> data = new ArrayList<>();

        public ArrayList<DataHour> getData() {
            return data;
        }
    }

    public static class Daily implements Serializable {
        private ArrayList<DataDay> data = new ArrayList<>();

        public ArrayList<DataDay> getData() {
            return data;
        }
    }
}
