/*
 * Posted by WeatherRequester ten seconds after a forecast request; if pending is still true, it
 * cancels requests tagged GET_WEATHER_DATA and reports a -101 error with the extra string.
 */
package com.selsatix.weather.free.network;

import com.utility.DebugLog;

class DailyWeatherTimeout implements Runnable {
	final WeatherRequester owner;
	
	DailyWeatherTimeout(WeatherRequester owner) {
		this.owner = owner;
    }
	
	@Override
	public void run() {
		if(owner.pending) {
		DebugLog.loge("Cancel get weather data");
		BaseApplication.getInstance()
				.getRequestQueue().cancelAll("GET_WEATHER_DATA");
		if(owner.listener!=null)
			owner.listener.onError(owner.requestType, -101, owner.extra);
		}
	}
	
}
