/*
 * Binds a list of DataDay forecasts into RecyclerView rows inflated from item_day, each with a day
 * name, a small icon and rounded min and max temperatures. Temperatures arrive in Fahrenheit and
 * are converted with AppUtils.fahrenheitToCelsius when the fahrenheit flag is false. Taps on the
 * whole row go through DayAdapterClickListener to clickCallback, and taps on the day label go
 * through DayAdapterItemClickListener to positionClickCallback with the row position. Both
 * listeners read these package-private callback fields and skip the call when a field is null.
 */
package com.selsatix.weather.free.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.weather.free.R;
import com.selsatix.weather.free.models.weather.DataDay;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.weather.ItemClickCallback;
import com.selsatix.weather.free.weather.ItemPositionClickCallback;

import java.util.ArrayList;

public class DayAdapter extends RecyclerView.Adapter<DayViewHolder> {
    protected Context context;
    private ArrayList<DataDay> items;
    private String timeZone;
    /**
     * Fixed at construction: true shows the stored values as they are, false converts each one to
     * Celsius before rounding.
     */
    private boolean fahrenheit;
    ItemClickCallback clickCallback;
    ItemPositionClickCallback positionClickCallback;

    public DayAdapter(Context context, ArrayList<DataDay> items, String timeZone, boolean fahrenheit,
                      ItemClickCallback clickCallback, ItemPositionClickCallback positionClickCallback) {
        this.context = context;
        this.items = items;
        this.timeZone = timeZone;
        this.fahrenheit = fahrenheit;
        this.clickCallback = clickCallback;
        this.positionClickCallback = positionClickCallback;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new DayViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, final int position) {
        DataDay dataDay = items.get(position);
        String dateStr = AppUtils.getDayName(dataDay.getTime(), timeZone, context);

        // The day name is underlined only when a positionClickCallback exists, which marks the
        // label as tappable. On API 24 and later the fromHtml overload with a mode flag is used,
        // and older versions use the single-argument form.
        if (positionClickCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.dayText.setText(Html.fromHtml("<u>" + dateStr + "</u>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.dayText.setText(Html.fromHtml("<u>" + dateStr + "</u>"));
            }
        }else {
            holder.dayText.setText(dateStr);
        }

        holder.iconView.setImageResource(AppUtils.getMinIconRes(dataDay.getIcon()));


        // Rounded once here for the padding checks in the Fahrenheit branch. For example, 7.4
        // rounds to 7 and gets a leading zero, while -3 and 12 are shown unchanged.
        long maxTemp = Math.round(dataDay.getTemperatureMax());
        long minTemp = Math.round(dataDay.getTemperatureMin());
        // The converted values are used only by the padding checks in the branch where fahrenheit
        // is false.
        long maxTempCelsius = Math.round(AppUtils.fahrenheitToCelsius(dataDay.getTemperatureMax()));
        long minTempCelsius = Math.round(AppUtils.fahrenheitToCelsius(dataDay.getTemperatureMin()));


        // Single-digit non-negative temperatures get a leading zero
        if(fahrenheit) {
            if (minTemp < 10 && minTemp >= 0) {
                holder.minTemperatureText.setText("0" + String.valueOf(Math.round(dataDay.getTemperatureMin())));
            }else{
                holder.minTemperatureText.setText(String.valueOf(Math.round(dataDay.getTemperatureMin())));
            }
            if (maxTemp < 10 && maxTemp >= 0) {
                holder.maxTemperatureText.setText("0" + String.valueOf(Math.round(dataDay.getTemperatureMax())));
            }else{
                holder.maxTemperatureText.setText(String.valueOf(Math.round(dataDay.getTemperatureMax())));
            }
        }else{
            // This branch sets max before min, the reverse of the Fahrenheit branch. The text is
            // recomputed from the same conversion, so it matches the value that was checked.
            if (maxTempCelsius < 10 && maxTempCelsius >= 0) {
                holder.maxTemperatureText.setText("0" + String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(dataDay.getTemperatureMax()))));
            }else{
                holder.maxTemperatureText.setText(String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(dataDay.getTemperatureMax()))));
            }
            if (minTempCelsius < 10 && minTempCelsius >= 0) {
                holder.minTemperatureText.setText("0" +String.valueOf( Math.round(AppUtils.fahrenheitToCelsius(dataDay.getTemperatureMin()))));
            }else{
                holder.minTemperatureText.setText(String.valueOf( Math.round(AppUtils.fahrenheitToCelsius(dataDay.getTemperatureMin()))));
            }
        }

        // New listeners are attached on every bind and replace those from the row's previous item;
        // the label listener captures this bind's position.
        holder.container.setOnClickListener(new DayAdapterClickListener(this));
        holder.dayText.setOnClickListener(new DayAdapterItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor directly, so the count follows that list as it
        // stands.
        return items.size();
    }
}
