// Stand-in for play-services-ads' AdSize, which no registry serves: an ad's size in dp.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Ignores both sizes, unlike the real AdSize, which keeps them.
     */
    public AdSize(int width, int height) {
    }
}
