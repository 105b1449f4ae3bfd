/*
 * Confirm button of the delete dialog: in edit mode it deletes every selected address, otherwise
 * only the row at the position captured when the dialog was opened.
 */
package com.selsatix.weather.free.adapters;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final MyLocationAdapter adapter;
    private final int position;

    DeleteConfirmListener(MyLocationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (adapter.editMode) {
            adapter.deleteSelected();
        } else {
            adapter.deleteAt(position);
        }
    }

}
