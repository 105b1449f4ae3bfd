/*
 * Fills a legend list of temperature ranges. Each row shows a model's minimum and maximum,
 * converted to Fahrenheit unless the settings say C, beside a colour bar chosen by the row's
 * position in the list.
 */
package com.selsatix.weather.free.radar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.models.AppSettings;
import com.selsatix.weather.free.models.radar.RadarModel;
import com.selsatix.weather.free.util.AppUtils;

import java.util.List;

public class TemperatureChartAdapter extends RecyclerView.Adapter<TemperatureChartViewHolder> {

    private Context context;
    private List<RadarModel> models;
    private AppSettings settings;

    public TemperatureChartAdapter(Context context, List<RadarModel> models, AppSettings settings) {
        this.context = context;
        this.models = models;
        this.settings = settings;
    }

    @Override
    public TemperatureChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart, parent, false);
        return new TemperatureChartViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(TemperatureChartViewHolder holder, int position) {

        // Stored values are treated as Celsius: they are shown unchanged for C, and any other unit
        // string takes the Fahrenheit branch.
        if (settings.temperature.equalsIgnoreCase("C")) {
            holder.minTemperatureText.setText(models.get(position).minTemperature + "");
            holder.maxTemperatureText.setText(models.get(position).maxTemperature + "");
        } else {
            // The converted value is rounded to the nearest whole number before padTwoDigits
            // formats it, so 67.5 becomes 68.
            long minTemp = Math.round(AppUtils.celsiusToFahrenheit(models.get(position).minTemperature));
            long maxTemp = Math.round(AppUtils.celsiusToFahrenheit(models.get(position).maxTemperature));

            holder.minTemperatureText.setText(AppUtils.padTwoDigits(minTemp));
            holder.maxTemperatureText.setText(AppUtils.padTwoDigits(maxTemp));
        }

        // Positions map to colours in bands, mostly three rows wide: 0 to 2, 3 to 5, 6 to 8, 9 to
        // 11, 12 to 14, 15 to 17, then 18 to 19, 20 to 22, 23 to 25 and 26 to 30; position 4, for
        // example, gets temp_color5.
        if (position >= 0 && position < 3) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.temp_color3));
        } else if (position < 6) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.temp_color5));

        } else if (position < 9) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.temp_color7));

        } else if (position < 12) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.temp_color9));

        } else if (position < 15) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.color11));

        } else if (position < 18) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.color13));

        } else if (position < 20) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.color15));

        } else if (position < 23) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.color16));

        } else if (position < 26) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.color17));

        } else if (position <= 30) {
            holder.colorBar.setBackgroundColor(context.getResources().getColor(R.color.color18));

        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
