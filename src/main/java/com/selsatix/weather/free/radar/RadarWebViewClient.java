/*
 * Drives RadarActivity's loading overlay. When a page starts, it hides the WebView, shows the
 * progress layout and starts the 90-second timeout. When the page finishes, it reverses both and
 * cancels the pending timeout. If the timeout fires first, LoadTimeoutRunnable stops loading and
 * hides the overlay. Load errors go only to the default WebViewClient handling.
 */
package com.selsatix.weather.free.radar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RadarWebViewClient extends WebViewClient {
    final RadarActivity activity;

    RadarWebViewClient(RadarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.webView.setVisibility(View.GONE);
        activity.progressLayout.setVisibility(View.VISIBLE);
        // Each page start restarts the timeout, so a redirect chain gets 90 seconds from its last
        // start.
        activity.scheduleLoadTimeout();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            activity.progressLayout.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);

            // A handler is created here too, so removeCallbacks has one even if onPageFinished
            // arrives without an earlier onPageStarted. Exceptions during these view updates are
            // dropped.
            if (activity.loadTimeoutHandler == null)
                activity.loadTimeoutHandler = new Handler();
            activity.loadTimeoutHandler.removeCallbacks(activity.loadTimeoutTask);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
