package com.selsatix.weather.free.activities;

import android.view.View;

class MyLocationToggleListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationToggleListener(MyLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before the adapter exists. In edit mode, a tap leaves it and swaps
        // delete back to edit. Otherwise it selects the first entry.
        if (activity.adapter != null) {
            if (activity.adapter.isEditMode()) {
                activity.editMode = false;
                activity.deleteButton.setVisibility(View.GONE);
                activity.editButton.setVisibility(View.VISIBLE);
                activity.adapter.setEditMode(false);
            } else {
                activity.adapter.setSelectedPosition(0);
            }
        }
    }
}
