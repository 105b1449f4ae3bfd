/*
 * Country names that PlaceStore.initLocalCities accepts, compared case-insensitively; as an
 * interface field the array is implicitly public static final.
 */
package com.selsatix.weather.free.util;

public interface CityConstants {

  public final String[] COUNTRY_NAMES = new String[]{
          "Brazil",
          "China",
          "France",
          "Germany",
          "Indonesia",
          "Korea_South",
          "Malaysia",
          "Mexico",
          "Portugal",
          "Russia",
          "Spain",
          "Sweden",
          "Thailand",
          "Turkey",
          "Vietnam"
  };

}
