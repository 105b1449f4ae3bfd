/*
 * Serializable search result: a list of address entities that stays null until assigned, plus a
 * key string that starts empty.
 */
package com.selsatix.weather.free.models.search;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class SearchAddress implements Serializable {
    public List<SearchAddressEntity> results;
    public String key = "";
}
