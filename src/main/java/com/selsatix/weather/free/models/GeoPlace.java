/*
 * Serializable place record that keeps its coordinates as strings starting at "0", next to a full
 * and a short address name.
 */
package com.selsatix.weather.free.models;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GeoPlace implements Serializable {
    public String latitude = "0";
    public String longitude = "0";
    public String full_address_name = "";
    public String short_address_name = "";
}
