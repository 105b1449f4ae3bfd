package com.selsatix.weather.free;

import static com.selsatix.weather.free.MainActivityTest.rememberSettings;
import static com.selsatix.weather.free.MainActivityTest.savePlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsatix.weather.free.activities.SettingActivity;
import com.selsatix.weather.free.database.ApplicationModules;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.service.WidgetService;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.widgets.WidgetProvider;
import com.selsatix.weather.free.widgets.WidgetStateStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager home;
    /**
     * Kept so every later refresh reaches the service instance created when the widget was placed.
     */
    private ServiceController<WidgetService> service;

    @Before
    public void startServer() throws Exception {
        StandIn.start();
        rememberSettings(context);
        home = shadowOf(AppWidgetManager.getInstance(context));
    }

    /** Places the widget as the home screen does, and runs the service it asks for. */
    private int placeWidget() {
        // The enabled broadcast is addressed to the provider; idling the looper delivers it, after
        // which it has asked for WidgetService.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                .setComponent(new ComponentName(context, WidgetProvider.class)));
        shadowOf(context.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());
        // Start id 0 is this first start; later commands use 1, 2 and 3.
        service = Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 0);
        // createWidget has the shadow run the provider's update for a new widget id, the id the
        // tests read views by.
        return home.createWidget(WidgetProvider.class, R.layout.view_widget);
    }

    /** Hands the service the refresh the widget asked for, and waits until it is drawn. */
    private void runRequestedRefresh(int widget) throws Exception {
        service.withIntent(requestedRefresh()).startCommand(0, 1);
        // A non-empty temperature means the server's answer has been drawn.
        StandIn.await(() -> text(widget, R.id.tv_temperature_widget).length() > 0);
    }

    /** The refresh the widget asked WidgetService for. */
    private Intent requestedRefresh() {
        Intent started;
        do {
            // Skips every started service without the WIDGET_REFRESH extra, such as the plain
            // first start; a null means the queue ran dry and fails the check below.
            started = shadowOf(context).getNextStartedService();
        } while (started != null && !started.hasExtra("WIDGET_REFRESH"));
        assertNotNull(started);
        return started;
    }

    private String text(int widget, int id) {
        TextView view = home.getViewFor(widget).findViewById(id);
        // A missing view reads as "", so callers can poll before the full layout exists, as
        // runRequestedRefresh does.
        return view == null ? "" : view.getText().toString();
    }

    private int visibility(int widget, int id) {
        return home.getViewFor(widget).findViewById(id).getVisibility();
    }

    private static String celsius(WeatherEntity weather) {
        // Rounds to whole °F before converting and rounding again: 34.5 °F becomes 35, then 1.67,
        // then 2, where converting first would give 1.
        return "" + Math.round(AppUtils.fahrenheitToCelsius(Math.round(weather.getCurrently().getTemperature())));
    }

    @Test
    public void withNoPlaceTheWidgetShowsTheTimeAndOpensTheSettings() {
        int widget = placeWidget();
        // With no place saved the widget shows its empty layout, which holds only a clock.
        assertNotNull(home.getViewFor(widget).findViewById(R.id.ll_widget_empty));
        assertTrue(text(widget, R.id.tv_time_widget_empty).matches("\\d\\d:\\d\\d"));

        home.getViewFor(widget).findViewById(R.id.ll_widget_empty).performClick();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aPlacedWidgetFetchesAndDrawsThePlacesWeatherAndATapOpensIt() throws Exception {
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        int widget = placeWidget();
        runRequestedRefresh(widget);

        WeatherEntity paris = ApplicationModules.getInstance().getWeatherData(context, 48.8566, 2.3522);
        assertEquals("Paris, France", text(widget, R.id.tv_address_widget));
        // Expected values are read from the cache the service filled, since the server chooses
        // them.
        assertEquals(celsius(paris), text(widget, R.id.tv_temperature_widget));
        assertEquals(AppUtils.translateCondition(paris.getCurrently().getSummary(), context), text(widget, R.id.tv_summary_widget));
        assertTrue(text(widget, R.id.tv_date_time).matches("\\d\\d:\\d\\d"));
        // One place: no arrows.
        assertEquals(View.GONE, visibility(widget, R.id.iv_next_widget));

        home.getViewFor(widget).findViewById(R.id.ll_widget).performClick();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped widget's place reaches SettingActivity in KEY_LOCATION_WIDGET.
        assertEquals("Paris, France", opened.getStringExtra("KEY_LOCATION_WIDGET"));
    }

    @Test
    public void theArrowsMoveThroughThePlacesWithWrapAround() throws Exception {
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        savePlace(context, "Sydney, Australia", -33.8688, 151.2093);
        savePlace(context, "Tokyo, Japan", 35.6762, 139.6503);
        int widget = placeWidget();
        // With three places the arrows are shown.
        assertEquals(View.VISIBLE, visibility(widget, R.id.iv_next_widget));

        // Previous from index 0 wraps to the last index, 2; next then wraps back to 0 and moves on
        // to 1. Idling after each tap delivers its broadcast.
        home.getViewFor(widget).findViewById(R.id.iv_previous_widget).performClick();
        shadowOf(context.getMainLooper()).idle();
        assertEquals(2, WidgetStateStore.getWidgetAddressPosition(context, widget));
        home.getViewFor(widget).findViewById(R.id.iv_next_widget).performClick();
        shadowOf(context.getMainLooper()).idle();
        assertEquals(0, WidgetStateStore.getWidgetAddressPosition(context, widget));
        home.getViewFor(widget).findViewById(R.id.iv_next_widget).performClick();
        shadowOf(context.getMainLooper()).idle();
        assertEquals(1, WidgetStateStore.getWidgetAddressPosition(context, widget));
    }

    @Test
    public void theRefreshButtonShowsTheSpinnerUntilTheAnswerOrTheError() throws Exception {
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        int widget = placeWidget();
        runRequestedRefresh(widget);
        // A second widget for the same place, added after the first refresh.
        int second = home.createWidget(WidgetProvider.class, R.layout.view_widget);

        // Both widgets of the place refreshed: one answer ends both spinners.
        home.getViewFor(widget).findViewById(R.id.iv_refresh_widget).performClick();
        home.getViewFor(second).findViewById(R.id.iv_refresh_widget).performClick();
        shadowOf(context.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(widget, R.id.iv_refresh_widget_animation));
        assertEquals(View.VISIBLE, visibility(second, R.id.iv_refresh_widget_animation));
        // Only one refresh request is passed on, yet both spinners must stop.
        service.withIntent(requestedRefresh()).startCommand(0, 2);
        StandIn.await(() -> visibility(widget, R.id.iv_refresh_widget_animation) == View.GONE
                && visibility(second, R.id.iv_refresh_widget_animation) == View.GONE);
        assertEquals(View.GONE, visibility(widget, R.id.iv_refresh_widget_animation));
        assertEquals(View.GONE, visibility(second, R.id.iv_refresh_widget_animation));
        // Takes the other widget's queued request off the queue, so the next requestedRefresh
        // returns the one from the tap below.
        requestedRefresh();

        home.getViewFor(widget).findViewById(R.id.iv_refresh_widget).performClick();
        shadowOf(context.getMainLooper()).idle();

        // The server is down: the spinner goes and no retry is asked for every minute.
        System.setProperty("weather.api.url", "http://127.0.0.1:1/api.php");
        // Rewrites the cached weather with updatedTime 1, far in the past, so the service cannot
        // settle for the cache and must try the unreachable server.
        String aged = new com.google.gson.Gson().toJson(ApplicationModules.getInstance().getWeatherData(context, 48.8566, 2.3522))
                .replaceAll("\"updatedTime\":\\d+", "\"updatedTime\":1");
        ApplicationModules.getInstance().saveWeatherData(context, 48.8566, 2.3522,
                new com.google.gson.Gson().fromJson(aged, WeatherEntity.class));
        service.withIntent(requestedRefresh()).startCommand(0, 3);
        StandIn.await(() -> visibility(widget, R.id.iv_refresh_widget_animation) == View.GONE);
        assertEquals(View.GONE, visibility(widget, R.id.iv_refresh_widget_animation));
        // After the failure the plain refresh button is back in place of the spinner.
        assertEquals(View.VISIBLE, visibility(widget, R.id.iv_refresh_widget));
    }

    @Test
    public void theClockTickAndTheAppsChangesRedrawTheWidget() throws Exception {
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        int widget = placeWidget();
        runRequestedRefresh(widget);
        WeatherEntity paris = ApplicationModules.getInstance().getWeatherData(context, 48.8566, 2.3522);

        // A unit change in the app.
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", context);
        // updateWidgets redraws from the cache, so the whole °F value appears after one looper
        // idle.
        AppUtils.updateWidgets(context);
        shadowOf(context.getMainLooper()).idle();
        assertEquals("" + Math.round(paris.getCurrently().getTemperature()), text(widget, R.id.tv_temperature_widget));

        // The half-hourly redraw.
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", context);
        // Advancing the clock thirty minutes fires the periodic redraw, which picks up the switch
        // back to Celsius.
        shadowOf(context.getMainLooper()).idleFor(java.time.Duration.ofMinutes(30));
        assertEquals(celsius(paris), text(widget, R.id.tv_temperature_widget));

        // The minute tick.
        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "true", context);
        // The minute tick redraws the time, now in the 12-hour form with its suffix.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(context.getMainLooper()).idle();
        assertTrue(text(widget, R.id.tv_date_time).matches("\\d\\d:\\d\\d .+"));
    }

    @Test
    public void theCurrentPlaceIsFoundBeforeItsWeatherIsDrawn() throws Exception {
        System.setProperty("standin.ip.place", "Seoul");
        // With the current place on and nothing saved, the place has to be looked up before any
        // weather can be fetched for it.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, context);
        int widget = placeWidget();
        service.withIntent(requestedRefresh()).startCommand(0, 1);
        // Polls on the address, which only appears once the lookup has answered.
        StandIn.await(() -> text(widget, R.id.tv_address_widget).startsWith("Seoul"));
        assertEquals("Seoul,South Korea", text(widget, R.id.tv_address_widget));
    }
}
