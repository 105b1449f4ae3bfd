/*
 * Keeps the user's saved address list as one Gson JSON array under WEATHER_LIST, in a private
 * preferences file. Each change reads the full list, edits it and writes it all back through
 * saveDataBase.
 */
package com.selsatix.weather.free.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selsatix.weather.free.models.Location.Address;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Preference {

    public static final String WEATHER_LIST = "WEATHER_LIST";
    public static final String PREFS_NAME = "com.dailyforecast.weather.WEATHER_APP";

    public static void saveDataBase(Context context, List<Address> database) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String dbJson = new Gson().toJson(database);
        editor.putString(WEATHER_LIST, dbJson);
        // commit writes synchronously before returning, so a getAddressList that follows sees the
        // new list.
        editor.commit();
    }

    /**
     * Appends at the end with no duplicate check, so the same address can be saved twice.
     */
    public static void addDataBase(Context context, Address address) {
        List<Address> addressList = Preference.getAddressList(context);
        if (addressList == null) addressList = new ArrayList<Address>();
        addressList.add(address);
        Preference.saveDataBase(context, addressList);
    }

    /**
     * A pos outside the list throws IndexOutOfBoundsException back to the caller, and nothing is
     * saved.
     */
    public static void removeDataBase(Context context, int pos) {
        List<Address> addressList = Preference.getAddressList(context);
        if (addressList != null) {
            addressList.remove(pos);
            Preference.saveDataBase(context, addressList);
        }
    }

    /**
     * Removes only the first address whose formatted address equals the given text. The list is
     * saved back even when nothing matched.
     */
    public static void removeAddressInDB(Context context, String formatAddress) {
        List<Address> addressList = Preference.getAddressList(context);
        if (addressList != null) {
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getFormatted_address().equals(formatAddress)) {
                    addressList.remove(i);
                    break;
                }
            }
            Preference.saveDataBase(context, addressList);
        }
    }

    public static ArrayList<Address> getAddressList(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); //lấy giá trị trong app setting
        ArrayList<Address> addresses;
        // When the key is missing, a fresh empty list is returned. Otherwise the stored array is
        // copied into a modifiable ArrayList, so callers can add and remove entries.
        if (pref.contains(WEATHER_LIST)) {
            String jsonFavorites = pref.getString(WEATHER_LIST, null);
            Gson gson = new Gson();
            Address[] favoriteItems = gson.fromJson(jsonFavorites, Address[].class);
            addresses = new ArrayList<>(Arrays.asList(favoriteItems));
        } else
            return new ArrayList<Address>();
        return addresses;
    }

}
