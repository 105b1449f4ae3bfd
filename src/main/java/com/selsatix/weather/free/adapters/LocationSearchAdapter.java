/*
 * Supplies the rows of an address search list. Each row shows one address's formatted text.
 * Tapping the row layout reports its position to the OnItemClickListener given at construction,
 * through a LocationClickListener. Rows are recycled by keeping a LocationViewHolder as the
 * inflated view's tag, so view lookups happen only once per inflated row.
 */
package com.selsatix.weather.free.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.weather.OnItemClickListener;

import java.util.ArrayList;

public class LocationSearchAdapter extends BaseAdapter {
    private ArrayList<Address> addresses;
    private Context context;
    /**
     * Package-private so that LocationClickListener can read it when a row is tapped, not when the
     * row is bound.
     */
    OnItemClickListener listener;

    public LocationSearchAdapter(Context context, ArrayList<Address> addresses, OnItemClickListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LocationViewHolder holder;
        // Only a freshly inflated row has its two views looked up; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            holder = new LocationViewHolder(this);
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means layout parameters on the XML root are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.item_search_location, null);
            holder.infoText = convertView.findViewById(R.id
                    .tv_info_location_search);
            holder.itemLayout = convertView.findViewById(R.id.ll_item_search);

            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }

        Address address = addresses.get(position);

        holder.infoText.setText(address.getFormatted_address());
        // The listener captures the position, so it is replaced on every bind; otherwise a
        // recycled row would report the position it was first bound to.
        holder.itemLayout.setOnClickListener(new LocationClickListener(this, position));

        return convertView;
    }
}
