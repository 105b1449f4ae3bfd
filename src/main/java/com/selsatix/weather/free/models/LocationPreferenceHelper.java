/*
 * Saves and reads one integer preference under the key "POSITION", handing both directions to
 * PreferenceHelper, so the setter and the getter share a single stored value.
 */
package com.selsatix.weather.free.models;

import android.content.Context;

import com.selsatix.weather.free.database.PreferenceHelper;

public class LocationPreferenceHelper {

	public LocationPreferenceHelper() {
	}

	public void setLocationPosition(int position, Context context) {
		PreferenceHelper.saveIntSPR("POSITION", position, context);
	}

	public int getLocationPosition(Context context) {
		return PreferenceHelper.getIntSPR("POSITION", context);
	}
}
