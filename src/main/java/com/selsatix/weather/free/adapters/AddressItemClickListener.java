/*
 * Handles a tap on one MyLocationAdapter row, at the position captured when the row was bound: in
 * edit mode it toggles that row's formatted address in the selection, otherwise it reports a plain
 * tap (not a long click) to the adapter's callback.
 */
package com.selsatix.weather.free.adapters;

import android.view.View;

class AddressItemClickListener implements View.OnClickListener {

    private final MyLocationAdapter adapter;
    private final int position;

    AddressItemClickListener(MyLocationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.editMode) {
            adapter.toggleSelection(adapter.addresses.get(position).getFormatted_address());
        } else {
            adapter.callback.onItemClick(view, position, false);
        }
    }

}
