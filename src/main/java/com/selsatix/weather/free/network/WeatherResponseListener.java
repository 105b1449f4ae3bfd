/*
 * Decodes each response body once with AppUtils.decodeData, logs the decoded text through
 * DebugLog, and passes it to WeatherListener.onSuccess for the RequestType given at construction,
 * with an empty tag.
 */
package com.selsatix.weather.free.network;

import com.android.volley.Response;
import com.utility.DebugLog;
import com.selsatix.weather.free.util.AppUtils;

class WeatherResponseListener implements Response.Listener<String> {
    final NetworkClient owner;
    final WeatherListener callback;
    final RequestType target;

    WeatherResponseListener(NetworkClient owner, WeatherListener callback, RequestType target) {
        this.owner = owner;
        this.callback = callback;
        this.target = target;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        String data = AppUtils.decodeData(response);
        DebugLog.logd("response: " + data);
        if (callback != null)
            callback.onSuccess(target, data, "");
    }
}
