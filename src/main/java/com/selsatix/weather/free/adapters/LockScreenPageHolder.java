/*
 * Gives one lock-screen page a place to keep its text, image, list and layout views, three sets of
 * ad areas, a Dialog, an UnlockBar and the LockScreenPagerAdapter passed in.
 */
package com.selsatix.weather.free.adapters;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatix.weather.free.weather.UnlockBar;

/**
 * Field holder only: it keeps references to one lock-screen page's views, its menu dialog and its
 * adapter, and has no behaviour of its own.
 */
class LockScreenPageHolder {
    TextView actionText;
    RecyclerView optionList;
    RecyclerView firstList;
    RecyclerView secondList;

    ImageView iconView;

    /**
     * The only final field and the only one the constructor sets; every other field is null until
     * assigned from outside.
     */
    final LockScreenPagerAdapter adapter;

    TextView extraText;
    TextView detailText;
    TextView noteText;
    TextView footerText;

    TextView captionText;
    TextView summaryText;

    TextView timeText;
    TextView dayText;
    TextView nightText;
    TextView tipText;

    TextView dismissText;
    LinearLayout buttonLayout;

    /**
     * Nothing in this class creates, shows or dismisses the dialog.
     */
    Dialog dialog;

    UnlockBar unlockBar;
    LinearLayout firstLayout;
    LinearLayout secondLayout;
    LinearLayout thirdLayout;
    TextView closeText;
    TextView headerText;
    TextView titleText;
    TextView subtitleText;
    TextView messageText;
    TextView firstOptionText;
    TextView secondOptionText;
    TextView thirdOptionText;
    TextView fourthOptionText;
    ImageView firstIcon;
    ImageView secondIcon;
    ImageView thirdIcon;
    ImageView fourthIcon;
    TextView labelText;
    TextView valueText;
    TextView hintText;
    TextView cancelText;
    TextView confirmText;
    ImageView leftIcon;
    ImageView rightIcon;
    LinearLayout bannerAdLayout;
    LinearLayout topAdLayout;
    LinearLayout bottomAdLayout;
    TextView temperatureText;
    TextView temperatureTypeText;
    TextView maxTemperatureText;
    TextView minTemperatureText;
    TextView windText;
    TextView windSpeedText;
    ImageView precipIcon;
    RecyclerView dayList;
    RecyclerView hourList;
    TextView nameText;
    TextView humidityText;
    TextView precipitationText;
    TextView windChillText;
    TextView sunriseText;
    TextView dewPointText;
    TextView cloudCoverText;
    TextView pressureText;
    TextView sunsetText;
    ImageView weatherIcon;
    ImageView shareButton;
    ImageView rateButton;
    LinearLayout leftAdLayout;
    TextView summaryTextHome;
    TextView temperatureTypeHome;
    TextView hourTimeText;
    TextView timeTypeText;
    TextView dayTimeText;
    TextView homeTemperatureText;
    TextView homeMaxTemperatureText;
    TextView homeMinTemperatureText;
    TextView homeWindSpeedText;
    ImageView thumbnailIcon;
    RecyclerView hourWeatherList;
    ImageView settingButton;
    ImageView cameraButton;
    TextView addressText;

    /**
     * Takes only the adapter; until the view fields are assigned, reading them returns null.
     */
    LockScreenPageHolder(LockScreenPagerAdapter adapter) {
        this.adapter = adapter;
    }

}
