/*
 * Decodes each response body with AppUtils.decodeData and passes it to WeatherListener.onSuccess
 * with the RequestType and the tag string given at construction. WeatherResponseListener passes an
 * empty tag instead.
 */
package com.selsatix.weather.free.network;

import com.android.volley.Response;
import com.utility.DebugLog;
import com.selsatix.weather.free.util.AppUtils;

class TaggedResponseListener implements Response.Listener<String> {
    final NetworkClient owner;
    final WeatherListener callback;
    final RequestType target;
    final String tag;

    TaggedResponseListener(NetworkClient owner, WeatherListener callback, RequestType target, String tag) {
        this.owner = owner;
        this.callback = callback;
        this.target = target;
        this.tag = tag;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        // The body is decoded here for the log and decoded a second time for the callback
        // argument.
        DebugLog.logd("response: " + AppUtils.decodeData(response));
        if (callback != null)
            callback.onSuccess(target, AppUtils.decodeData(response), tag);
    }
}
