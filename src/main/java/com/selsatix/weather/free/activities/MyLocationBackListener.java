/*
 * Click handler for the back control of MyLocationActivity. It delegates entirely to
 * closeAndReturn.
 */
package com.selsatix.weather.free.activities;

import android.view.View;

class MyLocationBackListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationBackListener(MyLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.closeAndReturn();
    }
}
