/*
 * Serializable wrapper around a list of address results, read and replaced through a getter and a
 * setter; the list stays null until setResults is called.
 */
package com.selsatix.weather.free.models.CurrentLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class CurrentLocation implements Serializable {
    ArrayList<AddressLocation> results ;

    public ArrayList<AddressLocation> getResults() {
        return results;
    }

    public void setResults(ArrayList<AddressLocation> results) {
        this.results = results;
    }
}
