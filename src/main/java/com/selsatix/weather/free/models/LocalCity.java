/*
 * Serializable city entry with the same fields as FamousCity: four names, coordinates and a
 * selected flag, with empty strings and zero coordinates by default.
 */
package com.selsatix.weather.free.models;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LocalCity implements Serializable {
    public String address_name ="";
    public String search_name ="";
    public String city_name ="";
    public String country_name ="";
    public double latitude = 0;
    public double longitude = 0;
    public boolean selected = false;

}
