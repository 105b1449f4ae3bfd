/*
 * Keeps city lists, searched addresses and weather snapshots as JSON text in SharedPreference
 * under fixed keys, and answers offline address searches from that data. Every save reads the
 * stored JSON object, puts one entry into it and writes the whole string back. Reads parse on
 * demand and fall back to an empty list, an empty object or null when data is absent or malformed.
 * saveAddressSearched writes one store of entities and two index maps that point into it.
 * searchLocal reads them back through searchAddressHaveBeenSearchedInLocal, then adds matching
 * famous and local cities, and hands the result to a listener on the main thread.
 */
package com.selsatix.weather.free.database;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.selsatix.weather.free.models.FamousCity;
import com.selsatix.weather.free.models.LocalCity;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.Location.Geometry;
import com.selsatix.weather.free.models.Location.Location;
import com.selsatix.weather.free.models.search.SearchAddress;
import com.selsatix.weather.free.models.search.SearchAddressEntity;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.util.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationModules {

    private static final String LOCAL_CITIES = "LOCAL_CITIES_DATA";
    private static final String FAMOUS_CITIES = "FAMOUS_CITIES_DATA";
    private static final String ADDRESS_SEARCHED = "ADDRESS_SEARCHED";
    private static final String ADDRESS_NAME_SEARCH = "ADDRESS_NAME_SEARCH";
    private static final String ADDRESS_KEY_SEARCH = "ADDRESS_KEY_SEARCH";
    private static final String WEATHER_DATA = "WEATHER_DATA";
    private static final String HOURLY_WEATHER_DATA_BY_TIME = "HOURLY_WEATHER_DATA_BY_TIME";
    /**
     * Created lazily on the first getInstance call and then reused; the class keeps no other state
     * between calls.
     */
    private static ApplicationModules applicationModules;

    public static ApplicationModules getInstance() {
        if (applicationModules == null) {
            applicationModules = new ApplicationModules();
        }
        return applicationModules;
    }

    /**
     * Replaces the whole stored list with this one. Nothing is written when the context or the
     * list is null.
     */
    public void insertLocalCities(Context context, List<LocalCity> localCities) {
        if (context != null && localCities != null) {
            String localCitiesStr = new Gson().toJson(localCities);
            SharedPreference.setString(context, LOCAL_CITIES, localCitiesStr);
        }
    }

    public void insertFamousCity(Context context, List<FamousCity> cities) {
        if (context != null && cities != null) {
            String citiesStr = new Gson().toJson(cities);
            DebugLog.logd("cities: " + cities.size());
            SharedPreference.setString(context, FAMOUS_CITIES, citiesStr);
        }
    }

    /**
     * Returns an empty list when the context is null, when nothing is stored, or when the stored
     * text is not valid JSON for the list type.
     */
    public List<LocalCity> getLocalCities(Context context) {
        try {
            if (context != null) {
                String localCitiesStr = SharedPreference.getString(context, LOCAL_CITIES, "");
                if (!localCitiesStr.isEmpty()) {
                    List<LocalCity> localCities = new ArrayList<>();
                    if (!localCitiesStr.isEmpty()) {
                        Type type = new TypeToken<List<LocalCity>>() {
                        }.getType();
                        localCities = new Gson().fromJson(localCitiesStr, type);
                    }
                    return localCities;
                }
            }
        } catch (JsonSyntaxException e) {

        }
        return new ArrayList<>();
    }

    /**
     * Same as getLocalCities, but any exception is caught and logged rather than only JSON syntax
     * errors.
     */
    public List<FamousCity> getFamousCities(Context context) {
        try {
            if (context != null) {
                String famousCitiesStr = SharedPreference.getString(context, FAMOUS_CITIES, "");
                if (!famousCitiesStr.isEmpty()) {
                    List<FamousCity> famousCities = new ArrayList<>();
                    if (!famousCitiesStr.isEmpty()) {
                        Type type = new TypeToken<List<FamousCity>>() {
                        }.getType();
                        famousCities = new Gson().fromJson(famousCitiesStr, type);
                    }
                    return famousCities;
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return new ArrayList<>();
    }

    public void searchLocal(Context context, String keySearch, SearchLocalListener listener) {
        // Runs on the parallel thread pool, so several searches can be in flight at once. Each one
        // reports back with its own key.
        AsyncTaskCompat.executeParallel(new AsyncTask<Object, Object, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Object... params) {
                List<Address> addressList = new ArrayList<>();
                // Previously searched addresses are added first, so they lead the result list.
                // Entries that also match a famous or local city are not merged and can appear
                // twice.
                searchAddressHaveBeenSearchedInLocal(context, keySearch, addressList);
                List<FamousCity> cities = getFamousCities(context);
                List<LocalCity> localCities = getLocalCities(context);
                for (int i = 0; i < cities.size(); i++) {
                    // The search key has its accents removed before matching. The stored
                    // search_name is compared as it is.
                    if (isMatch(cities.get(i).search_name, AppUtils.removeAccents(keySearch))) {
                        Address address = new Address();
                        Location location = new Location(cities.get(i).latitude, cities.get(i).longitude);
                        address.setFormatted_address(cities.get(i).address_name);
                        address.setGeometry(new Geometry(location));
                        addressList.add(address);
                    }
                }
                for (int i = 0; i < localCities.size(); i++) {
                    if (isMatch(localCities.get(i).search_name, AppUtils.removeAccents(keySearch))) {
                        Address address = new Address();
                        Location location = new Location(localCities.get(i).latitude, localCities.get(i).longitude);
                        address.setFormatted_address(localCities.get(i).address_name);
                        address.setGeometry(new Geometry(location));
                        addressList.add(address);
                    }
                }
                return addressList;
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {
                super.onPostExecute(addresses);
                if (listener != null) {
                    listener.onSuccess(keySearch, addresses);
                }
            }
        });
    }

    /**
     * Appends to the caller's list instead of returning one. Index entries are matched by address
     * name and by earlier search key. Their coordinate keys are gathered in a HashSet, so an
     * address found through both maps is added once. Each coordinate key is then looked up in the
     * stored entities. A key with no entity throws JSONException and only that entry is skipped.
     * Any other failure stops the method, and the entries added so far stay in the list.
     */
    public void searchAddressHaveBeenSearchedInLocal(Context context, String keySearch, List<Address> addressList) {
        try {
            JSONObject jsonObjectAddressSearched = getAddressSearched(context);
            HashSet<String> addressHashSet = new HashSet<>();
            // The "{}" default lets new JSONObject succeed before anything has ever been saved.
            String addressNameStr = SharedPreference.getString(context, ADDRESS_NAME_SEARCH, "{}");
            String keySearchStr = SharedPreference.getString(context, ADDRESS_KEY_SEARCH, "{}");
            JSONObject addressNameJsonObject = new JSONObject(addressNameStr);
            JSONObject keySearchJsonObject = new JSONObject(keySearchStr);
            Iterator<String> iter = addressNameJsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (isMatch(key, AppUtils.removeAccents(keySearch))) {
                    addressHashSet.add(addressNameJsonObject.getString(key));
                }
            }
            iter = keySearchJsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (isMatch(key, AppUtils.removeAccents(keySearch))) {
                    addressHashSet.add(keySearchJsonObject.getString(key));
                }
            }
            DebugLog.loge("hashSet: " + addressHashSet);
            Iterator<String> itr = addressHashSet.iterator();
            while (itr.hasNext()) {
                String locationKey = itr.next();
                try {
                    Type type = new TypeToken<SearchAddressEntity>() {
                    }.getType();
                    SearchAddressEntity searchAddressEntity = new Gson().fromJson(String.valueOf(jsonObjectAddressSearched.getJSONObject(locationKey)), type);
                    Address address = new Address();
                    Location location = new Location(searchAddressEntity.latitude, searchAddressEntity.longitude);
                    address.setFormatted_address(searchAddressEntity.address_name);
                    address.setGeometry(new Geometry(location));
                    addressList.add(address);
                } catch (JSONException e) {
                    DebugLog.loge(e);
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * This is a word-prefix match: both sides get a leading space, the text is lowercased, and the
     * pattern is lowercased and trimmed. For example, text "ha noi" with pattern "no" checks " ha
     * noi" for " no", which is true. The pattern "oi" looks for " oi", which is false.
     */
    final boolean isMatch(String text, final String pattern) {
        return (" " + text).toLowerCase().contains(" " + pattern.toLowerCase().trim());
    }

    /**
     * Receives the key that was searched for together with the addresses found for it.
     */
    public interface SearchLocalListener {
        void onSuccess(String key, List<Address> addressList);
    }

    /**
     * Each result entity is stored under a coordinate key of latitude + "ll" + longitude; for
     * example, 21.0 and 105.8 give "21.0ll105.8". Saving the same coordinates again overwrites
     * that entry. The accent-stripped address name maps to the coordinate key. The accent-stripped
     * search key also maps to a coordinate key, and since every result shares that search key,
     * only the last result's coordinates remain under it.
     */
    public void saveAddressSearched(Context context, SearchAddress searchAddress) {
        try {
            // Nothing is stored when there is no context, no response, or no result list.
            if (context != null && searchAddress != null && searchAddress.results != null) {
                String rootDataStr = SharedPreference.getString(context, ADDRESS_SEARCHED, "{}");
                String addressNameStr = SharedPreference.getString(context, ADDRESS_NAME_SEARCH, "{}");
                String keySearchStr = SharedPreference.getString(context, ADDRESS_KEY_SEARCH, "{}");
                JSONObject rootData = new JSONObject(rootDataStr);
                JSONObject mapAddressName = new JSONObject(addressNameStr);
                JSONObject mapKeySearch = new JSONObject(keySearchStr);
                for (int i = 0; i < searchAddress.results.size(); i++) {
                    String strObject = new Gson().toJson(searchAddress.results.get(i));
                    StringBuilder latlng = new StringBuilder();
                    latlng.append(searchAddress.results.get(i).latitude);
                    latlng.append("ll");
                    latlng.append(searchAddress.results.get(i).longitude);
                    rootData.put(latlng.toString().trim(), new JSONObject(strObject));
                    mapAddressName.put(AppUtils.removeAccents(searchAddress.results.get(i).address_name), latlng.toString().trim());
                    mapKeySearch.put(AppUtils.removeAccents(searchAddress.key), latlng.toString().trim());
                }
                DebugLog.logd("rootData: " + rootData);
                DebugLog.logd("mapAddressName: " + mapAddressName);
                DebugLog.logd("mapKeySearch: " + mapKeySearch);
                // The three stores are written one after another. If an exception is thrown before
                // this point, all three keep their previous contents.
                SharedPreference.setString(context, ADDRESS_SEARCHED, rootData.toString());
                SharedPreference.setString(context, ADDRESS_NAME_SEARCH, mapAddressName.toString());
                SharedPreference.setString(context, ADDRESS_KEY_SEARCH, mapKeySearch.toString());
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Returns an empty object when the context is null or the stored text cannot be parsed, so
     * callers never have to check for null.
     */
    public JSONObject getAddressSearched(Context context) {
        try {
            if (context != null) {
                String rootDataStr = SharedPreference.getString(context, ADDRESS_SEARCHED, "{}");
                return new JSONObject(rootDataStr);
            }
        } catch (Exception e) {

        }
        return new JSONObject();
    }


    /**
     * Builds the full address list to show. When the KEY_CURRENT_LOCATION flag is set, the stored
     * current address comes first; if it is missing or has no geometry, an empty Address marked
     * isCurrentAddress takes its place. The saved addresses from Preference follow. Any exception
     * is logged and gives an empty list.
     */
    public static List<Address> getAddressList(Context context) {
        try {
            List<Address> addressList = new ArrayList<>();
            if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context)) {
                Address addressTemp = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", new TypeToken<Address>() {
                }.getType(), context);
                if (addressTemp == null || addressTemp.getGeometry() == null) {
                    addressTemp = new Address();
                    addressTemp.isCurrentAddress = true;
                }
                addressList.add(addressTemp);
            }
            addressList.addAll(Preference.getAddressList(context));
            return addressList;
        } catch (Exception e) {
            DebugLog.loge(e);
            return new ArrayList<>();
        }
    }

    /**
     * The key is the latitude and longitude concatenated exactly as given. The WeatherEntity
     * overloads instead normalise through Double.parseDouble: a latitude of "21" becomes "21,..."
     * here but "21.0,..." there, and only the normalised form is found by getWeatherData(context,
     * latitude, longitude). The text must be a JSON object, or the save is logged and skipped.
     */
    public void saveWeatherData(Context context, Object latitude, Object longitude, String weatherEntityStr) {
        if (context != null && weatherEntityStr != null && !weatherEntityStr.isEmpty()) {
            try {
                String rootDataStr = SharedPreference.getString(context, WEATHER_DATA, "{}");
                JSONObject rootData = new JSONObject(rootDataStr);
                rootData.put(latitude + "," + longitude, new JSONObject(weatherEntityStr));
                SharedPreference.setString(context, WEATHER_DATA, rootData.toString());
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    public void saveWeatherData(Context context, Object latitude, Object longitude, WeatherEntity weatherEntity) {
        if (context != null && weatherEntity != null) {
            try {
                String rootDataStr = SharedPreference.getString(context, WEATHER_DATA, "{}");
                JSONObject rootData = new JSONObject(rootDataStr);
                // Both coordinates go through a double parse, so 21 and "21.0" give the same key
                // "21.0". A value that is not a number throws, and the save is logged and skipped.
                String latlng = Double.parseDouble(String.valueOf(latitude)) + "," + Double.parseDouble(String.valueOf(longitude));
                DebugLog.logd("saveWeatherData: " + latlng);
                String strObject = new Gson().toJson(weatherEntity);
                rootData.put(latlng, new JSONObject(strObject));
                SharedPreference.setString(context, WEATHER_DATA, rootData.toString());
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Stores the entry under the caller's key exactly as given, with no normalisation.
     */
    public void saveWeatherData(Context context, String key, WeatherEntity weatherEntity) {
        if (context != null && weatherEntity != null) {
            try {
                String rootDataStr = SharedPreference.getString(context, WEATHER_DATA, "{}");
                JSONObject rootData = new JSONObject(rootDataStr);
                DebugLog.logd("saveWeatherData: " + key);
                String strObject = new Gson().toJson(weatherEntity);
                rootData.put(key, new JSONObject(strObject));
                SharedPreference.setString(context, WEATHER_DATA, rootData.toString());
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Builds the key the same way as the WeatherEntity overload with coordinates. It returns null
     * when the context is null, no entry exists, or parsing fails.
     */
    public WeatherEntity getWeatherData(Context context, Object latitude, Object longitude) {
        try {
            if (context != null) {
                String rootDataStr = SharedPreference.getString(context, WEATHER_DATA, "{}");
                JSONObject rootData = new JSONObject(rootDataStr);
                String latlng = Double.parseDouble(String.valueOf(latitude)) + "," + Double.parseDouble(String.valueOf(longitude));
                if (rootData.has(latlng)) {
                    DebugLog.logd("Exist data for: " + latlng);
                    Type type = new TypeToken<WeatherEntity>() {
                    }.getType();
                    WeatherEntity weatherEntity = new Gson().fromJson(String.valueOf(rootData.get(latlng)), type);
                    return weatherEntity;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Looks up the exact key used by saveWeatherData(context, key, entity), and returns null when
     * the entry is absent or cannot be read.
     */
    public WeatherEntity getWeatherData(Context context, String key) {
        try {
            if (context != null) {
                String rootDataStr = SharedPreference.getString(context, WEATHER_DATA, "{}");
                JSONObject rootData = new JSONObject(rootDataStr);
                if (rootData.has(key)) {
                    DebugLog.logd("Exist data for: " + key);
                    Type type = new TypeToken<WeatherEntity>() {
                    }.getType();
                    WeatherEntity weatherEntity = new Gson().fromJson(String.valueOf(rootData.get(key)), type);
                    return weatherEntity;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Uses its own store, separate from WEATHER_DATA, keyed by String.valueOf(time). For example,
     * a Long of 1500000000 gives the key "1500000000", so the lookup must pass a value that prints
     * the same way.
     */
    public void saveHourlyWeatherData(Context context, Object time, WeatherEntity weatherEntity) {
        if (context != null && weatherEntity != null) {
            try {
                String rootDataStr = SharedPreference.getString(context, HOURLY_WEATHER_DATA_BY_TIME, "{}");
                JSONObject rootData = new JSONObject(rootDataStr);
                String key = String.valueOf(time);
                DebugLog.logd("saveWeatherData: " + key);
                String strObject = new Gson().toJson(weatherEntity);
                rootData.put(key, new JSONObject(strObject));
                SharedPreference.setString(context, HOURLY_WEATHER_DATA_BY_TIME, rootData.toString());
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Returns null when the context is null, no entry exists for that time, or parsing fails.
     */
    public WeatherEntity getHourlyWeatherData(Context context, Object time) {
        try {
            if (context != null) {
                String rootDataStr = SharedPreference.getString(context, HOURLY_WEATHER_DATA_BY_TIME, "{}");
                JSONObject rootData = new JSONObject(rootDataStr);
                String key = String.valueOf(time);
                if (rootData.has(key)) {
                    DebugLog.logd("Exist data for: " + key);
                    Type type = new TypeToken<WeatherEntity>() {
                    }.getType();
                    WeatherEntity weatherEntity = new Gson().fromJson(String.valueOf(rootData.get(key)), type);
                    return weatherEntity;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }
}
