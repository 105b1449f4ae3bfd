/*
 * Turns a Volley string response into a success-or-failure call on a ResponseCallback by checking
 * whether the body contains the text "country_code".
 */
package com.selsatix.weather.free.network;

import com.android.volley.Response;

class CountryCodeListener implements Response.Listener<String> {
    final NetworkClient owner;
    final ResponseCallback callback;

    CountryCodeListener(NetworkClient owner, ResponseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        handleCountryResponse(response);
    }

    public void handleCountryResponse(String response) {
        // A null body, an empty body or one without "country_code" goes to the failure branch with
        // the fixed text "Server error". Otherwise the raw body is passed on unchanged.
        if (response != null && !response.isEmpty() && response.contains("country_code")) {
            if (callback != null)
                callback.onResult(true, response);
        } else {
            if (callback != null)
                callback.onResult(false, "Server error");
        }
    }
}
