/*
 * Volley success listener that decodes the raw response with AppUtils.decodeData, logs it and
 * passes it to the callback as a success. A null decode result becomes an empty string, so
 * callbacks always receive non-null text.
 */
package com.selsatix.weather.free.network;

import com.android.volley.Response.Listener;
import com.utility.DebugLog;
import com.selsatix.weather.free.util.AppUtils;

class StringResponseListener implements Listener<String> {
	final NetworkClient owner;
	final ResponseCallback callback;
	
	StringResponseListener(NetworkClient owner, ResponseCallback callback) {
		this.owner = owner;
		this.callback = callback;
    }
	
	@Override
	public void onResponse(String response) {
		deliverResponse(response);
	}

	public void deliverResponse(String response) {
		String data = AppUtils.decodeData(response);
		DebugLog.logd("response: " + data);
		if (callback != null)
			callback.onResult(true, data == null ? "" : data);
	}

}
