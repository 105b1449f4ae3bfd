/*
 * Fetches forecast and history weather data for one listener. getWeatherData and
 * getWeatherDataIfStale30 skip the network when the last update is recent and report a -101 error
 * instead; otherwise they call requestWeatherData. Each request is paired with a ten second
 * timeout task on a lazily created handler. The pending and hourlyPending fields are shared with
 * the callback and timeout classes. While a history request is in flight, both a new history
 * request and a new forecast request are refused.
 */
package com.selsatix.weather.free.network;

import android.os.Handler;
import android.util.Log;

import com.utility.DebugLog;
import com.selsatix.weather.free.util.AppUtils;

public class WeatherRequester {

	WeatherListener listener;
	RequestType requestType = RequestType.WEATHER_REQUEST;
	RequestType hourlyRequestType = RequestType.WEATHER_REQUEST_HOURLY;


	public WeatherRequester(WeatherListener listener) {
		this.listener = listener;
	}

	public WeatherRequester(RequestType requestType, WeatherListener listener) {
		this.listener = listener;
		this.requestType = requestType;
	}

	boolean pending = false;
	boolean hourlyPending = false;
	/**
	 * Sent back as the message on forecast errors and as the extra argument on forecast success.
	 */
	String extra = "";
	private Handler timeoutHandler;
	private Handler hourlyTimeoutHandler;

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public void setPending(boolean pending)
	{
		this.pending = pending;
	}

	Runnable timeoutTask = new DailyWeatherTimeout(this);

	Runnable hourlyTimeoutTask = new HourlyWeatherTimeout(this);

	public void getWeatherData(double latitude, double longitude,
			long updatedTime) {

		DebugLog.loge("getWeatherData");
		// Skips the request when the last update was less than 5 minutes ago. For example, an
		// update 3 minutes ago is 180000 ms, which is under 300000, so a -101 error goes out and
		// nothing is sent. A zero or negative time always fetches.
		if(updatedTime > 0 && (System.currentTimeMillis()-updatedTime < (5*60*1000))) {
			Log.d(this.getClass().getSimpleName(),"\nRETURN WHEN request lower 15 minutes:: \nCurrent Time: "+ AppUtils.formatDate(System.currentTimeMillis(),"HH:mm:ss")+"\nUpdated Time: "+AppUtils.formatDate(updatedTime,"HH:mm:ss"));

			if (listener != null)
				listener.onError(requestType, -101, extra);

		} else
			requestWeatherData(latitude, longitude);
	}
	public void getWeatherDataIfStale30(double latitude, double longitude, long updatedTime) {

		// Same rule with a 30 minute window, which is 1800000 ms.
		if(updatedTime > 0 && (System.currentTimeMillis()-updatedTime < (30 *60*1000))) {
			Log.e(this.getClass().getSimpleName(),"\nRETURN WHEN request lower 30 minutes:: \nCurrent Time: "+ AppUtils.formatDate(System.currentTimeMillis(),"HH:mm:ss")+"\nUpdated Time: "+AppUtils.formatDate(updatedTime,"HH:mm:ss"));

			if (listener != null)
				listener.onError(requestType, -101, extra);

		} else
			requestWeatherData(latitude, longitude);
	}


	private void requestWeatherData(double latitude, double longitude) {
		if (hourlyPending) {
			// Do not send new request because we are fetching weather data hourly with daily request
			if (listener != null)
				listener.onError(requestType, -101, extra);
		} else {
			hourlyPending = false;
			// The tag includes the request type's text, so requesters with different types cancel
			// only their own earlier request.
			new NetworkClient().sendRequest(UrlBuilder.buildForecastUrl(latitude,
					longitude), "GET_WEATHER_DATA"+requestType.toString(), true ,new DailyWeatherCallback(this));

			if (timeoutHandler == null)
				timeoutHandler = new Handler();

			timeoutHandler.removeCallbacks(timeoutTask);
			timeoutHandler.postDelayed(timeoutTask, 10000);
		}
	}

	

	public void getHourlyWeatherData(double latitude, double longitude, long time) {

		if (hourlyPending) {
			// Do not send new request because we are fetching weather
			// data hourly with daily request
			if (listener != null)
				listener.onError(hourlyRequestType, -101, "");
		} else {

			// Set before sending, so any further call is refused until HourlyWeatherCallback
			// clears the flag.
			hourlyPending = true;
			new NetworkClient().sendRequest(
					UrlBuilder.buildHistoryUrl(latitude, longitude, time), "GET_WEATHER_DATA"+hourlyRequestType.toString(), true,
					new HourlyWeatherCallback(this, time));

			if (hourlyTimeoutHandler == null)
				hourlyTimeoutHandler = new Handler();

			hourlyTimeoutHandler.removeCallbacks(hourlyTimeoutTask);
			hourlyTimeoutHandler.postDelayed(hourlyTimeoutTask, 10000);
		}
	}



}
