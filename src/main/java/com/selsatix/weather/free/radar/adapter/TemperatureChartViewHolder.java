/*
 * Keeps the minimum and maximum temperature labels and the colour bar of one chart row, found once
 * when the row is inflated, so TemperatureChartAdapter can set text and colour on every bind.
 */
package com.selsatix.weather.free.radar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatix.weather.free.R;

public class TemperatureChartViewHolder extends RecyclerView.ViewHolder {

    final TemperatureChartAdapter adapter;

    TextView minTemperatureText;
    TextView maxTemperatureText;
    LinearLayout colorBar;

    public TemperatureChartViewHolder(TemperatureChartAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        minTemperatureText = itemView.findViewById(R.id.tv_temperature_chart_left);
        maxTemperatureText = itemView.findViewById(R.id.tv_temperature_chart_right);
        colorBar = itemView.findViewById(R.id.ll_temperature_chart);
    }
}
