package com.selsatix.weather.free.weather;

/**
 * A tap on a row of the day list, the locations list or the search results.
 */
public interface ItemPositionClickCallback extends OnItemClickListener {
}
