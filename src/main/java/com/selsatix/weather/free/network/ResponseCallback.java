/*
 * Single-method callback that reports whether a request succeeded, with a payload passed as an
 * Object.
 */
package com.selsatix.weather.free.network;

public interface ResponseCallback {
	public void onResult(boolean successful, Object data);
}
