package com.selsatix.weather.free.models.weather;

/**
 * The current conditions of a forecast: an hour's values plus a summary.
 */
public class Currently extends DataHour {
    /**
     * Gson fills this from the answer. It is null when the answer has none.
     */
    private String summary;

    public String getSummary() {
        return summary;
    }
}
