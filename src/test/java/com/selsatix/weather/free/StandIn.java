package com.selsatix.weather.free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.WeatherServer;

/**
 * Starts the stand-in server once, points the app's two base URLs at it, and waits for answers
 * that Volley hands to the main looper, letting the app's own clock run as they come.
 */
public final class StandIn {
    private static WeatherServer server;

    /**
     * The server is made once per JVM, but both URLs are set again on every call, because a test
     * may point the API URL at port 1.
     */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = new WeatherServer(0);
        }
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getPort() + "/api.php");
        System.setProperty("weather.iplookup.url", "http://127.0.0.1:" + server.getPort() + "/me?auth=");
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Each round advances the looper clock 25 ms and sleeps 25 ms. It gives up after 200
        // rounds (about 5 s) and returns even if done is still false.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
