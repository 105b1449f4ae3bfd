/*
 * Runs on the LocationDetector's handler ten seconds after an address request is sent. If no
 * answer has set addressIdle back to true by then, it cancels queued requests tagged
 * GET_ADDRESS_FROM_NETWORK and reports a -101 error.
 */
package com.selsatix.weather.free.network;

import com.utility.DebugLog;

class AddressTimeout implements Runnable {
	final LocationDetector owner;
	
	AddressTimeout(LocationDetector owner) {
		this.owner = owner;
    }
	
	@Override
	public void run() {
		if (!owner.addressIdle) {
			DebugLog.loge("Cancel get location from network");
			BaseApplication.getInstance()
					.getRequestQueue().cancelAll("GET_ADDRESS_FROM_NETWORK");
			if (owner.listener != null)
				owner.listener.onError(owner.requestType, -101, "Detect current location failed.");
		}
	}
	
}
