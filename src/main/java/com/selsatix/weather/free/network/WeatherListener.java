/*
 * Receives the outcome of a request tagged with its RequestType: the data and an extra string on
 * success, or an error code and a message on failure.
 */
package com.selsatix.weather.free.network;

public interface WeatherListener {
	public void onSuccess(RequestType type, String data, String extra);
	
	public void onError(RequestType type, int errorCode, String message);
}
