/*
 * Serializable address entry that keeps an id, a formatted address, a geometry and an ad-view flag
 * behind accessors, plus public current-address, country and city fields. The two-argument
 * constructor sets only the formatted address and the ad flag, so the id stays 0, the geometry
 * stays null and the public fields keep their defaults. The no-argument constructor leaves the
 * formatted address null as well.
 */
package com.selsatix.weather.free.models.Location;

import java.io.Serializable;

public class Address implements Serializable {
    private int id;
    private boolean isAdView = false;
    private String formatted_address;
    private Geometry geometry;

    public boolean isCurrentAddress = false;
    public String country = "";
    public String city = "";

    public Address() {

    }
    public Address(String address, boolean isAdsView) {
        formatted_address = address;
        this.isAdView=isAdsView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAdView() {
        return isAdView;
    }

    public void setAdView(boolean isAdView) {
        this.isAdView = isAdView;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
