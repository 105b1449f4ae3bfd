/*
 * Opens SearchLocationActivity for a result under request code 115. MyLocationActivity must check
 * for that same code when the result comes back.
 */
package com.selsatix.weather.free.activities;

import android.content.Intent;
import android.view.View;

class OpenSearchClickListener implements View.OnClickListener {
    final MyLocationActivity activity;

    OpenSearchClickListener(MyLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchLocationActivity.class);
        activity.startActivityForResult(intent, 115);
    }
}
