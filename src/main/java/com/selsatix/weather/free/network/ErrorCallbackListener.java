/*
 * Forwards every Volley error to a ResponseCallback as a failure, with the error's string form as
 * the payload, and does nothing when no callback was given.
 */
package com.selsatix.weather.free.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorCallbackListener implements Response.ErrorListener {
    final NetworkClient owner;
    final ResponseCallback callback;

    ErrorCallbackListener(NetworkClient owner, ResponseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null)
            callback.onResult(false, String.valueOf(error));
    }
}
