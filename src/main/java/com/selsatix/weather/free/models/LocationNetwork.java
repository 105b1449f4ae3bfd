/*
 * Gson fills it from the IP lookup's JSON in MainActivity.onSuccess, which joins city and country
 * into the current place's name and uses latitude and longitude as its coordinates.
 */
package com.selsatix.weather.free.models;

/**
 * The IP lookup's answer: where the device's address is.
 */
public class LocationNetwork {
    private String city;
    private String country;
    private double latitude;
    private double longitude;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
