/*
 * Lists radar types in a RecyclerView. The row whose type matches selectedType gets the active
 * icon, background and black text; every other row gets the normal icon and white text. Each row
 * gets a RadarTypeClickListener that hands its type to the listener, while the highlight changes
 * only through setSelectedType.
 */
package com.selsatix.weather.free.radar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.models.radar.RadarType;
import com.selsatix.weather.free.radar.view.RadarTypeSelectionListener;

import java.util.List;

public class RadarTypeAdapter extends RecyclerView.Adapter<RadarTypeViewHolder> {
    private Context context;
    private List<RadarType> types;
    /**
     * Compared with each RadarType.type ignoring case; a value matching none leaves every row
     * drawn as inactive.
     */
    private String selectedType;
    RadarTypeSelectionListener listener;


    public RadarTypeAdapter(Context context, List<RadarType> types, RadarTypeSelectionListener listener, String selectedType) {
        this.context = context;
        this.types = types;
        this.listener = listener;
        this.selectedType = selectedType;
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
        // A full refresh is needed because both the old and the new selected row must be redrawn.
        notifyDataSetChanged();
    }

    @Override
    public RadarTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_drop, parent, false);
        return new RadarTypeViewHolder(this, view);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RadarTypeViewHolder holder, int position) {
        RadarType type = types.get(position);
        holder.titleView.setText(type.title);

        // Rows are recycled, so both branches set icon, background and text colour; otherwise a
        // reused row could keep the active look.
        if (type.type.equalsIgnoreCase(selectedType)) {
            holder.iconView.setImageResource(type.iconActive);
            holder.container.setBackgroundResource(R.drawable.bg_item_drop_radar_active);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.iconView.setImageResource(type.icon);
            holder.container.setBackgroundResource(R.drawable.bg_item_drop_radar);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        }

        // A new listener per bind ties the click to the type now shown in this row.
        holder.container.setOnClickListener(new RadarTypeClickListener(this, type));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
}
