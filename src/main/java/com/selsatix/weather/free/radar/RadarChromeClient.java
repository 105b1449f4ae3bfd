/*
 * Mirrors WebView load progress into the activity's progress text as a percentage, so 42 becomes
 * "42%". Any exception from the update is dropped.
 */
package com.selsatix.weather.free.radar;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RadarChromeClient extends WebChromeClient {
    final RadarActivity activity;

    RadarChromeClient(RadarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            activity.progressText.setText(newProgress + "%");
        } catch (Exception e) {
        }
    }
}
