package com.selsatix.weather.free.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

/**
 * A StringRequest whose body is always decoded as UTF-8, whatever charset the response headers
 * name.
 */
class Utf8StringRequestAlt extends StringRequest {
    final NetworkClient owner;

    Utf8StringRequestAlt(NetworkClient owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result = null;
        try {
            // The bytes are decoded here as UTF-8 on every response, not by the header charset.
            String utf8String = new String(response.data, "UTF-8");
            // The cache entry is still built from the response headers, so caching follows the
            // server's cache directives.
            result = Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
        }
        return result;
    }
}
