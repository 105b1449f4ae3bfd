// Stand-in for play-services-ads' NativeExpressAdView, which no registry serves: like AdView, it
// never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
