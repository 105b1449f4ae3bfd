/*
 * Keeps geocoded places in one shared-preference JSON map keyed by "latitude,longitude" and fills
 * the city database from delimited text. savePlace hands writes to PlaceSaveTask on the serial
 * executor, while loadPlace reads the map synchronously on the calling thread. Both insert methods
 * parse records separated by "[dev]", each split on ';' with fields 1 to 4 taken as country, city,
 * latitude and longitude, and pass the batch to ApplicationModules. initLocalCities runs that
 * import for a listed country only when no local cities are stored yet.
 */
package com.selsatix.weather.free.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.models.FamousCity;
import com.selsatix.weather.free.models.GeoPlace;
import com.selsatix.weather.free.models.LocalCity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlaceStore {
  public static void savePlace(Context context, GeoPlace place){
    // Saves in the background one place at a time, so two saves never overwrite each other; a
    // loadPlace made right after may not see the entry yet.
    new PlaceSaveTask(context, place).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }

  /**
   * Load place from shared preference
   */
  public static GeoPlace loadPlace(Context context, String lang, String lng) {
    StringBuilder stringBuilder = new StringBuilder();
    String rawJson = SharedPreference.getString(context, "GEO_PLACES", "{}");
    // The key must match the text PlaceSaveTask builds from the stored doubles, e.g. "21.0,105.8"
    // rather than "21,105.8", or nothing is found.
    stringBuilder.append(lang).append(",").append(lng);
    try {
      JSONObject json = new JSONObject(rawJson);
      // An absent key returns null, and so does unparsable stored JSON, after logging.
      if (json.has(stringBuilder.toString().trim())) {
        json = json.getJSONObject(stringBuilder.toString().trim());
        Type type = new GeoPlaceTypeToken().getType();
        GeoPlace place = new Gson().fromJson(String.valueOf(json), type);
        DebugLog.loge("Get Place:\n" + json);
        return place;
      }
    }catch (Exception e){
      DebugLog.loge(e);
    }

    return null;
  }

  public static void initLocalCities(Context appContext, final String initCountry){
    try{
      if (appContext == null || (initCountry == null) || initCountry.isEmpty()) {
        return;
      }
      for(int i=0; i< CityConstants.COUNTRY_NAMES.length; i++){
        // Scans the fixed country list; e.g. "brazil" matches "Brazil", and the asset lookup then
        // receives "brazil" exactly as given.
        if(CityConstants.COUNTRY_NAMES[i].equalsIgnoreCase(initCountry)){
          final List<LocalCity> localCities = ApplicationModules.getInstance().getLocalCities(appContext);
          // Existing local cities end the call, so an import only happens while none are stored.
          if(localCities != null  &&(!localCities.isEmpty())){
            return;
          }else {
            String citiesData = AppUtils.readAssetText(appContext, initCountry);
            insertLocalCities(appContext, citiesData);
            break;
          }
        }
      }
    }catch (Exception e){
      DebugLog.loge(e);
    }
  }

  public static void insertFamousCities(Context appContext, String citiesData){
    try {
      DebugLog.logd("insertFamousCities: \n"+ citiesData);
      if (appContext == null || (citiesData == null) || citiesData.isEmpty()) {
        return;
      }
      // Records are separated by the literal text [dev]; String.split drops trailing empty
      // records.
      String[] cities = citiesData.split("\\[dev\\]");
      List<FamousCity> cityList = new ArrayList<>();
      for (int i = 0; i < cities.length; i++) {
        try{
          String citiesInfo = cities[i];
          // A record like "7";"Brazil";"Rio";"-22.9";"-43.2" gives country Brazil, city Rio and
          // address "Rio, Brazil"; field 0 is never read.
          String[] contents = citiesInfo.split("\\;");
          String countryName = contents[1].replaceAll("\"","");
          String cityName = contents[2].replaceAll("\"","");
          String addressName = cityName + ", " + countryName;
          Double latitude = Double.parseDouble(contents[3].replaceAll("\"",""));
          Double longitude = Double.parseDouble(contents[4].replaceAll("\"",""));
          // A record whose city equals its country gets the bare country as address, e.g.
          // "Singapore" instead of "Singapore, Singapore".
          if(cityName.equals(countryName))addressName = countryName;
          FamousCity city = new FamousCity();
          city.address_name = addressName;
          city.search_name = AppUtils.removeAccents(addressName);
          city.city_name = cityName;
          city.country_name = countryName;
          city.latitude = latitude;
          city.longitude = longitude;
          cityList.add(city);
        }catch (NumberFormatException fe){
          DebugLog.loge(fe);
        }
      }
      // Called even when every record was skipped, with an empty list.
      ApplicationModules.getInstance().insertFamousCity(appContext, cityList);
    } catch (Exception e) {
      DebugLog.loge(e);
    }
  }

  /**
   * Insert local cities parsed from a "[dev]"-separated string
   */
  public static void insertLocalCities(Context appContext, String citiesData){
    try {
      if (appContext == null || (citiesData == null) || citiesData.isEmpty()) {
        return;
      }
      String[] cities = citiesData.split("\\[dev\\]");
      List<LocalCity> cityList = new ArrayList<>();
      for (int i = 0; i < cities.length; i++) {
        try{
          String citiesInfo = cities[i];
          String[] contents = citiesInfo.split("\\;");
          String countryName = contents[1].replaceAll("\"","");
          String cityName = contents[2].replaceAll("\"","");
          // Local cities always use "city, country", without the collapse done for famous cities.
          String addressName = cityName + ", " + countryName;
          Double latitude = Double.parseDouble(contents[3].replaceAll("\"",""));
          Double longitude = Double.parseDouble(contents[4].replaceAll("\"",""));

          LocalCity city = new LocalCity();
          city.address_name = addressName;
          city.search_name = AppUtils.removeAccents(addressName);
          city.city_name = cityName;
          city.country_name = countryName;
          city.latitude = latitude;
          city.longitude = longitude;
          cityList.add(city);
        }catch (NumberFormatException fe){
          DebugLog.loge(fe);
        }
      }
      ApplicationModules.getInstance().insertLocalCities(appContext, cityList);
    } catch (Exception e) {
      DebugLog.loge(e);
    }
  }
}
