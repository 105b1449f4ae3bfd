/*
 * Holds, for one WeatherDetailsAdapter row, a field for each view the row can show, plus the
 * adapter that made it. Ad rows and weather rows share this one holder type, so fields a row does
 * not use stay null.
 */
package com.selsatix.weather.free.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one WeatherDetailsAdapter row: an ad row uses only adsContainer.
 */
class DetailsViewHolder {
    /**
     * Set once when the holder is made; the holder has no other logic.
     */
    final WeatherDetailsAdapter adapter;
    ViewGroup adsContainer;
    TextView timeText;
    TextView dateText;
    TextView humidityText;
    TextView precipitationText;
    TextView windSpeedText;
    TextView windChillText;
    TextView dewPointText;
    TextView cloudCoverText;
    TextView pressureText;
    TextView temperatureText;
    TextView minTemperatureText;
    TextView maxTemperatureText;
    TextView windDirectionText;
    TextView dayText;
    TextView temperatureTypeText;
    ImageView weatherIcon;
    View temperatureLayout;
    View minMaxTemperatureLayout;
    View blurView;

    DetailsViewHolder(WeatherDetailsAdapter adapter) {
        this.adapter = adapter;
    }
}
