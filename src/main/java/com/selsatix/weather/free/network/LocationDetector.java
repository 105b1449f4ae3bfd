/*
 * Finds the current location by IP in up to two network steps. detectLocation uses the stored
 * lookup key. When no key is stored and none has been requested yet, it first fetches one, and
 * ApiKeyCallback saves it and calls detectLocation again. Each step sets its idle flag to false
 * and posts the matching timeout task on the handler. The callbacks and timeouts in this package
 * read and reset these package-visible fields.
 */
package com.selsatix.weather.free.network;

import android.content.Context;
import android.os.Handler;

import com.utility.DebugLog;
import com.selsatix.weather.free.database.PreferenceHelper;

public class LocationDetector {
	private static int TIMEOUT_MS = 10000;//10 seconds

	/**
	 * Set once the key has been requested, so a stored key that is still empty does not start a
	 * second key request.
	 */
	private boolean keyRequested = false;

	Handler handler;

	RequestType requestType = RequestType.CURRENT_LOCATION_IP;
	WeatherListener listener;

	volatile boolean inProgress = false;
	volatile boolean keyIdle = true;
	volatile boolean addressIdle = true;

	public boolean isInProgress() {
		return inProgress;
	}

	public LocationDetector(WeatherListener listener) {
		this.listener = listener;

		handler = new Handler();
	}


	Runnable addressTimeoutTask = new AddressTimeout(this);


	Runnable keyTimeoutTask = new ApiKeyTimeout(this);

	public void detectLocation(Context context) {

		if(context!=null) {

			String key = PreferenceHelper.getApiKeyFindLocation(context);
			if (key.isEmpty() && !keyRequested) {
				requestApiKey(context);
			} else {
				DebugLog.loge("getAddressFromNetwork");
				addressIdle = false;
				inProgress = true;
				new NetworkClient().sendRequestWithContext(context, UrlBuilder.buildIpLookupUrl(key),
						"GET_ADDRESS_FROM_NETWORK", true,
						new AddressCallback(this));

				try {
					handler.removeCallbacks(addressTimeoutTask);
					handler.removeCallbacks(keyTimeoutTask);
					handler.postDelayed(addressTimeoutTask, TIMEOUT_MS);
				} catch (Exception e) {
				}
			}
		}
	}

	private void requestApiKey(Context context) {
		keyRequested = true;

		keyIdle = false;
		inProgress = true;
		new NetworkClient().sendRequest(UrlBuilder.buildApiKeyRequestUrl(),
				"REQUEST_TAG_GET_KEY", true, new ApiKeyCallback(this, context));

		try {
			handler.removeCallbacks(addressTimeoutTask);
			handler.removeCallbacks(keyTimeoutTask);
			handler.postDelayed(keyTimeoutTask, TIMEOUT_MS);
		} catch (Exception e) {

		}
	}

}
