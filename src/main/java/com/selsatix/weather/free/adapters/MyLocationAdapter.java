/*
 * Shows saved addresses as rows and deletes them, one at a time from a row's delete icon or, in
 * edit mode, the rows picked by tapping. The selection is kept as formatted-address strings. Both
 * kinds of delete go through a confirmation dialog whose confirm listener calls deleteSelected or
 * deleteAt, and both end by calling the ChangeListener so the owner can refresh.
 */
package com.selsatix.weather.free.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.Preference;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.weather.ItemPositionClickCallback;

import java.util.ArrayList;
import java.util.List;

public class MyLocationAdapter extends RecyclerView.Adapter<AddressViewHolder> {

    private Context context;
    /**
     * Stored as passed in, so it is the caller's list; deleteAt removes from it directly.
     */
    ArrayList<Address> addresses = new ArrayList<>();
    ItemPositionClickCallback callback;
    boolean editMode = false;
    /**
     * Holds formatted addresses, so entries with the same text are selected, highlighted and
     * deleted together.
     */
    private List<String> selectedAddresses = new ArrayList<>();

    private ChangeListener changeListener;

    public MyLocationAdapter(Context context, ArrayList<Address> addresses, boolean editMode, ItemPositionClickCallback callback, ChangeListener changeListener) {
        this.context = context;
        this.addresses = addresses;
        this.editMode = editMode;
        this.callback = callback;
        this.changeListener = changeListener;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Returns the live list, so changes made through it affect this adapter.
     */
    public List<String> getSelectedAddresses() {
        return selectedAddresses;
    }

    public void setSelectedAddresses(List<String> selectedAddresses) {
        this.selectedAddresses = selectedAddresses;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Switching edit mode either way drops the current selection.
     */
    public void setEditMode(boolean enabled) {
        editMode = enabled;
        this.selectedAddresses.clear();
        notifyDataSetChanged();
    }

    public boolean isSelectionEmpty() {
        return selectedAddresses.isEmpty();
    }

    public AddressViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_location, parent, false);
        return new AddressViewHolder(view);
    }

    public void bindItem(AddressViewHolder holder, int position) {
        // Default background appearance
        holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);

        if (editMode) {
            holder.deleteIcon.setVisibility(View.GONE);

            // Highlight selected item during edit mode
            if (selectedAddresses.contains(addresses.get(position).getFormatted_address())) {
                holder.itemLayout.setBackgroundColor(Color.parseColor("#81BEF7"));
            }
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }

        holder.addressText.setText(addresses.get(position).getFormatted_address());

        // Both listeners capture the position at bind time, which is why deleteAt must rebind the
        // rows after a removal.
        holder.deleteIcon.setOnClickListener(new DeleteIconClickListener(this, position));
        holder.itemLayout.setOnClickListener(new AddressItemClickListener(this, position));
    }

    void toggleSelection(String item) {
        if (selectedAddresses.contains(item)) {
            selectedAddresses.remove(item);
        } else {
            selectedAddresses.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Whether the selection or just this row is deleted is decided when the user confirms, from
     * editMode at that moment.
     */
    public void showDeleteDialog(final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.dialog_delete_address);
        dialog.setMessage(R.string.dialog_msg_delete_address);
        dialog.setPositiveButton(R.string.dialog_button_delete, new DeleteConfirmListener(this, position));
        dialog.setNegativeButton(R.string.dialog_button_cancel, new DeleteCancelListener(this));
        dialog.show();
    }

    /**
     * Deletes from storage only, by formatted address; the in-memory list is left as it is, so the
     * ChangeListener must reload it.
     */
    final void deleteSelected() {
        for (int i = 0; i < selectedAddresses.size(); i++) {
            Preference.removeAddressInDB(context, selectedAddresses.get(i));
        }
        selectedAddresses.clear();
        changeListener.onChanged();
    }

    /**
     * The in-memory list and storage are trimmed at the same index, so their orders must match.
     * notifyItemRangeChanged rebinds the rows that follow so their listeners get the new
     * positions: removing row 1 of 4 rebinds the former rows 2 and 3 as 1 and 2.
     */
    final void deleteAt(int position) {
        addresses.remove(position);
        Preference.removeDataBase(context, position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, addresses.size());
        changeListener.onChanged();
    }
}
