/*
 * Completes a forecast request for WeatherRequester. It clears the pending flag, then passes the
 * response to onSuccess only when the text is non-empty and contains both "timezone" and "hourly".
 * Any other text, or a failed request, becomes a -101 error that carries the requester's extra
 * string.
 */
package com.selsatix.weather.free.network;

class DailyWeatherCallback implements ResponseCallback {
	final WeatherRequester owner;

	DailyWeatherCallback(WeatherRequester owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean successful, Object data) {
		owner.pending = false;
		if (successful) {
			String response = String.valueOf(data);
			if (response != null && !response.isEmpty()
					&& response.contains("timezone")
					&& response.contains("hourly")) {

				if (owner.listener != null)
					owner.listener.onSuccess(owner.requestType, response, owner.extra);
			} else if (owner.listener != null)
				owner.listener.onError(owner.requestType, -101, owner.extra);

		}
		else if(owner.listener!=null)
			owner.listener.onError(owner.requestType, -101, owner.extra);
	}
}
