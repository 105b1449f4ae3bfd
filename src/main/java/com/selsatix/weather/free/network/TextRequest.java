package com.selsatix.weather.free.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

class TextRequest extends StringRequest {
	final NetworkClient client;
	
	TextRequest(NetworkClient client, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.client = client;
	}


	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result = null;
		try {
			// Always decodes as UTF-8 and ignores any charset in the response headers.
			String parsed = new String(response.data, "UTF-8");
			result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {

		}
		return result;		
	}
	
}
