/*
 * Completes a history request for WeatherRequester. It clears hourlyPending and applies the same
 * "timezone" and "hourly" content check as the forecast path. On success the requested time goes
 * back as the extra argument in string form, so a time of 1500000000 arrives as "1500000000".
 * Errors carry an empty message.
 */
package com.selsatix.weather.free.network;

class HourlyWeatherCallback implements ResponseCallback {
	final WeatherRequester owner;
	final long requestTime;

	HourlyWeatherCallback(WeatherRequester owner, long requestTime) {
		this.owner   = owner;
		this.requestTime = requestTime;
	}

	@Override
	public void onResult(boolean successful, Object data) {
		owner.hourlyPending = false;
		if (successful) {
			String response = String.valueOf(data);
			if (response != null && !response.isEmpty()
					&& response.contains("timezone")
					&& response.contains("hourly")) {

				if (owner.listener != null)
					owner.listener.onSuccess(owner.hourlyRequestType, response,  String.valueOf(requestTime));

			} else if (owner.listener != null)
				owner.listener.onError(owner.hourlyRequestType, -101, "");

		}
		else if(owner.listener!=null)
			owner.listener.onError(owner.hourlyRequestType, -101, "");
	}

}
