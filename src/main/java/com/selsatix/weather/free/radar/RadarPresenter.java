/*
 * Keeps the radar screen on one saved address. It reads the address list from ApplicationModules
 * and tracks a selected index with its coordinates and location key. It turns these, the stored
 * radar type and the unit settings into a URL for the view. restoreSelection picks the start
 * address from the key, nextAddress and previousAddress step with wrap-around, and selectAddress
 * picks one by formatted text; each can end in showSelectedAddress, which sets coordinates and key
 * and then calls loadRadarUrl. View calls are made only while a view is attached.
 */
package com.selsatix.weather.free.radar;

import android.content.Context;

import com.selsatix.weather.free.base.Presenter;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.AppSettings;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.radarlayers.RadarSource;
import com.selsatix.weather.free.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RadarPresenter extends Presenter<RadarView> {

    /**
     * Last read of the saved addresses; most methods replace it with a fresh read before use, and
     * several check it for null.
     */
    private List<Address> addresses = new ArrayList<>();
    /**
     * Coordinates joined by AppUtils.joinValues; restoreSelection compares it against each address
     * and showSelectedAddress rewrites it after each selection.
     */
    private String locationKey = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    private int addressIndex = 0;

    private String temperatureUnit = "";
    private String distanceUnit = "";
    private AppSettings settings;
    private Context context;

    public RadarPresenter(Context context, String locationKey) {
        this.locationKey = locationKey;
        this.context = context;
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Units are reapplied first so buildRadarUrl gets the current settings, which the view also
     * receives through onSettingsChanged.
     */
    public void loadRadarUrl() {
        applySettings();

        String radarType = PreferenceHelper.getRadarType(context);
        String url = RadarSource.buildRadarUrl(radarType, latitude, longitude, settings);

        if (getView() != null) {
            getView().loadRadarPage(url);
        }
    }

    /**
     * With a null list, this returns without selecting anything; an empty key selects the first
     * address. If no address matches the key, the index stays unchanged and nothing is shown.
     */
    public void restoreSelection() {
        applySettings();
        loadAddresses();

        if (addresses == null) {
            return;
        }

        if (locationKey.isEmpty()) {
            addressIndex = 0;
            showSelectedAddress();
            return;
        }

        // Select the address whose coordinates match the saved location key
        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);

            if (address == null) {
                continue;
            }

            try {
                String key = AppUtils.joinValues(
                        address.getGeometry().getLocation().getLat(),
                        address.getGeometry().getLocation().getLng()
                );

                // A match needs the key built with the same joinValues formatting, as
                // showSelectedAddress does.
                if (key.equals(locationKey)) {
                    addressIndex = i;
                    showSelectedAddress();
                    return;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The previous and next controls are shown only for two or more addresses; with one address a
     * step would wrap back to itself.
     */
    public void loadAddresses() {
        addresses = ApplicationModules.getAddressList(context);

        if (getView() != null && addresses != null) {
            if (addresses.size() > 1) {
                getView().setNavigationVisible(true);
            } else {
                getView().setNavigationVisible(false);
            }
        }
    }

    /**
     * Any exception in the update is caught, so a bad address stops it silently.
     */
    public void showSelectedAddress() {
        try {

            if (addresses.isEmpty()) {
                return;
            }

            // Example: index 3 with a three-item list becomes 2.
            if (addressIndex >= addresses.size()) {
                addressIndex = addresses.size() - 1;
            }

            addresses = ApplicationModules.getAddressList(context);
            Address address = addresses.get(addressIndex);
            latitude = address.getGeometry().getLocation().getLat();
            longitude = address.getGeometry().getLocation().getLng();
            // Keeping the key in step with the shown address lets a later restoreSelection come
            // back to it.
            locationKey = AppUtils.joinValues(latitude, longitude);

            loadRadarUrl();

            if (getView() != null) {
                getView().onAddressChanged(address);
            }
        } catch (Exception ignored) {
        }
    }

    public String getFirstAddressText() {
        addresses = ApplicationModules.getAddressList(context);

        if (!addresses.isEmpty()) {
            return addresses.get(0).getFormatted_address();
        }

        return "";
    }

    /**
     * If no address has this text, the index stays and the current address is shown again; a null
     * text or missing view does nothing.
     */
    public void selectAddress(String addressText) {
        loadAddresses();

        if (addresses == null) {
            return;
        }

        if (addressText != null && getView() != null) {
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).getFormatted_address().equals(addressText)) {
                    addressIndex = i;
                    break;
                }
            }

            showSelectedAddress();
        }
    }

    /**
     * Wraps from last to first: with three addresses, index 2 becomes 0. Nothing moves while no
     * view is attached.
     */
    public void nextAddress() {
        addresses = ApplicationModules.getAddressList(context);

        if (addresses == null || addresses.isEmpty()) {
            return;
        }

        if (getView() != null) {
            if (addressIndex < addresses.size() - 1) {
                addressIndex++;
            } else {
                addressIndex = 0;
            }

            showSelectedAddress();
        }
    }

    /**
     * Wraps from first to last: with three addresses, index 0 becomes 2.
     */
    public void previousAddress() {
        addresses = ApplicationModules.getAddressList(context);

        if (addresses == null || addresses.isEmpty()) {
            return;
        }

        if (getView() != null) {
            if (addressIndex > 0) {
                addressIndex--;
            } else {
                addressIndex = addresses.size() - 1;
            }

            showSelectedAddress();
        }
    }

    /**
     * Each preference is a string read with Boolean.parseBoolean, so only a case-insensitive
     * "true" gives F or Kmh; a missing or other value gives C and Mph.
     */
    private void applySettings() {
        if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context))) {
            temperatureUnit = "F";
        } else {
            temperatureUnit = "C";
        }

        if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", context))) {
            distanceUnit = "Kmh";
        } else {
            distanceUnit = "Mph";
        }

        settings = new AppSettings(temperatureUnit, distanceUnit);

        if (getView() != null) {
            getView().onSettingsChanged(settings);
        }
    }
}
