/*
 * Feeds a BaseAdapter list with either hourly or daily weather rows, chosen by viewMode, with
 * native ad views mixed into the same lists. getCount and getItem read dailyItems in MODE_DAILY
 * and hourlyItems otherwise. getItemViewType asks AppUtils.isAdPosition which positions are ads,
 * so the lists must hold a NativeExpressAdView exactly there and DataHour or DataDay elsewhere.
 * getView builds or reuses a holder for each type and fills it. It converts Fahrenheit, inches and
 * miles when Celsius or metric units are chosen, and formats epoch-second times with
 * timeZoneOffset.
 */
package com.selsatix.weather.free.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.NativeExpressAdView;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.models.weather.DataDay;
import com.selsatix.weather.free.models.weather.DataHour;
import com.selsatix.weather.free.util.AdHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.DateFormatUtil;
import com.selsatix.weather.free.weather.WeatherConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WeatherDetailsAdapter extends BaseAdapter {
    private Context context;

    /**
     * Typed as Object because weather entries and ad views share the same list; getView casts each
     * element according to its view type.
     */
    private ArrayList<Object> hourlyItems;
    private ArrayList<Object> dailyItems;
    /**
     * Compared with equals against MODE_DAILY and MODE_HOURLY, so it must not be null or getCount
     * throws. A value matching neither makes counts use hourlyItems but fills no weather fields.
     */
    private String viewMode;
    private int timeZoneOffset = 0;
    private boolean useFahrenheit;
    private boolean useMetricUnits;
    private boolean use12HourClock;
    /**
     * Used by getDayName for daily rows, while timeZoneOffset is used to format the clock and
     * month/day text.
     */
    private String timeZone = "";

    @Override
    public int getCount() {
        if (this.viewMode.equals(WeatherConstants.MODE_DAILY)) {
            return dailyItems.size();
        } else {
            return hourlyItems.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (this.viewMode.equals(WeatherConstants.MODE_DAILY)) {
            return dailyItems.get(position);
        } else {
            return hourlyItems.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the index, not the item, when the lists
        // change.
        return position;
    }

    // 1 marks a native ad row, 0 a weather row
    @Override
    public int getItemViewType(int position) {
        return AppUtils.isAdPosition(position, getCount()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the list keeps separate recycling
        // pools and an ad row is only handed a recycled ad view.
        return 2;
    }

    /**
     * Stores the lists themselves, so later changes to them appear on the next getView calls.
     */
    public WeatherDetailsAdapter(Context context, ArrayList<Object> hourlyArrayList, ArrayList<Object> dailyArrayList, String timeZone, int timeZoneOffset,
                                 String viewMode, boolean useFahrenheit, boolean useMetricUnits, boolean use12HourClock) {
        this.context = context;
        this.hourlyItems = hourlyArrayList;
        this.dailyItems = dailyArrayList;
        this.timeZoneOffset = timeZoneOffset;
        this.timeZone = timeZone;
        this.viewMode = viewMode;
        this.useFahrenheit = useFahrenheit;
        this.useMetricUnits = useMetricUnits;
        this.use12HourClock = use12HourClock;
    }

    /**
     * Suppresses the lint warning for text built by joining numbers with unit suffixes below.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type decides which holder fields the convertView tag carries; ad holders have
        // only adsContainer set, weather holders only the text and layout fields.
        if(getItemViewType(position) == 1) {
            DetailsViewHolder holder;
            // The row is inflated once; a recycled ad row gets the ad of its new position.
            if (convertView == null) {
                holder = new DetailsViewHolder(this);
                convertView = LayoutInflater.from(context).inflate(R.layout.native_ads_layout, parent, false);
                holder.adsContainer = convertView.findViewById(R.id.ll_ads_container);
                // Empties the freshly inflated ad container before the first ad is placed in it.
                holder.adsContainer.removeAllViews();
                convertView.setTag(holder);
            } else {
                holder = (DetailsViewHolder) convertView.getTag();
            }
            // A position marked by isAdPosition must hold a NativeExpressAdView here, or this cast
            // throws ClassCastException.
            NativeExpressAdView nativeExpressAdView = (NativeExpressAdView) getItem(position);
            AdHelper.showNativeAd(holder.adsContainer, nativeExpressAdView);

            // Clears the ad container's background each time the row is shown.
            holder.adsContainer.setBackgroundDrawable(null);
        } else {
            DetailsViewHolder holder;
            if (convertView == null) {
                holder = new DetailsViewHolder(this);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null root, so layout parameters declared on the layout's root
                // are not applied and the list supplies defaults.
                convertView = inflater.inflate(R.layout.item_list_details_wethear, null);
                holder.timeText = convertView.findViewById(R.id.tvTimeHour);
                holder.dateText = convertView.findViewById(R.id.tvDateHourly);
                holder.humidityText = convertView.findViewById(R.id.tvHumidity);
                holder.precipitationText = convertView.findViewById(R.id.tvPrecipitation);
                holder.windSpeedText = convertView.findViewById(R.id.tvWidSpeed);
                holder.windChillText = convertView.findViewById(R.id.tvWillChill);
                holder.dewPointText = convertView.findViewById(R.id.tvDewPoint);
                holder.cloudCoverText = convertView.findViewById(R.id.tvCloudCover);
                holder.pressureText = convertView.findViewById(R.id.tvPressure);
                holder.weatherIcon = convertView.findViewById(R.id.ivWeather);
                holder.temperatureText = convertView.findViewById(R.id.tvTemperature);
                holder.minTemperatureText = convertView.findViewById(R.id.tvMinTemperature);
                holder.maxTemperatureText = convertView.findViewById(R.id.tvMaxTemperature);
                holder.windDirectionText = convertView.findViewById(R.id.tvWindDrect);
                holder.dayText = convertView.findViewById(R.id.tvDay);
                holder.temperatureTypeText = convertView.findViewById(R.id.tvTypeTemperature);
                holder.temperatureLayout = convertView.findViewById(R.id.llTemperature);
                holder.minMaxTemperatureLayout = convertView.findViewById(R.id.llMinMaxTemperature);
                holder.blurView = convertView.findViewById(R.id.img_blur);
                convertView.setTag(holder);
            } else {
                holder = (DetailsViewHolder) convertView.getTag();
            }
            // Reset on every bind because a recycled row keeps the visibility set for an earlier
            // item.
            holder.blurView.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.VISIBLE);

            // The hourly and daily blocks are separate ifs that each set the same fields. Exactly
            // one runs for a valid viewMode, and each block sets the visibility of the day and
            // temperature layouts itself.
            if (this.viewMode.equals(WeatherConstants.MODE_HOURLY)) {
                DataHour item = (DataHour) hourlyItems.get(position);
                holder.dayText.setVisibility(View.GONE);
                holder.temperatureLayout.setVisibility(View.VISIBLE);
                holder.minMaxTemperatureLayout.setVisibility(View.GONE);
                if (useFahrenheit) {
                    holder.dewPointText.setText(String.valueOf(Math.round(item.getDewPoint())));
                    holder.windChillText.setText(String.valueOf(Math.round(item.getApparentTemperature())));
                    holder.temperatureText.setText(String.valueOf(Math.round(item.getTemperature())));
                    holder.temperatureTypeText.setText("F");
                } else {
                    holder.dewPointText.setText(String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(item.getDewPoint()))));
                    holder.windChillText.setText(String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(item.getApparentTemperature()))));
                    holder.temperatureText.setText(String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(item.getTemperature()))));
                    holder.temperatureTypeText.setText("C");
                }
                if (useMetricUnits) {
                    // The format shows up to six decimals and drops trailing zeros. For example, a
                    // converted 2.54 shows as 2.54 mm and 3.0 as 3 mm.
                    DecimalFormat df = new DecimalFormat("#.######");
                    holder.precipitationText.setText(df.format(AppUtils.inchesToMm(item.getPrecipIntensity())) + " mm");
                    holder.windSpeedText.setText(Math.round(AppUtils.milesToKm(item.getWindSpeed())) + " km/h");
                } else {
                    // In imperial units the precipitation is appended as the raw double, so it is
                    // not limited to six decimals like the metric text.
                    holder.precipitationText.setText(item.getPrecipIntensity() + " in");
                    holder.windSpeedText.setText(Math.round(item.getWindSpeed()) + " mi/h");
                }
                if (!use12HourClock) {
                    // Seconds become milliseconds for the formatter. HH:mm gives a form like
                    // 14:05, and hh:mm a gives 02:05 PM in an English locale.
                    holder.timeText.setText(DateFormatUtil.formatDate(item.getTime() * 1000L, timeZoneOffset, "HH:mm"));
                } else {
                    holder.timeText.setText(DateFormatUtil.formatDate(item.getTime() * 1000L, timeZoneOffset, "hh:mm a"));
                }
                // The date line is built by formatLocalDate from the context, not from
                // timeZoneOffset like the time line above.
                holder.dateText.setText(AppUtils.formatLocalDate(context, item.getTime() * 1000L));
                // Cloud cover and humidity are fractions scaled to percent; for example, 0.456
                // becomes 45.6, which rounds to 46 %.
                holder.cloudCoverText.setText(Math.round(item.getCloudCover() * 100) + " %");
                holder.humidityText.setText(Math.round(item.getHumidity() * 100) + " %");
                // Pressure is rounded and joined to mbar with no space, unlike the other unit
                // suffixes.
                holder.pressureText.setText(Math.round(item.getPressure()) + "mbar");
                holder.weatherIcon.setImageResource(AppUtils.getMaxIconRes(item.getIcon()));
                holder.windDirectionText.setText(AppUtils.getWindDirection(item.getWindBearing(), context));
            }

            if (this.viewMode.equals(WeatherConstants.MODE_DAILY)) {
                // Daily rows hide the single temperature layout and show min and max instead. The
                // apparent maximum temperature fills the wind-chill field.
                DataDay item = (DataDay) dailyItems.get(position);
                holder.dayText.setVisibility(View.VISIBLE);
                holder.temperatureLayout.setVisibility(View.GONE);
                holder.minMaxTemperatureLayout.setVisibility(View.VISIBLE);
                if (useFahrenheit) {
                    holder.windChillText.setText(String.valueOf(Math.round(item.getApparentTemperatureMax())));
                    holder.dewPointText.setText(String.valueOf(Math.round(item.getDewPoint())));
                    holder.maxTemperatureText.setText(String.valueOf(Math.round(item.getTemperatureMax())));
                    holder.minTemperatureText.setText(String.valueOf(Math.round(item.getTemperatureMin())));
                } else {
                    holder.windChillText.setText(String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(item.getApparentTemperatureMax()))));
                    holder.dewPointText.setText(String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(item.getDewPoint()))));
                    holder.maxTemperatureText.setText(String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(item.getTemperatureMax()))));
                    holder.minTemperatureText.setText(String.valueOf(Math.round(AppUtils.fahrenheitToCelsius(item.getTemperatureMin()))));
                }
                if (useMetricUnits) {
                    DecimalFormat df = new DecimalFormat("#.######");
                    holder.precipitationText.setText(df.format(AppUtils.inchesToMm(item.getPrecipIntensity())) + " mm");
                    holder.windSpeedText.setText(Math.round(AppUtils.milesToKm(item.getWindSpeed())) + " km/h");
                } else {
                    holder.precipitationText.setText(item.getPrecipIntensity() + " in");
                    holder.windSpeedText.setText(Math.round(item.getWindSpeed()) + " mi/h");
                }
                holder.cloudCoverText.setText(Math.round(item.getCloudCover() * 100) + " %");
                // For daily rows the day name goes into dateText, dayText is emptied while left
                // visible, and timeText carries the month and day as MM/dd.
                String dayName = AppUtils.getDayName(item.getTime(), timeZone, context);
                holder.dayText.setText("");
                holder.dateText.setText(dayName);
                holder.timeText.setText(DateFormatUtil.formatDate(item.getTime() * 1000L, timeZoneOffset, "MM/dd"));
                holder.humidityText.setText(Math.round(item.getHumidity() * 100) + " %");
                holder.pressureText.setText(Math.round(item.getPressure()) + "mbar");
                holder.temperatureText.setVisibility(View.GONE);
                holder.weatherIcon.setImageResource(AppUtils.getMaxIconRes(item.getIcon()));
                holder.windDirectionText.setText(AppUtils.getWindDirection(item.getWindBearing(), context));
            }
        }
        // Returns the freshly inflated or recycled view, now filled for this position.
        return convertView;
    }
}
