package com.selsatix.weather.free.models.Location;

import java.io.Serializable;
import java.util.List;

/**
 * A geocoding answer: {"results":[{"formatted_address", "geometry"}], "status"}. results is null
 * when the answer has none.
 */
public class ResultSearch implements Serializable {
    /**
     * Gson fills this from the "results" key. "status" is not kept.
     */
    private List<Address> results;

    public List<Address> getResults() {
        return results;
    }
}
