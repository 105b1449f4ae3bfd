/*
 * A Serializable model holding a reverse-geocoding result's formatted address and its
 * address_components list, whose field names match the answer's keys.
 */
package com.selsatix.weather.free.models.CurrentLocation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One result of a reverse-geocoding answer.
 */
public class AddressLocation implements Serializable {
    private String formatted_address;
    public ArrayList<Components> address_components = new ArrayList<>();

    public String getFormatted_address() {
        return formatted_address;
    }
}
