/*
 * Logs a Volley error through DebugLog with an "HH:mm:ss" time stamp. It then calls the
 * ResponseCallback with true and the VolleyError object itself as the payload, not its string
 * form.
 */
package com.selsatix.weather.free.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.utility.DebugLog;
import com.utility.UtilsLib;

class TimeLoggingErrorListener implements Response.ErrorListener {
    final NetworkClient owner;
    final ResponseCallback callback;

    TimeLoggingErrorListener(NetworkClient owner, ResponseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DebugLog.loge("TIME: " + UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss") + "\n" + error);
        if (callback != null)
            callback.onResult(true, error);
    }
}
