/*
 * Receives the IP-lookup answer for a LocationDetector. It clears the detector's busy flags and
 * cancels both pending timeout tasks, so neither timeout can report a second error afterwards. It
 * then passes the response text to onSuccess, or reports a -101 error when the request failed.
 */
package com.selsatix.weather.free.network;

class AddressCallback implements ResponseCallback {
	final LocationDetector owner;
	
	AddressCallback(LocationDetector owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean successful, Object data) {
		owner.inProgress = false;
		owner.addressIdle = true;
		
		owner.handler.removeCallbacks(owner.addressTimeoutTask);
		owner.handler.removeCallbacks(owner.keyTimeoutTask);
		if (successful) {
			owner.listener.onSuccess(owner.requestType, String.valueOf(data), "");
		} else {
			if (owner.listener != null)
				owner.listener.onError(owner.requestType, -101, "Detect current location failed.");

		}
	}
}
