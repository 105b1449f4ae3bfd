/*
 * Decides which saved address each home-screen widget shows and moves that choice forward or back
 * for the widget's arrow buttons. Every method reads the address list from ApplicationModules and
 * writes the chosen address id and list position back through WidgetStateStore, keyed by widget
 * id. WidgetProvider calls selectAddress on each redraw. It calls showNextAddress and
 * showPreviousAddress from its button broadcasts. Those two then ask AppUtils to update the
 * widgets so the new choice is drawn.
 */
package com.selsatix.weather.free.widgets;

import android.content.Context;

import com.utility.DebugLog;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.weather.WeatherEntity;

import java.util.List;

public class WidgetAddressNavigator {

    public WidgetAddressNavigator() {

    }

    /**
     * The "lat,lng" id of an address, or "" for the current place while it has not been found.
     */
    static String addressId(Address address) {
        // WidgetProvider.findAddressByCoordinates splits this id on a comma and parses both halves
        // as doubles, so the joined form must keep that shape.
        return address.getGeometry() == null ? "" : AppUtils.joinValues(
                address.getGeometry().getLocation().getLat(), address.getGeometry().getLocation().getLng());
    }

    public WeatherEntity getWeather(Context context, Object latitude, Object longitude) {
        // Callers treat a null result as no weather yet for that place and show placeholders.
        return ApplicationModules.getInstance().getWeatherData(context, latitude, longitude);
    }

    public Address selectAddress(Context context, int lastPosition, int appWidgetId) {
        Address data = null;
        int selectedPosition = 0;
        List<Address> addList = ApplicationModules.getAddressList(context);

        // With no saved addresses the widget entry is reset to an empty id and position 0, and
        // null is returned so the caller draws the empty layout.
        if (!addList.isEmpty()) {

            // A stored position of -1, which WidgetStateStore returns when the widget has no
            // entry, becomes 0 here.
            if (lastPosition < 0) {
                lastPosition = 0;
            }

            // A position past the end, left behind when addresses were removed, is pulled back to
            // the last entry: stored 5 with 3 addresses gives 2.
            if (lastPosition >= addList.size()) {
                lastPosition = addList.size() - 1;
            }

            data = addList.get(lastPosition);
            selectedPosition = lastPosition;
            // Writing the clamped position back keeps the stored value in range for the
            // next/previous handlers.
            WidgetStateStore.saveWidgetAddress(context, appWidgetId, addressId(data), selectedPosition);
        } else {
            WidgetStateStore.saveWidgetAddress(context, appWidgetId, "", 0);
        }

        return data;
    }

    public void showNextAddress(Context context, int appWidgetId) {
        List<Address> addList = ApplicationModules.getAddressList(context);
        Address data;

        int lastPosition = WidgetStateStore.getWidgetAddressPosition(context, appWidgetId);

        DebugLog.logd("[" + appWidgetId + "]: " + lastPosition);

        if (!addList.isEmpty()) {

            // Steps forward and wraps to the start: with 3 addresses, position 1 gives 2 and
            // position 2 gives 0. A missing entry (-1) also lands on 0.
            if (lastPosition < addList.size() - 1) {
                data = addList.get(lastPosition + 1);
                String addressId = addressId(data);
                WidgetStateStore.saveWidgetAddress(context, appWidgetId, addressId, lastPosition + 1);

            } else {
                data = addList.get(0);
                String addressId = addressId(data);
                WidgetStateStore.saveWidgetAddress(context, appWidgetId, addressId, 0);
            }
        }

        // Runs even when the list is empty and nothing was saved.
        AppUtils.updateWidgets(context);

        DebugLog.logd("-> [" + appWidgetId + "]: " + WidgetStateStore.getWidgetAddressPosition(context, appWidgetId));

    }

    public void showPreviousAddress(Context context, int appWidgetId) {
        List<Address> addList = ApplicationModules.getAddressList(context);
        Address data;

        int lastPosition = WidgetStateStore.getWidgetAddressPosition(context, appWidgetId);

        DebugLog.logd("[" + appWidgetId + "]: " + lastPosition);

        if (!addList.isEmpty()) {

            // Steps back only from a position in 1..size-1. Position 0, -1 or anything past the
            // end wraps to the last entry: with 3 addresses, 0 gives 2 and 7 gives 2.
            if (lastPosition > 0 && lastPosition <= addList.size() - 1) {
                data = addList.get(lastPosition - 1);
                String addressId = addressId(data);
                WidgetStateStore.saveWidgetAddress(context, appWidgetId, addressId, lastPosition - 1);

            } else {
                data = addList.get(addList.size() - 1);
                String addressId = addressId(data);
                WidgetStateStore.saveWidgetAddress(context, appWidgetId, addressId, addList.size() - 1);
            }
        }

        AppUtils.updateWidgets(context);

        DebugLog.logd("-> [" + appWidgetId + "]: " + WidgetStateStore.getWidgetAddressPosition(context, appWidgetId));
    }
}
