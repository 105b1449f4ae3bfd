/*
 * Serializable search hit with an address name, a country name and coordinates, which default to
 * empty strings and 0.
 */
package com.selsatix.weather.free.models.search;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SearchAddressEntity implements Serializable{
    public String address_name = "";
    public String country_name = "";
    public double latitude = 0;
    public double longitude = 0;
}
