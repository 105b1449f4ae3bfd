/*
 * Builds Volley GET string requests and adds them to the shared BaseApplication queue under a
 * caller's tag, first cancelling earlier requests with that tag when cancelOld is true. The four
 * send methods differ in the pair of listeners attached and in retry settings. Three of them use a
 * 5 second timeout with no retries, while sendRequestWithContext keeps Volley's default policy.
 * None of them caches responses, and an exception while queueing is caught and dropped.
 */
package com.selsatix.weather.free.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.utility.DebugLog;
import com.utility.UtilsLib;

public class NetworkClient {
	

	public void sendRequest(String url, final String tag, boolean cancelOld,
			final ResponseCallback callback) {
		final StringRequest request = new Utf8StringRequest(
				this,
				Method.GET,
				url,
				new StringResponseListener(this, callback),
				new TimeLoggingErrorListener(this, callback));

		// A 5000 ms timeout with 0 retries and a backoff multiplier of 0 gives one attempt, which
		// fails after about five seconds without a response.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
		request.setShouldCache(false);

		try {

			// Cancelling first lets a newer call with the same tag replace an older one still in
			// flight; Volley delivers nothing for a cancelled request.
			if (cancelOld) {
				BaseApplication.getInstance()
						.getRequestQueue().cancelAll(tag);
			}
			BaseApplication.getInstance()
					.addToRequestQueue(request, tag);

		} catch (Exception e) {
		}

		DebugLog.loge("getResponseFromRequestGet TIME: "
				+ UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm:ss"));

	}

	public void sendWeatherRequest(String url, final String tag,
			boolean cancelOld, final WeatherListener listener,
			final RequestType type) {
		final StringRequest request = new Utf8StringRequest(
				this,
				Method.GET,
				url,
				new WeatherResponseListener(this, listener, type),
				new NetworkErrorListener(this, listener, type));


		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
		request.setShouldCache(false);

		try {

			if (cancelOld) {
				BaseApplication.getInstance()
						.getRequestQueue().cancelAll(tag);
			}
			BaseApplication.getInstance()
					.addToRequestQueue(request, tag);

		} catch (Exception e) {
		}
	}
	
	public void sendWeatherRequestWithTag(String url, final String tag, boolean cancelOld, final WeatherListener listener, 
			final RequestType type, final String extra) {
		final StringRequest request = new Utf8StringRequest(this, Method.GET, url,
				new TaggedResponseListener(this, listener, type, extra),
				new LoggingNetworkErrorListener(this, listener, type));
		
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
		request.setShouldCache(false);
		
		try {
			
			if(cancelOld)
				BaseApplication.getInstance().getRequestQueue()
						.cancelAll( tag);
			BaseApplication.getInstance().addToRequestQueue(request,
					tag);

			DebugLog.loge("getResponseFromRequestGet TIME: "
					+  UtilsLib.getDateTime(System.currentTimeMillis(),"HH:mm:ss"));
			
		} catch (Exception e) {
		}
	}

	/**
	 * No retry policy is set here, so Volley's defaults apply; results reach the callback through
	 * CountryCodeListener or ErrorCallbackListener.
	 */
	public void sendRequestWithContext(Context context, String url, final String tag,
			boolean cancelOld, final ResponseCallback callback) {
		final StringRequest request = new Utf8StringRequest(
				this,
				Method.GET,
				url,
				new CountryCodeListener(this, callback),
				new ErrorCallbackListener(this, callback));

		request.setShouldCache(false);

		try {

			if (cancelOld) {
				BaseApplication.getInstance()
						.getRequestQueue().cancelAll(tag);
			}
			BaseApplication.getInstance()
					.addToRequestQueue(request, tag);

		} catch (Exception e) {
		}
		
	}

}
