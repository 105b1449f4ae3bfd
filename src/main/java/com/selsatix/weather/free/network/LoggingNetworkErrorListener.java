/*
 * Logs each Volley error to the Android log and to DebugLog with a wall-clock time stamp. It then
 * turns the error's class into a numeric code and reports it through WeatherListener.onError for
 * the RequestType given at construction. The message text is always "Network Error", so only the
 * code tells the cases apart.
 */
package com.selsatix.weather.free.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.utility.DebugLog;
import com.utility.UtilsLib;

class LoggingNetworkErrorListener implements Response.ErrorListener {
    final NetworkClient owner;
    final WeatherListener callback;
    final RequestType target;

    LoggingNetworkErrorListener(NetworkClient owner, WeatherListener callback, RequestType target) {
        this.owner = owner;
        this.callback = callback;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("VolleyError", error.toString());
        // The time is formatted as "HH:mm:ss", so an error at 14:05:09 logs "TIME: 14:05:09", a
        // line break, and then the error text.
        DebugLog.loge("TIME: " + UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss") + "\n" + error);
        if (callback != null) {
            // The order of these checks matters because in Volley NoConnectionError extends
            // NetworkError. Testing NetworkError first would report a lost connection as 102
            // instead of 201. An error that matches none of these classes is only logged.
            if (error instanceof TimeoutError) {
                callback.onError(target, 408, "Network Error"); // Timed out
            } else if (error instanceof NoConnectionError) {
                callback.onError(target, 201, "Network Error"); // Connection error
            } else if (error instanceof AuthFailureError) {
                callback.onError(target, 401, "Network Error"); // Authentication error
            } else if (error instanceof ServerError) {
                callback.onError(target, 100, "Network Error"); // Server error
            } else if (error instanceof NetworkError) {
                callback.onError(target, 102, "Network Error"); // Network error
            } else if (error instanceof ParseError) {
                callback.onError(target, 103, "Network Error"); // Parse error
            }
        }
    }
}
