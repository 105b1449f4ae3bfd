/*
 * Application subclass that keeps a static instance, set in onCreate, and one lazily created
 * Volley request queue, which every network class here reaches through getInstance.
 * addToRequestQueue tags each request so callers can later cancel by tag. A static ready flag is
 * only set and cleared by outside callers through markReady and clearReady.
 */
package com.selsatix.weather.free.network;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Class base of application
 * 
 */
public class BaseApplication extends MultiDexApplication {
	
	public static final String TAG = BaseApplication.class.getSimpleName();
	private RequestQueue requestQueue;
	private static BaseApplication instance;
	private static boolean ready = false;

	public static boolean isReady() {
		return ready;
	}

	public static void markReady() {
		ready = true;
	}

	public static void clearReady() {
		ready = false;
	}


	public static synchronized BaseApplication getInstance() {
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to the class name, so untagged requests still share one
		// tag that can be cancelled.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MultiDex.install(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Force garbage collection
		System.gc();

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
