/*
 * Holds the views of one item_day row. They are looked up by id once in the constructor, so
 * DayAdapter only fills them on each bind.
 */
package com.selsatix.weather.free.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsatix.weather.free.R;

public class DayViewHolder extends RecyclerView.ViewHolder {

    public TextView dayText;
    public TextView maxTemperatureText;
    public TextView minTemperatureText;
    public ImageView iconView;
    public RelativeLayout container;
    final DayAdapter parent;

    public DayViewHolder(DayAdapter parent, View itemView) {
        super(itemView);

        this.parent = parent;
        dayText = itemView.findViewById(R.id.tvDayItem);
        minTemperatureText = itemView.findViewById(R.id.tvMinTemperature);
        maxTemperatureText = itemView.findViewById(R.id.tvMaxTemperature);
        iconView = itemView.findViewById(R.id.ivIconDay);
        // The container is typed as RelativeLayout, so the view with id ll_day must be a
        // RelativeLayout, or the cast from findViewById throws ClassCastException.
        container = itemView.findViewById(R.id.ll_day);
    }
}
