/*
 * Binds DataHour entries into RecyclerView rows from item_hour_view, each showing an icon, a
 * rounded temperature and a clock time. Temperatures come in Fahrenheit and are converted to
 * Celsius unless fahrenheit is set. Times are epoch seconds formatted with the fixed
 * timeZoneOffset in 24-hour or 12-hour style. Each bind attaches a click listener that reports to
 * clickCallback and a touch listener that reports the position to touchCallback.
 */
package com.selsatix.weather.free.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.models.weather.DataHour;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.DateFormatUtil;
import com.selsatix.weather.free.weather.ItemClickCallback;
import com.selsatix.weather.free.weather.ItemTouchCallback;

import java.util.ArrayList;

public class HourAdapter extends RecyclerView.Adapter<HourViewHolder> {
    protected Context context;
    private ArrayList<DataHour> items;
    private int timeZoneOffset = 0;
    private boolean use12HourClock;
    private boolean fahrenheit;
    ItemClickCallback clickCallback;
    ItemTouchCallback touchCallback;

    public HourAdapter(Context context, ArrayList<DataHour> items, int timeZoneOffset, boolean fahrenheit, boolean use12HourClock,
                       ItemClickCallback clickCallback, ItemTouchCallback touchCallback) {
        this.context = context;
        this.timeZoneOffset = timeZoneOffset;
        this.items = items;
        this.use12HourClock = use12HourClock;
        this.fahrenheit = fahrenheit;
        this.clickCallback = clickCallback;
        this.touchCallback = touchCallback;
    }

    @Override
    public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hour_view, parent, false);
        return new HourViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(HourViewHolder holder, int position) {
        DataHour dataHour = items.get(position);

        holder.iconView.setImageResource(AppUtils.getMinIconRes(dataHour.getIcon()));

        if (fahrenheit) {
            holder.temperatureText.setText(String.valueOf(Math.round(dataHour.getTemperature())));
        } else {
            holder.temperatureText.setText(String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(dataHour.getTemperature()))));
        }
        if (!use12HourClock) {
            // getTime is in seconds and the formatter takes milliseconds, hence the multiply by
            // 1000L; the L suffix makes the product a long.
            holder.hourText.setText(DateFormatUtil.formatDate(dataHour.getTime() * 1000L, timeZoneOffset, "HH:mm"));
        } else {
            holder.hourText.setText(DateFormatUtil.formatDate(dataHour.getTime() * 1000L, timeZoneOffset, "hh:mm a"));
        }

        holder.container.setOnClickListener(new HourAdapterClickListener(this));
        // The touch listener is called for every touch event, not only completed taps, and carries
        // the position captured at this bind.
        holder.container.setOnTouchListener(new HourAdapterTouchListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
