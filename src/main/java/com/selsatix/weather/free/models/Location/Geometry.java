package com.selsatix.weather.free.models.Location;

import java.io.Serializable;

/**
 * The "geometry" of a geocoding result; only its "location" is read.
 */
public class Geometry implements Serializable {
    private Location location;

    /**
     * Lets a place be built from coordinates alone, as for the IP-found current place.
     */
    public Geometry(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
