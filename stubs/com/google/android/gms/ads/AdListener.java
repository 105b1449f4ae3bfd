// Stand-in for play-services-ads' AdListener, which no registry serves: the callbacks an ad view
// makes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
