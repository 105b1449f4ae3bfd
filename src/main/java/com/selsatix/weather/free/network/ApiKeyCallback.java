/*
 * Handles the answer to the key request started by LocationDetector.requestApiKey. It marks the
 * key step idle and cancels both timeouts, then treats an empty answer, or one containing Volley
 * or exception text, as a -101 error. A usable key is saved to preferences when it differs from
 * the stored one, and detectLocation is called again; that call now finds a stored key and moves
 * on to the IP lookup.
 */
package com.selsatix.weather.free.network;

import android.content.Context;

import com.utility.DebugLog;
import com.selsatix.weather.free.database.PreferenceHelper;

class ApiKeyCallback implements ResponseCallback {
	final LocationDetector owner;
	final Context context;
	
	ApiKeyCallback(LocationDetector owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onResult(boolean successful, Object data) {
		owner.keyIdle = true;
		owner.handler.removeCallbacks(owner.addressTimeoutTask);
		owner.handler.removeCallbacks(owner.keyTimeoutTask);
		if (successful) {
			String key = String.valueOf(data);
			DebugLog.loge("apiKey received");
			if (key.isEmpty() || key.contains("com.android.volley")
					|| key.contains("Exception")) {
				if (owner.listener != null) {
					owner.inProgress = false;
					owner.listener.onError(owner.requestType, -101,
							"Detect current location failed.");
				}
				return;
			}

			// Comparing first leaves the preference untouched when the same key comes back.
			if (!key.equals(PreferenceHelper.getApiKeyFindLocation(context))) {
				PreferenceHelper.saveApiKeyFindLocation(context, key);
			}

			owner.detectLocation(context);
			return;
		}
		owner.inProgress = false;
		if (owner.listener != null)
			owner.listener.onError(owner.requestType, -101, "Detect current location failed.");
	}
}
