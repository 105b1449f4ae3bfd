/*
 * Builds the two swipeable pages of a lock screen shown from a Service. Page 0 holds the clock,
 * unlock bar, an ad and an hourly strip. Page 1 holds detailed current conditions, an hourly strip
 * and a daily list. The constructor stores the weather data and registers for temperature,
 * distance and time-format updates and for minute ticks. It also creates the shared ad views and
 * parses the UTC offset. instantiateItem then inflates and binds each page from those fields and
 * from string preferences read at bind time. The settings dialog writes preferences and starts or
 * stops the lock service, the notification alarms and an unlock broadcast.
 */
package com.selsatix.weather.free.adapters;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.selsatix.weather.free.R;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.weather.Currently;
import com.selsatix.weather.free.models.weather.DataDay;
import com.selsatix.weather.free.models.weather.DataHour;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.service.AlarmService;
import com.selsatix.weather.free.service.ServiceLockScreen;
import com.selsatix.weather.free.util.AdHelper;
import com.selsatix.weather.free.util.AppOpsHelper;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.DateFormatUtil;
import com.selsatix.weather.free.weather.ItemClickCallback;
import com.selsatix.weather.free.weather.ItemTouchCallback;
import com.selsatix.weather.free.weather.UnlockBar;
import com.selsatix.weather.free.weather.ViewClickListener;
import com.selsatix.weather.free.weather.WeatherConstants;
import com.selsatix.weather.free.weather.observer.distance.DistanceObserver;
import com.selsatix.weather.free.weather.observer.temperature.TemperatureObserver;
import com.selsatix.weather.free.weather.observer.timeformat.TimeFormatObserver;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LockScreenPagerAdapter extends PagerAdapter implements
		TemperatureObserver,
		DistanceObserver,
		TimeFormatObserver,
		ItemTouchCallback
{
	LockScreenActions actions;
	Context context;
	/**
	 * Parsed from the weather's offset string and handed to sunrise/sunset formatting and the hour
	 * lists. It stays 0 when weather is null or the string is not an integer.
	 */
	private int utcOffset = 0;
	ItemClickCallback itemClickCallback;
	AppOpsHelper notificationSettings;
	ViewClickListener viewClickListener;
	private ViewPager viewPager;
	private WeatherEntity weather;
	private String locationName;
	/**
	 * Set only when page 0 is bound; until then updateTime does nothing, so minute ticks refresh
	 * only the banner page's clock.
	 */
	private TextView timeView;
	private TextView timeSuffixView;

	/**
	 * ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
	 * code. That is why the constructor registers this receiver on the service context and
	 * unregisterTimeReceiver has to undo it.
	 */
	private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			updateTime();
		}
	};

	public LockScreenPagerAdapter(
			Service service,
			WeatherEntity weather,
			String locationName,
			ItemClickCallback itemClickCallback,
			LockScreenActions actions,
			ViewClickListener viewClickListener,
			AppOpsHelper notificationSettings,
			ViewPager viewPager)
	{
		this.context = service;
		this.weather = weather;
		this.itemClickCallback = itemClickCallback;
		this.actions = actions;
		this.viewClickListener = viewClickListener;
		this.locationName = locationName;

		// Undone in destroyItem, not in unregisterTimeReceiver.
		WeatherConstants.TemperatureUpdater.register(this);
		WeatherConstants.DistanceUpdater.register(this);
		WeatherConstants.TimeFormatUpdater.register(this);

		this.notificationSettings = notificationSettings;
		this.viewPager = viewPager;
		this.context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

		// Ad views are created before the pager calls instantiateItem, so they already exist when
		// the bind methods read them from WeatherConstants.
		initLeftAd();
		initBannerAd();

		if (weather != null) {
			String offset = weather.getOffset();

			// parseInt throws NumberFormatException for null, empty or non-integer text such as
			// "5.5"; the catch leaves utcOffset at 0 in those cases.
			try {
				utcOffset = Integer.parseInt(offset);
			} catch (NumberFormatException ignored) {
			}
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
	 * example on a second call; the exception is logged instead of propagating.
	 */
	public void unregisterTimeReceiver() {

		try {
			context.unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}

	private void initBannerAd() {
		WeatherConstants.bannerAdView = AdHelper.createBannerAd(
				context, new AdListener() {
				});
	}

	private void initLeftAd() {
		WeatherConstants.leftAdView = AdHelper.createLockScreenNativeAd(
				context, new AdListener() {
				});
	}

	@Override
	public int getCount() {
		// Position 0 is the banner page and position 1 the detailed page; instantiateItem handles
		// only these two.
		return 2;
	}

	/**
	 * The observer callbacks are empty, so a bound page keeps the units and format it read when it
	 * was bound.
	 */
	@Override
	public void onDailyUpdated() {
	}

	@Override
	public void onHourlyUpdated() {
	}

	@Override
	public void onAlertUpdated() {
	}

	/**
	 * Stops the ViewPager from intercepting the current gesture, so a sideways drag on an hour
	 * item scrolls the list instead of flipping pages. This adapter is passed as the last
	 * HourAdapter argument on both pages.
	 */
	@Override
	public void onItemTouch(View clickedView, int item) {
		viewPager.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		// Returned unchanged, and never added to the ViewGroup, for any position other than 0 or
		// 1.
		View view = new View(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh holder per page, so each page keeps its own views and its own cached settings
		// dialog.
		LockScreenPageHolder holder = new LockScreenPageHolder(this);

				switch (position) {

					case 0:
						view = inflater.inflate(R.layout.fragment_lock_screen_banner, null);
						assert view != null;
						viewGroup.addView(view, 0);
						bindBannerViews(view, holder);

						break;

					case 1:
						view = inflater.inflate(R.layout.fragment_lock_screen_home, null);
						assert view != null;
						viewGroup.addView(view, 1);
						bindHomeViews(view, holder);

						break;
				}
		return view;
	}

	/**
	 * Binds page 1 only when weather is non-null; otherwise the inflated layout keeps its default
	 * content. Values are taken as Fahrenheit, inches and miles per hour, since Celsius,
	 * millimetres and km/h are all produced by conversion. The daily list must hold at least one
	 * entry because entry 0 is used as today.
	 */
	private void bindHomeViews(View view, LockScreenPageHolder holder) {
			if (weather != null) {

				// The preferences are strings. Boolean.parseBoolean gives true only for "true" in
				// any case, so a missing key or any other text selects Celsius, miles and 24-hour
				// time.
				boolean isFahrenheit = Boolean.parseBoolean(PreferenceHelper.getStringKey(
						"KEY_TEMPERATURE", context));
				boolean isKm = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE",
						context));
				boolean is12 = Boolean.parseBoolean(
						PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));

				holder.bannerAdLayout = view.findViewById(R.id.ll_ads_banner_lock_screen);
				holder.topAdLayout = view.findViewById(R.id.ll_native_adview_lock_top);
				holder.bottomAdLayout = view.findViewById(R.id.ll_native_adview_lock_botton);

				//show ad
				AdHelper.showBannerAd(holder.bannerAdLayout, WeatherConstants.bannerAdView);
				AdHelper.showNativeAd(holder.topAdLayout, WeatherConstants.topAdView);
				AdHelper.showNativeAd(holder.bottomAdLayout, WeatherConstants.bottomAdView);

				// The null checks cover shared native ad views that do not exist; the empty
				// listeners otherwise replace the ones already set.
				if (WeatherConstants.topAdView != null) {
					WeatherConstants.topAdView.setAdListener(new AdListener() {
					});
				}

				if (WeatherConstants.bottomAdView != null) {
					WeatherConstants.bottomAdView.setAdListener(new AdListener() {
					});
				}

				if (WeatherConstants.bannerAdView != null) {
					WeatherConstants.bannerAdView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}

				//init view
				holder.temperatureText = view.findViewById(R.id.tv_temperature_lock_details);
				holder.temperatureTypeText = view.findViewById(R.id
						.tv_type_temperature_details);
				holder.maxTemperatureText = view.findViewById(R.id
						.tv_temperature_max_lock_details);
				holder.minTemperatureText = view.findViewById(R.id
						.tv_temperature_min_lock_details);
				holder.windText = view.findViewById(R.id.tv_wind_details);
				holder.windSpeedText = view.findViewById(R.id.tv_wind_speed_details);
				holder.summaryText = view.findViewById(R.id.tv_summary_details);
				holder.precipIcon = view.findViewById(R.id
						.iv_precip_type_lock_details);
				holder.dayList = view.findViewById(R.id.rv_day_lock_details);
				holder.hourList = view.findViewById(R.id.rv_hour_lock_details);
				holder.nameText = view.findViewById(R.id.tv_name_lock);
				holder.humidityText = view.findViewById(R.id.tvHumidityLock);
				holder.precipitationText = view.findViewById(R.id.tvPrecipitationLock);
				holder.windChillText = view.findViewById(R.id.tvWindChillLock);
				holder.sunriseText = view.findViewById(R.id.tvSunriseLock);
				holder.dewPointText = view.findViewById(R.id.tvDewPointLock);
				holder.cloudCoverText = view.findViewById(R.id.tvCloudCoverLock);
				holder.pressureText = view.findViewById(R.id.tvPressureLock);
				holder.sunsetText = view.findViewById(R.id.tvSunsetLock);
				holder.weatherIcon = view.findViewById(R.id.iv_weather_details_lock);
				holder.shareButton = view.findViewById(R.id
						.iv_share_details_lock);
				holder.rateButton = view.findViewById(R.id
						.iv_rate_details_lock);

				Currently currently = weather.getCurrently();
				ArrayList<DataDay> dataDays = weather.getDaily().getData();
				ArrayList<DataHour> dataHours = weather.getHourly().getData();
				DataDay today = weather.getDaily().getData().get(0);
				String timeZone = weather.getTimezone();

				// Selection is what lets a TextView set to marquee ellipsizing scroll a long
				// location name.
				holder.nameText.setText(locationName);
				holder.nameText.setSelected(true);

				holder.shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewClickListener.onViewAction(v, true);
					}
				});
				// Besides the view action, a tap here also sends the unlock broadcast.
				holder.rateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewClickListener.onViewAction(v, true);
						sendUnlockBroadcast();
					}
				});

				// Cloud cover and humidity are fractions: 0.37 becomes Math.round(37.0) = 37,
				// shown as "37 %".
				holder.cloudCoverText.setText(Math.round(currently.getCloudCover() * 100) + " %");

				holder.precipIcon.setImageResource(AppUtils.getMaxIconRes(currently.getIcon()));
				holder.weatherIcon.setImageResource(AppUtils.getMaxIconRes(currently.getIcon()));
				holder.humidityText.setText(Math.round(currently.getHumidity() * 100) + " %");
				holder.pressureText.setText(Math.round(currently.getPressure()) + " mbar");
				holder.summaryText.setText(AppUtils.translateCondition(currently.getSummary(), context));
				holder.windText.setText(AppUtils.getWindDirection(currently.getWindBearing
						(), context));

				if (!is12) {
					// Sunrise and sunset are epoch seconds and formatDate takes milliseconds. The
					// L suffix keeps the multiplication in long, so about 1.5 billion seconds
					// becomes 1.5 trillion ms without int overflow. With "HH:mm", 18:30 shows as
					// "18:30"; with "hh:mm a" it shows as "06:30" plus the locale's PM marker.
					holder.sunriseText.setText(DateFormatUtil.formatDate(weather.getDaily().getData().get(0).getSunriseTime() * 1000L,
							utcOffset, "HH:mm"));
					holder.sunsetText.setText(DateFormatUtil.formatDate(weather.getDaily().getData().get(0).getSunsetTime() * 1000L,
							utcOffset, "HH:mm"));
				} else {
					holder.sunriseText.setText(DateFormatUtil.formatDate(weather.getDaily().getData().get(0).getSunriseTime() * 1000L,
							utcOffset, "hh:mm a"));
					holder.sunsetText.setText(DateFormatUtil.formatDate(weather.getDaily().getData().get(0).getSunsetTime() * 1000L,
							utcOffset, "hh:mm a"));
				}

				if (isKm) {
					// "#.######" keeps up to six decimals and drops trailing zeros: 1.27 gives
					// "1.27" and 2.0 gives "2".
					DecimalFormat numberFormat = new DecimalFormat("#.######");


					holder.precipitationText.setText(numberFormat.format(AppUtils.inchesToMm
							(currently.getPrecipIntensity())) + " mm");
					holder.windSpeedText.setText(Math.round(AppUtils.milesToKm(currently.getWindSpeed())) + " km/h");
				} else {
					// The imperial value is concatenated raw, so it shows the double's full
					// toString form, e.g. 0.05 gives "0.05 in".
					holder.precipitationText.setText(currently.getPrecipIntensity() + " in");
					holder.windSpeedText.setText(Math.round(currently.getWindSpeed()) + " mi/h");//(miles per hour)
				}

				// Fahrenheit values are only rounded. The Celsius branch converts each value first
				// and pads the current temperature.
				if (isFahrenheit) {
					holder.windChillText.setText(Math.round(currently.getApparentTemperature()) +
							"");
					holder.dewPointText.setText(Math.round(currently.getDewPoint()) + "");
					holder.temperatureTypeText.setText("f");
					holder.temperatureText.setText("" + Math.round(currently.getTemperature()));
					holder.minTemperatureText.setText(Math.round(today.getTemperatureMin()) +
							"");
					holder.maxTemperatureText.setText(Math.round(today.getTemperatureMax()) +
							"");
				} else {
					holder.windChillText.setText(Math.round(AppUtils.fahrenheitToCelsius(currently
							.getApparentTemperature())) + "");
					holder.dewPointText.setText(Math.round(AppUtils.fahrenheitToCelsius(currently
							.getDewPoint())) + "");
					holder.temperatureTypeText.setText("c");

					// Example: a converted temperature that rounds to 5 makes both flags true and
					// shows "05". Values of 0, below 0, or 10 and up show unpadded. The single &
					// evaluates both sides, which only repeats the conversion.
					boolean less = Math.round(AppUtils.fahrenheitToCelsius(currently
							.getTemperature())) < 10;
					boolean more = Math.round(AppUtils.fahrenheitToCelsius(currently
							.getTemperature())) > 0;

					// single-digit positive temperatures get a leading zero
					if (less & more) {
						holder.temperatureText.setText("0" + Math.round(AppUtils.fahrenheitToCelsius
								(currently.getTemperature
										())));
					} else {
						holder.temperatureText.setText("" + Math.round(AppUtils.fahrenheitToCelsius
								(currently.getTemperature())));
					}

					holder.minTemperatureText.setText(Math.round(AppUtils.fahrenheitToCelsius(today.getTemperatureMin()))
							+ "");
					holder.maxTemperatureText.setText(Math.round(AppUtils.fahrenheitToCelsius(today.getTemperatureMax()))
							+ "");
				}

				// The hourly list scrolls horizontally and gets utcOffset, the unit and
				// time-format flags read above, and this adapter for touch callbacks. The daily
				// list gets the timezone string instead of the offset.
				HourAdapter hourAdapter = new HourAdapter(
						context, dataHours, utcOffset, isFahrenheit, is12, null, this);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
						context, LinearLayoutManager.HORIZONTAL, false);
				holder.hourList.setLayoutManager(linearLayoutManager);
				holder.hourList.setItemAnimator(new DefaultItemAnimator());
				holder.hourList.setAdapter(hourAdapter);
				hourAdapter.notifyDataSetChanged();

				DayAdapter dayAdapter = new DayAdapter(
						context, dataDays, timeZone, isFahrenheit, null, null);
				LinearLayoutManager layoutManager = new LinearLayoutManager(
						context, LinearLayoutManager.VERTICAL, false);
				holder.dayList.setLayoutManager(layoutManager);
				holder.dayList.setItemAnimator(new DefaultItemAnimator());
				// With nested scrolling off, the daily list does not take vertical scroll events
				// from its parent. From API 23 it also gets a 600 px minimum height.
				holder.dayList.setNestedScrollingEnabled(false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					holder.dayList.setMinimumHeight(600);
				}
				holder.dayList.setAdapter(dayAdapter);
				dayAdapter.notifyDataSetChanged();
			}
	}

	/**
	 * Binds page 0. The whole body sits in a catch-all, so any exception, such as an empty daily
	 * list, stops binding at that point without being logged. Views set before the exception keep
	 * their values.
	 */
	private void bindBannerViews(View view, final LockScreenPageHolder holder) {
		try {
			boolean isFahrenheit = Boolean.parseBoolean(PreferenceHelper.getStringKey(
					"KEY_TEMPERATURE", context));
			boolean isKm = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE",
					context));
			boolean is12 = Boolean.parseBoolean(
					PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));

			holder.leftAdLayout = view.findViewById(R.id.ll_native_lock_left);
			// leftAdView was created in the constructor through initLeftAd.
			AdHelper.showNativeAd(holder.leftAdLayout, WeatherConstants.leftAdView);

			holder.summaryTextHome = view.findViewById(R.id.tv_summary_lock);
			holder.temperatureTypeHome = view.findViewById(R.id.tv_type_temperate_lock);
			holder.hourTimeText = view.findViewById(R.id.tv_time_hour_lock);
			holder.timeTypeText = view.findViewById(R.id.tv_type_time_lock_home);
			holder.dayTimeText = view.findViewById(R.id.tv_time_day_lock);
			holder.homeTemperatureText = view.findViewById(R.id.tv_temperature_lock);
			holder.homeMaxTemperatureText = view.findViewById(R.id
					.tv_temperature_max_lock);
			holder.homeMinTemperatureText = view.findViewById(R.id
					.tv_temperature_min_lock);
			holder.homeWindSpeedText = view.findViewById(R.id.tv_wind_speed);
			holder.thumbnailIcon = view.findViewById(R.id.iv_thumbnail_weather);
			holder.hourWeatherList = view.findViewById(R.id
					.rv_hour_weather);
			holder.settingButton = view.findViewById(R.id.iv_setting_lock);
			holder.cameraButton = view.findViewById(R.id.iv_camera_lock);
			holder.addressText = view.findViewById(R.id.tv_address_lock);
			holder.unlockBar = view.findViewById(R.id.iv_unlock);

			// Publishing these two views is what lets the minute receiver update the clock; it has
			// to happen before the updateTime call further down.
			timeView = holder.hourTimeText;
			timeSuffixView = holder.timeTypeText;

			holder.unlockBar.reset();
			holder.unlockBar.setOnUnlockListener(new UnlockBar.OnUnlockListener() {
				@Override
				public void unlocked() {
					viewClickListener.onViewAction(holder.unlockBar, true);
					sendUnlockBroadcast();
				}
			});

			// The pager is told not to intercept, so a sideways unlock drag does not switch pages.
			// Returning false leaves the event to the bar's own touch handling.
			holder.unlockBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					viewPager.requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});

			holder.settingButton.setOnClickListener(new ActionClickListener(this, holder));
			holder.cameraButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewClickListener.onViewAction(v, true);
				}
			});

			if (weather != null) {
				Currently currently = weather.getCurrently();
				DataDay today = weather.getDaily().getData().get(0);

				holder.unlockBar.setContentDescription("Gif");
				holder.addressText.setText(locationName);
				// Uses the device clock and default time zone, not utcOffset. The pattern gives a
				// weekday abbreviation, a dot, then month/day/year.
				holder.dayTimeText.setText(new SimpleDateFormat("EEE.MM/dd/yyyy").format(Calendar.getInstance().getTime()));
				holder.summaryTextHome.setText(AppUtils.translateCondition(currently.getSummary(), context));
				holder.thumbnailIcon.setImageResource(AppUtils.getMaxIconRes(currently.getIcon()));

				// Fills the clock right away instead of waiting up to a minute for the first tick.
				updateTime();

				if (isKm) {
					holder.homeWindSpeedText.setText(Math.round(AppUtils.milesToKm(currently.getWindSpeed())) + " km/h");
				} else {
					holder.homeWindSpeedText.setText(Math.round(currently.getWindSpeed()) + " mi/h");
				}

				if (isFahrenheit) {
					holder.homeTemperatureText.setText(Math.round(currently.getTemperature()) + "");
					holder.homeMinTemperatureText.setText(context.getString(R.string.max_temperature) + Math
							.round(today.getTemperatureMax()));
					holder.homeMaxTemperatureText.setText(context.getString(R.string.min_temperature) + Math
							.round(today.getTemperatureMin()));
					holder.temperatureTypeHome.setText("f");
				} else {
					holder.temperatureTypeHome.setText("c");

					boolean less = Math.round(AppUtils.fahrenheitToCelsius(currently
							.getTemperature())) < 10;
					boolean more = Math.round(AppUtils.fahrenheitToCelsius(currently
							.getTemperature())) > 0;

					// single-digit positive temperatures get a leading zero
					if (less & more) {
						holder.homeTemperatureText.setText("0" + Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature
								())));

					} else {
						holder.homeTemperatureText.setText("" + Math.round(AppUtils.fahrenheitToCelsius(currently.getTemperature
								())));
					}
					holder.homeMinTemperatureText.setText(context.getString(R.string.max_temperature) + Math.round
							(AppUtils.fahrenheitToCelsius(today.getTemperatureMax())) + "");
					holder.homeMaxTemperatureText.setText(context.getString(R.string.min_temperature) + Math.round
							(AppUtils.fahrenheitToCelsius(today.getTemperatureMin())) + "");
				}

				ArrayList<DataHour> dataHours = weather.getHourly().getData();
				HourAdapter hourAdapter = new HourAdapter(
						context, dataHours, utcOffset, isFahrenheit, is12, null, this);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
						context, LinearLayoutManager.HORIZONTAL, false);
				holder.hourWeatherList.setLayoutManager(linearLayoutManager);
				holder.hourWeatherList.setItemAnimator(new DefaultItemAnimator());
				holder.hourWeatherList.setAdapter(hourAdapter);
				hourAdapter.notifyDataSetChanged();
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Builds the settings dialog once per holder and reuses it. Each call re-reads both
	 * preferences into the toggles, re-attaches the listeners and shows the dialog.
	 */
	void showMenuDialog(final LockScreenPageHolder holder, View view) {
		if (holder.dialog == null) {
			holder.dialog = new Dialog(context);
			holder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
					.TRANSPARENT));
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService
							(Context.LAYOUT_INFLATER_SERVICE);
			View customizeDialog = inflater.inflate(R.layout.dialog_rename, null);
			// requestFeature must run before setContentView, or the window throws.
			// TYPE_SYSTEM_ALERT gives the dialog its own system window, which a Service context
			// needs because it has no activity window to attach to.
			holder.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			holder.dialog.getWindow().setType(WindowManager.LayoutParams
					.TYPE_SYSTEM_ALERT);
			holder.dialog.setContentView(customizeDialog);
			holder.dialog.setCancelable(true);
			AppUtils.setViewSize(context, customizeDialog, 90, LinearLayout.LayoutParams
					.MATCH_PARENT);
		}

		ToggleButton tgLockScreen = holder.dialog.findViewById(R.id
				.tg_lock_screen_menu);
		ToggleButton tgNotifiScreen = holder.dialog.findViewById(R.id.tg_notifi_screen_menu);
		TextView tvOk = holder.dialog.findViewById(R.id.tvDoneLock);

		// The notification flag is stored as a string and the lock-screen flag as a boolean, each
		// read and written here with its own accessor. On the first show the toggles are set
		// before any listener exists, so syncing them saves or starts nothing.
		tgNotifiScreen.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey(
				"KEY_NOTIFICATION", context)));

		tgLockScreen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN"
				, context));

		// While the check reports notifications disabled, the toggle still shows the stored value
		// but ignores taps.
		if (notificationSettings.isNotificationEnabled()) {
			tgNotifiScreen.setClickable(true);
		} else {
			tgNotifiScreen.setClickable(false);
		}

		tgLockScreen.setOnCheckedChangeListener(new CompoundButton
				.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// The preference is saved either way. The service is stopped and unlock broadcast
				// only when ServiceLockScreen reports running.
				if (isChecked) {
					PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, context);
					startLockService();
				} else {
					PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, context);
					if (ServiceLockScreen.isRunning) {
						stopLockService();
						sendUnlockBroadcast();
					}
				}
			}
		});

		tgNotifiScreen.setOnCheckedChangeListener(new CompoundButton
				.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Enabling schedules the three daily alarms and also starts AlarmService at once
				// with the current hour, so one run happens without waiting for the next alarm.
				if (isChecked) {
					PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", context);
					scheduleAlarms();
					context.startService(new Intent(context, AlarmService.class)
							.putExtra("HOUR_OF_DAY", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
				} else {
					PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", context);
					cancelAlarms();
				}
			}
		});

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.dialog.dismiss();
				viewClickListener.onViewAction(v, true);
			}
		});

		holder.dialog.show();
	}

	/**
	 * Lock screen is driven by ServiceLockScreen; the unlock broadcast action
	 * "com.selsatix.weather.free.unlock" closes the shown screen.
	 */
	final void startLockService() {
		context.startService(new Intent(context, ServiceLockScreen.class));
	}

	final void stopLockService() {
		context.stopService(new Intent(context, ServiceLockScreen.class));
	}

	final void sendUnlockBroadcast() {
		context.sendBroadcast(new Intent("com.selsatix.weather.free.unlock"));
	}

	/**
	 * Runs for each removed page, so the updater registrations from the constructor are dropped
	 * when the first page goes, not once for the whole adapter.
	 */
	@Override
	public void destroyItem(ViewGroup viewGroup, int position, Object object) {
		ViewPager pager = (ViewPager) viewGroup;
		pager.removeView((View) object);
		WeatherConstants.TemperatureUpdater.unregister(this);
		WeatherConstants.DistanceUpdater.unregister(this);
		WeatherConstants.TimeFormatUpdater.unregister(this);
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// A page's key object is its root view, as returned by instantiateItem.
		return view == ((View) o);
	}

	/**
	 * Repeats daily at the given time, from today, or from tomorrow if that time has already
	 * passed.
	 */
	private void scheduleAlarm(int requestCode, int hourOfDay, int minute, int second) {
		// A PendingIntent is matched by request code and by intent, with extras ignored. So each
		// request code names one alarm, and cancelAlarms can rebuild it without the HOUR_OF_DAY
		// extra. FLAG_CANCEL_CURRENT replaces an earlier one with the same key, so the new extra
		// is the one delivered.
		Intent intent = new Intent(context, AlarmService.class);
		intent.putExtra("HOUR_OF_DAY", hourOfDay);
		// Create a PendingIntent to be triggered when the alarm goes off

		AlarmManager alarmManager = (AlarmManager) context.getSystemService
				(Context.ALARM_SERVICE);
		final PendingIntent pIntent = PendingIntent.getService(
				context, requestCode, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// RTC_WAKEUP wakes the device and INTERVAL_DAY repeats every 24 hours after the first
		// trigger. From API 19 setRepeating delivery is inexact.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, AppUtils.nextDailyTime(hourOfDay, minute, second),
				AlarmManager.INTERVAL_DAY, pIntent);
	}

	/**
	 * Request codes 111, 112 and 113 pair with 6:00, 12:00 and 18:00, and must match those used in
	 * cancelAlarms.
	 */
	final void scheduleAlarms() {
		scheduleAlarm(111, 6, 0, 0);
		scheduleAlarm(112, 12, 0, 0);
		scheduleAlarm(113, 18, 0, 0);
	}

	final void cancelAlarms() {
		// Same component and request codes as scheduleAlarm, so the three scheduled alarms match
		// even though this intent has no extra.
		Intent intent = new Intent(context, AlarmService.class);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService
				(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getService(context, 111,
				intent, PendingIntent.FLAG_CANCEL_CURRENT));
		alarmManager.cancel(PendingIntent.getService(context, 112,
				intent, PendingIntent.FLAG_CANCEL_CURRENT));
		alarmManager.cancel(PendingIntent.getService(context, 113,
				intent, PendingIntent.FLAG_CANCEL_CURRENT));
	}

	@Override
	public void updateTime() {
		if (timeView != null && timeSuffixView != null) {
		try {
			boolean is12 = Boolean.parseBoolean(PreferenceHelper.getStringKey(
					"KEY_TIME_FORMAT", context));
			if (!is12)
					{

						timeView.setText(UtilsLib.getDateTime(System.currentTimeMillis(),
								"HH:mm"));

						timeSuffixView.setText("");
					} else {
					String time = UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm");

					String ampm = UtilsLib.getDateTime(System.currentTimeMillis(), "a");
					timeView.setText(time);

					timeSuffixView.setText(ampm);
				}
			} catch (Exception e) {
			DebugLog.loge(e);
			}
		}
	}
}
