/*
 * Opens the delete confirmation dialog for the row whose position was captured when its delete
 * icon was bound.
 */
package com.selsatix.weather.free.adapters;

import android.view.View;

class DeleteIconClickListener implements View.OnClickListener {

    private final MyLocationAdapter adapter;
    private final int position;

    DeleteIconClickListener(MyLocationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showDeleteDialog(position);
    }

}
