/*
 * Builds request URLs. The IP lookup URL is a base address followed directly by the key. Every
 * other builder writes a version=1 query that names a type number, an app id and the real target
 * request, encodes the whole query with AppUtils.encodeData, and sends it as the single param
 * value to the address returned by apiUrl. Both base addresses can be overridden through system
 * properties.
 */
package com.selsatix.weather.free.network;

import com.utility.DebugLog;
import com.selsatix.weather.free.util.AppUtils;

import java.text.DecimalFormat;

public class UrlBuilder {

	/**
	 * The proxy's address, from the setting "weather.api.url"; a run points it elsewhere.
	 */
	static String apiUrl() {
		return System.getProperty("weather.api.url", "https://api.weather.example/api.php");
	}

	public static String buildIpLookupUrl(String keyIpLookup) {
		final String ipLookupUrl = System.getProperty("weather.iplookup.url", "https://ipfind.co/me?auth=");

		// The key is appended as it is, so a key of "abc" gives the base followed by abc.
		final String url = ipLookupUrl + keyIpLookup;
		return url;
	}

	public static String buildApiKeyRequestUrl() {
		StringBuilder url = new StringBuilder("version=1&");
		url.append("type=1");
		url.append("&app_id=").append("YOUR_APP_ID");
		url.append("&request=").append("https://ipfind.co/me?auth=TOH_KEY");
		String param = AppUtils.encodeData(url.toString());

		DebugLog.loge("URL: " + url.toString());
		return (apiUrl() + "?param=" + param).trim();
	}

	public static String buildReverseGeocodeUrl(double lat, double lon) {
		DecimalFormat df = new DecimalFormat("#.####");
		String latitude = df.format(lat);
		latitude = latitude.replaceAll("\\,", ".");
		String longitude = df.format(lon).replaceAll("\\,", ".");
		longitude = longitude.replaceAll("\\,", ".");

		StringBuilder url = new StringBuilder("version=1&");
		url.append("type=4");
		url.append("&app_id=").append("YOUR_APP_ID");
		// The target request takes the raw doubles through StringBuilder.append, so 51.5 and -0.12
		// give latlng=51.5,-0.12.
		url.append("&request=").append(
				"https://maps.googleapis.com/maps/api/"
						+ "geocode/json?" + "latlng=").append(lat).append(",")
				.append(lon).append("&key=TOH_KEY");

		String param = AppUtils.encodeData(url.toString());

		DebugLog.loge("URL: " + url.toString());
		return (apiUrl() + "?param=" + param).trim();
	}

	public static String buildGeocodeUrl(String address) {
		StringBuilder url = new StringBuilder("version=1&");
		url.append("type=4");
		url.append("&app_id=").append("YOUR_APP_ID");
		url.append("&request=").append(
				"https://maps.googleapis.com/maps/api/"
						+ "geocode/json?" + "address=");
		// The address is URL-encoded before it is joined because it sits inside the target's own
		// query string; encodeData then encodes the whole request again.
		url.append(AppUtils.urlEncode(address)).append("&key=TOH_KEY");
		String param = AppUtils.encodeData(url.toString());

		DebugLog.loge("URL: " + url.toString());
		return (apiUrl() + "?param=" + param).trim();
	}

	public static String buildForecastUrl(double lat, double lon) {
		DecimalFormat df = new DecimalFormat("#.00");
		String latitude = df.format(lat);
		latitude = latitude.replaceAll("\\,", ".");
		String longitude = df.format(lon).replaceAll("\\,", ".");
		longitude = longitude.replaceAll("\\,", ".");

		StringBuilder url = new StringBuilder("version=1&");
		url.append("type=2");
		url.append("&app_id=").append("YOUR_APP_ID");
		url.append("&request=").append("https://api.forecast.io/forecast/TOH_KEY/");
		// The coordinates follow the key path segment as lat,lon, so 40.7 and -74.0 give
		// 40.7,-74.0.
		url.append("" + lat).append(",").append(lon);

		String param = AppUtils.encodeData(url.toString());

		DebugLog.loge("URL: " + url.toString());
		return (apiUrl() + "?param=" + param).trim();
	}

	public static String buildHistoryUrl(double lat, double lon, long time) {
		StringBuilder url = new StringBuilder("version=1&");
		url.append("type=5");
		url.append("&app_id=").append("YOUR_APP_ID");
		url.append("&request=").append("https://api.forecast.io/forecast/TOH_KEY/");
		url.append("" + lat).append(",").append(lon);
		// The time is appended as a third comma-separated value, which gives lat,lon,time.
		url.append("," + time);

		String param = AppUtils.encodeData(url.toString());

		DebugLog.loge("URL: " + url.toString());
		return (apiUrl() + "?param=" + param).trim();
	}
}
