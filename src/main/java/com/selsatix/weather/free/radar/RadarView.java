/*
 * Methods the radar presenter calls on its screen: settings, address and page updates and arrow
 * visibility. It also combines the MvpView, DataCallback and RadarTypeListener callbacks.
 */
package com.selsatix.weather.free.radar;

import com.selsatix.weather.free.base.MvpView;
import com.selsatix.weather.free.fragments.DataCallback;
import com.selsatix.weather.free.models.AppSettings;
import com.selsatix.weather.free.models.Location.Address;

public interface RadarView extends MvpView, DataCallback, RadarTypeListener {
    void onSettingsChanged(AppSettings settings);

    void onAddressChanged(Address address);

    void loadRadarPage(String url);

    void setNavigationVisible(boolean show);
}
