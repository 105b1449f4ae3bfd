/*
 * Holds the title, icon and container views of one radar-type row, looked up once when the row is
 * created so RadarTypeAdapter can restyle them on each bind without searching the layout again.
 */
package com.selsatix.weather.free.radar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatix.weather.free.R;

public class RadarTypeViewHolder extends RecyclerView.ViewHolder {

    final RadarTypeAdapter adapter;
    TextView titleView;
    ImageView iconView;
    ViewGroup container;

    public RadarTypeViewHolder(RadarTypeAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        titleView = itemView.findViewById(R.id.tv_type_map_radar);
        iconView = itemView.findViewById(R.id.iv_type_map_radar);
        container = itemView.findViewById(R.id.view_type_radar_item);
    }
}
