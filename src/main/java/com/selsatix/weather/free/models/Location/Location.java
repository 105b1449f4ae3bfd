package com.selsatix.weather.free.models.Location;

import java.io.Serializable;

/**
 * Coordinates of a place, as Google's geocoding answers them ("lat", "lng").
 */
public class Location implements Serializable {
    /**
     * Latitude and longitude in degrees, read from the "lat" and "lng" keys.
     */
    private double lat;
    private double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
