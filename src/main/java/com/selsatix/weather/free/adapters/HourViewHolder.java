/*
 * Keeps the views of one item_hour_view row, found by id once when the holder is built, so
 * HourAdapter only sets their content on each bind.
 */
package com.selsatix.weather.free.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatix.weather.free.R;

public class HourViewHolder extends RecyclerView.ViewHolder {

    public TextView hourText;
    public TextView temperatureText;
    public ImageView iconView;
    /**
     * The row's LinearLayout, which receives both the click listener and the touch listener.
     */
    LinearLayout container;
    final HourAdapter parent;

    public HourViewHolder(HourAdapter parent, View itemView) {
        super(itemView);

        this.parent = parent;
        hourText = itemView.findViewById(R.id.tvHourItem);
        temperatureText = itemView.findViewById(R.id.tvTemperature);
        iconView = itemView.findViewById(R.id.ivIconHourly);
        container = itemView.findViewById(R.id.ll_hour);
    }
}
