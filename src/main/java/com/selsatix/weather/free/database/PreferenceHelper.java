/*
 * Static helpers that store and read small settings values through Android SharedPreferences, with
 * Gson for whole objects. Most methods use the app's default preferences file. The boolean pair
 * instead uses a file named after the key, so among these helpers only getBooleanSPR reads back
 * what saveBooleanSPR wrote. Settings flags are kept as the strings "true" or "false" through
 * saveStringSPR and getStringKey. Every write uses commit, which finishes the write before
 * returning.
 */
package com.selsatix.weather.free.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class PreferenceHelper {
    private static final String PREFERENCE_NAME = "preference";
    private static String TAG = "PreferenceHelper";
    private static Context context;
    /**
     * Key that setRadarType writes and getRadarType reads in the default preferences.
     */
    private static final String RADAR_TYPE = "RADAR_TYPE";

    /**
     * Private, so the class is used only through its static methods.
     */
    private PreferenceHelper() {
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences getPreference() {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    // Lưu giá trị Boolean vào một Shared Preference riêng mang tên của key
    public static void saveBooleanSPR(String key, boolean value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, so a read right after this call sees
        // the new value.
        editor.commit();
    }

    /**
     * Reads the same per-key file that saveBooleanSPR writes, so the two must stay paired. A key
     * never saved reads as false, and values kept in the default preferences by the other helpers
     * are not seen here.
     */
    public static boolean getBooleanSPR(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * Flags such as KEY_DISTANCE and KEY_TEMPERATURE are saved here as "true" or "false" and
     * parsed back from getStringKey.
     */
    public static void saveStringSPR(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveObjectSPR(Object data, String key, Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Gson serializes the object by reflection over its fields, so getObjectSPR must be given
        // a Type matching the saved class to rebuild it.
        String json = new Gson().toJson(data);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Returns null when the key is missing, because Gson yields null for the empty default. It
     * also returns null when the stored text is not valid JSON for type, since JsonSyntaxException
     * is caught and only printed. Callers cast the result and must check for null.
     */
    public static Object getObjectSPR(String key, Type type, Context context) {
        Gson gson = new Gson();
        Object value = null;
        try {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            String json = preferences.getString(key, "");

            value = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * A missing key returns "fail", and Boolean.parseBoolean("fail") is false, so a flag that was
     * never written reads as off wherever it is parsed.
     */
    public static String getStringKey(String key, Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return preferences.getString(key, "fail");
    }

    // Lưu giá trị của Int vào một Shared Preference Reference
    public static void saveIntSPR(String key, int value, Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A key that was never saved reads as 0.
     */
    public static int getIntSPR(String key, Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return preferences.getInt(key, 0);
    }

    // Save and get key API

    public static void saveApiKeyFindLocation(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("API_KEY", value);
        editor.commit();
    }

    /**
     * Reads the fixed "API_KEY" entry in the default preferences, the same one
     * saveApiKeyFindLocation writes.
     */
    public static String getApiKeyFindLocation(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        return preferences.getString("API_KEY", "");
    }

    /**
     * Falls back to "TEMPERATURE" until setRadarType has stored a value.
     */
    public static String getRadarType(Context context){
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return preferences.getString(RADAR_TYPE, "TEMPERATURE");
    }

    public static void setRadarType(Context context, String radarType){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(RADAR_TYPE, radarType);
        editor.commit();
    }
}
