/*
 * Click handler for the edit control of MyLocationActivity. It delegates entirely to
 * enterEditMode.
 */
package com.selsatix.weather.free.activities;

import android.view.View;

class MyLocationEditListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationEditListener(MyLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.enterEditMode();
    }
}
