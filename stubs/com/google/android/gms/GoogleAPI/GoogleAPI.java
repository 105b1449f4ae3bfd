// Stand-in for the third-party GoogleAPI hook (not Play services), which no registry serves: the
// app calls it when its first screen opens; here it does nothing.
package com.google.android.gms.GoogleAPI;

import android.app.Activity;

public class GoogleAPI {

    public static void setting(Activity activity) {
    }
}
