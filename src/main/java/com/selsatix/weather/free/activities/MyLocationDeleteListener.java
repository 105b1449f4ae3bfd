package com.selsatix.weather.free.activities;

import android.view.View;

/**
 * Click handler for MyLocationActivity's delete button. It reads and changes the activity's fields
 * directly.
 */
class MyLocationDeleteListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationDeleteListener(MyLocationActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before the adapter exists. With no row selected, a tap leaves edit mode
        // and swaps delete back to edit. Otherwise it asks to delete the selected rows.
        if (activity.adapter != null) {
            if (activity.adapter.isSelectionEmpty()) {
                activity.editMode = false;
                activity.deleteButton.setVisibility(View.GONE);
                activity.editButton.setVisibility(View.VISIBLE);
                activity.adapter.setEditMode(false);
            } else {
                activity.adapter.showDeleteDialog(0);
            }
        }
    }
}
