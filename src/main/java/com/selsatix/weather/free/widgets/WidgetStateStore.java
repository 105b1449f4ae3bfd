/*
 * Keeps the per-widget state shared by WidgetProvider and WidgetAddressNavigator. The chosen
 * address id and list position are stored as one JSON string in shared preferences, under a
 * widget-id key. Which widgets are refreshing is held in static maps that live only as long as the
 * process. Each save reads the whole JSON object, replaces one widget's entry and writes it all
 * back. Readers return "" or -1 when the string, the widget entry or the field is missing.
 */
package com.selsatix.weather.free.widgets;

import android.content.Context;
import android.graphics.Bitmap;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WidgetStateStore {

    /**
     * Ids of addresses checked before starting a refresh. WidgetProvider reads and removes entries
     * directly.
     */
    public static List<String> refreshingAddresses = new ArrayList<>();
    private static Map<String, Bitmap> bitmapCache = new HashMap<>();
    // widget id -> address id being refreshed ("" when idle)
    private static Map<Integer, String> widgetAddressIds = new HashMap<>();

    /**
     * True only when the widget has an entry and its id is non-empty. Idle widgets hold "" after
     * clearAddressFor or have no entry.
     */
    public static boolean isWidgetRefreshing(int appWidgetId) {
        return (widgetAddressIds.containsKey(appWidgetId)
                && !widgetAddressIds.get(appWidgetId).isEmpty());
    }

    /**
     * Marks idle every widget refreshing these coordinates.
     */
    public static void clearAddressFor(String coordinates) {
        // put on a key already in the map does not change its structure, so updating values while
        // iterating keySet raises no ConcurrentModificationException.
        for (Integer appWidgetId : widgetAddressIds.keySet()) {
            if (widgetAddressIds.get(appWidgetId).equals(coordinates)) {
                widgetAddressIds.put(appWidgetId, "");
            }
        }
    }

    public static void setWidgetAddress(int appWidgetId, String addressId) {
        // Any non-empty id marks the widget as refreshing until clearAddressFor resets it.
        widgetAddressIds.put(appWidgetId, addressId);
    }

    public static void resetWidgetState(Context context) {
        try {
            // Clears the stored JSON for all widgets and both static maps. Any exception is
            // swallowed.
            SharedPreference.setString(context, "com.selsatix.weather.free.WIDGET_APP_IDS", "");
            bitmapCache.clear();
            widgetAddressIds.clear();
        } catch (Exception ex) {
        }
    }

    /**
     * The stored form is {"<widgetId>": {"address_id": ..., "address_position": n}}. Other
     * widgets' entries are kept. If parsing fails the save is skipped with no error.
     */
    public static void saveWidgetAddress(Context context, int appWidgetId, String appWidgetAddrId, int appWidgetAddrPosition) {
        try {
            String data = SharedPreference.getString(context, "com.selsatix.weather.free.WIDGET_APP_IDS", "");
            if (data.isEmpty()) {
                data = "{}";
            }

            JSONObject json = new JSONObject(data);
            JSONObject widgetInfo = new JSONObject();
            widgetInfo.put("address_id", appWidgetAddrId);
            widgetInfo.put("address_position", appWidgetAddrPosition);
            json.put(String.valueOf(appWidgetId), widgetInfo);

            SharedPreference.setString(context, "com.selsatix.weather.free.WIDGET_APP_IDS", json.toString());
        } catch (Exception ex) {
        }
    }

    public static String getWidgetAddressId(Context context, int appWidgetId) {
        String addressId = "";
        try {
            String data = SharedPreference.getString(context, "com.selsatix.weather.free.WIDGET_APP_IDS", "");
            if (data.isEmpty()) {
                data = "{}";
            }
            JSONObject json = new JSONObject(data);
            // getJSONObject throws when the widget has no entry. The error is logged and "" is
            // returned.
            JSONObject widgetInfo = json.getJSONObject(String.valueOf(appWidgetId));
            addressId = widgetInfo.getString("address_id");
        } catch (Exception ex) {
            DebugLog.loge(ex);
            addressId = "";
        }
        return addressId;
    }

    public static int getWidgetAddressPosition(Context context, int appWidgetId) {
        int addressPosition = -1;
        try {
            String data = SharedPreference.getString(context, "com.selsatix.weather.free.WIDGET_APP_IDS", "");
            if (data.isEmpty()) {
                data = "{}";
            }
            JSONObject json = new JSONObject(data);
            JSONObject widgetInfo = json.getJSONObject(String.valueOf(appWidgetId));
            // A missing entry or field throws and leaves -1. selectAddress clamps that to 0, and
            // showPreviousAddress turns it into the last index.
            addressPosition = widgetInfo.getInt("address_position");
        } catch (Exception ex) {
        }
        return addressPosition;
    }

}
