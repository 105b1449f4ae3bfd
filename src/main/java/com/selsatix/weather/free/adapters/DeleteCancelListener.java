/*
 * Cancel button of the delete dialog: nothing is deleted and the selection is left as it was.
 */
package com.selsatix.weather.free.adapters;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    private final MyLocationAdapter adapter;

    DeleteCancelListener(MyLocationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { }

}
