/*
 * Posted ten seconds after a history request; while hourlyPending is still true, it cancels
 * requests tagged GET_WEATHER_DATA_HOURLY and reports a -101 error under the hourly request type.
 */
package com.selsatix.weather.free.network;

import com.utility.DebugLog;

class HourlyWeatherTimeout implements Runnable {
	final WeatherRequester owner;

	HourlyWeatherTimeout(WeatherRequester owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.hourlyPending) {
			DebugLog.loge("Cancel get weather data hourly");
			BaseApplication
					.getInstance()
					.getRequestQueue().cancelAll("GET_WEATHER_DATA_HOURLY");
			if (owner.listener != null)
				owner.listener.onError(owner.hourlyRequestType, -101, "");
		}
	}

}
