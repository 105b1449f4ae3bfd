/*
 * Handles connectivity broadcasts for the main activity. When online, it closes the no-network
 * dialog, loads ads, and then either requests the current location or reloads the saved addresses.
 * When offline, it hides the progress indicator and shows a long toast. A failed connectivity
 * check counts as offline. Any exception raised while handling is caught, so it does not propagate
 * out of onReceive.
 */
package com.selsatix.weather.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.util.AppUtils;

import java.lang.reflect.Type;

class NetworkStateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    NetworkStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected;
        try {
            isConnected = AppUtils.isNetworkConnected(activity);
        } catch (Exception ignore) {
            isConnected = false;
        }

        try {
            if (isConnected) {
                if (activity.networkDialog != null && activity.networkDialog.isShowing()) {
                    activity.networkDialog.dismiss();
                }
                // This token lets the preference helper rebuild the stored object as an Address.
                Type itemAddress = new CachedAddressToken(activity).getType();
                activity.loadAds();
                boolean isCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", activity);
                Address addressCurrentLocation = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", itemAddress, activity);
                // A fresh location fix is requested only when current-location mode is on and no
                // address is cached. For example, with the mode on and an address cached, the code
                // falls through to reloadAddresses.
                if (addressCurrentLocation == null && isCurrentLocation) {
                    activity.requestCurrentLocation(true);
                } else {
                    activity.reloadAddresses();
                }
            } else {
                activity.dismissProgress();
                Toast.makeText(activity.getContext(), activity.getContext().getString(R.string.network_not_found), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignore) {
        }
    }
}
