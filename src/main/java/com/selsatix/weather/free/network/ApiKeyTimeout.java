/*
 * Fires ten seconds after the key request; while keyIdle is still false it cancels the request
 * tagged REQUEST_TAG_GET_KEY and reports a -101 error to the detector's listener.
 */
package com.selsatix.weather.free.network;

import com.utility.DebugLog;

class ApiKeyTimeout implements Runnable {
	final LocationDetector owner;
	
	ApiKeyTimeout(LocationDetector owner) {
		this.owner = owner;
    }
	
	@Override
	public void run() {
		if (!owner.keyIdle) {
			DebugLog.loge("Cancel get API key");
			BaseApplication.getInstance()
					.getRequestQueue().cancelAll("REQUEST_TAG_GET_KEY");
			if (owner.listener != null)
				owner.listener.onError(owner.requestType, -101, "Detect current location failed.");
		}
	}
	
}
