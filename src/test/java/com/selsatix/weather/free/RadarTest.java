/*
 * Drives RadarActivity under Robolectric, opened from the main screen the way a tap in its drawer
 * does, with three places saved in a fixed order. The tests read the radar's state from what it
 * hands its WebView, either the HTML page it loads by default or the URL it loads in legacy mode,
 * and from its views, preferences and the intents and results it trades with other activities.
 * RadarSource.useWindy is a static switch shared across the JVM, so it is reset after every test.
 */
package com.selsatix.weather.free;

import static com.selsatix.weather.free.MainActivityTest.launchMain;
import static com.selsatix.weather.free.MainActivityTest.rememberSettings;
import static com.selsatix.weather.free.MainActivityTest.savePlace;
import static com.selsatix.weather.free.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selsatix.weather.free.activities.MyLocationActivity;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.radar.RadarActivity;
import com.selsatix.weather.free.radarlayers.RadarSource;
import com.selsatix.weather.free.radarlayers.WindyLayer;
import com.selsatix.weather.free.service.ServiceLockScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RadarTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * The intent main started for result; kept so the back test can hand the radar's result back
     * against this same request.
     */
    private Intent radarRequest;
    /**
     * Kept so a test can pause and resume the radar as the system would.
     */
    private ActivityController<RadarActivity> shownRadar;

    @Before
    public void openMain() throws Exception {
        StandIn.start();
        rememberSettings(context);
        // Order matters: Paris is index 0, Sydney 1 and Tokyo 2, which the wraparound and back
        // tests rely on.
        savePlace(context, "Paris, France", 48.8566, 2.3522);
        savePlace(context, "Sydney, Australia", -33.8688, 151.2093);
        savePlace(context, "Tokyo, Japan", 35.6762, 139.6503);
        main = launchMain();
    }

    @After
    public void windyAgain() {
        // Restores the static default that the legacy test turns off, so later tests get the Windy
        // page again.
        RadarSource.useWindy = true;
    }

    /** Opens the radar from the main drawer, as a tap on its radar row does. */
    private RadarActivity openRadar() {
        main.findViewById(R.id.llWeatherRadar).performClick();
        // Taking the intent main sent, instead of letting it start, lets the test build the radar
        // from exactly that request.
        radarRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        shownRadar = Robolectric.buildActivity(RadarActivity.class, radarRequest).setup();
        RadarActivity radar = shownRadar.get();
        // Runs whatever the radar posted to the main looper during setup, so its page and texts
        // are in place before the test reads them.
        shadowOf(radar.getMainLooper()).idle();
        return radar;
    }

    private static String page(RadarActivity radar) {
        // By default the radar passes its page as data rather than a URL, so the last
        // loadDataWithBaseURL call holds the script text the tests search.
        return shadowOf((WebView) radar.findViewById(R.id.web_view_radar)).getLastLoadDataWithBaseURL().data;
    }

    /** The view's box, as laid out, is not empty and lies on the screen. */
    private static void assertOnScreen(View view) {
        View screen = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The box must have a size and fit wholly inside the root view from 0 on both axes; a view
        // collapsed to zero or pushed past an edge fails.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight());
    }

    private static boolean menuOpen(RadarActivity radar) {
        return radar.findViewById(R.id.fr_drop_menu_radar).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theRadarShowsThePlaceShownOnTheMainScreen() {
        RadarActivity radar = openRadar();

        // The place reaches the radar as a "lat,lng" string in the ADDRESS_ID extra.
        assertEquals("48.8566,2.3522", radarRequest.getStringExtra("ADDRESS_ID"));
        assertEquals("Paris, France", text(radar, R.id.tv_address_radar));
        assertTrue(page(radar).contains("lat: 48.8566, lon: 2.3522"));
        assertOnScreen(radar.findViewById(R.id.tv_address_radar));
        assertOnScreen(radar.findViewById(R.id.btn_drop_menu_radar));
        // The map fills the screen between the bars (a WebView's frame is set by its engine, which
        // Robolectric lacks, so its measured size tells).
        View root = radar.findViewById(R.id.web_view_radar).getRootView();
        assertEquals(root.getWidth(), radar.findViewById(R.id.web_view_radar).getMeasuredWidth());
        // With an 800 px root, a 56 px top bar and a 48 px page bar, the map must measure 696 px
        // high.
        assertEquals(root.getHeight() - radar.findViewById(R.id.top_bar_radar).getHeight()
                - radar.findViewById(R.id.fr_change_page).getHeight(), radar.findViewById(R.id.web_view_radar).getMeasuredHeight());
        // Temperature is the layer until another is chosen.
        assertTrue(page(radar).contains("W.setOverlay('temp')"));
        assertTrue(page(radar).contains("setMetric('°C')"));

        // The progress overlay covers the page until it has loaded.
        WebView web = radar.findViewById(R.id.web_view_radar);
        // Calls the radar's own WebViewClient by hand, since no page really loads here and these
        // callbacks would never fire.
        shadowOf(web).getWebViewClient().onPageStarted(web, "", null);
        assertEquals(View.VISIBLE, radar.findViewById(R.id.rl_progress).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertEquals(View.GONE, radar.findViewById(R.id.rl_progress).getVisibility());
        // The page itself stays shown once loading ends.
        assertEquals(View.VISIBLE, web.getVisibility());

        // Opened with no place, it shows the first.
        RadarActivity noPlace = Robolectric.buildActivity(RadarActivity.class).setup().get();
        assertEquals("Paris, France", text(noPlace, R.id.tv_address_radar));
        assertTrue(page(noPlace).contains("lat: 48.8566, lon: 2.3522"));
    }

    @Test
    public void theLayerMenuListsTheTypesAndAChoiceReloadsThePage() {
        RadarActivity radar = openRadar();
        View layers = radar.findViewById(R.id.btn_drop_menu_radar);
        // The layer button toggles the drop menu open and closed.
        layers.performClick();
        assertTrue(menuOpen(radar));
        // Open, the layer button shows its close X.
        shadowOf(radar.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertOnScreen(layers);
        layers.performClick();
        assertFalse(menuOpen(radar));
        // Reload closes the menu; one tap opens it again.
        layers.performClick();
        radar.findViewById(R.id.btn_radar_reload).performClick();
        assertFalse(menuOpen(radar));
        layers.performClick();
        assertTrue(menuOpen(radar));
        RecyclerView types = radar.findViewById(R.id.rv_drop_menu);
        // Eight layer types are listed.
        assertEquals(8, types.getAdapter().getItemCount());
        // Measuring and laying out the list by hand makes it create view holders; before layout,
        // findViewHolderForAdapterPosition would return null.
        types.measure(0, 0);
        types.layout(0, 0, 480, 1000);

        // Position 1 is rain and snow: choosing it stores the type, reloads the page with the
        // matching overlay and unit, renames the label and closes the menu.
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(WindyLayer.RAIN_SNOW.toString(), PreferenceHelper.getRadarType(context));
        assertTrue(page(radar).contains("W.setOverlay('rain')"));
        assertTrue(page(radar).contains("setMetric('mm')"));
        assertEquals(context.getString(R.string.lbl_rain_snow), text(radar, R.id.tv_type_radar));
        assertEquals(View.GONE, radar.findViewById(R.id.fr_drop_menu_radar).getVisibility());
    }

    @Test
    public void nextAndPreviousWrapAroundThePlaces() {
        RadarActivity radar = openRadar();
        // From Paris at index 0, previous wraps to Tokyo at index 2.
        radar.findViewById(R.id.iv_previous_radar).performClick();
        assertEquals("Tokyo, Japan", text(radar, R.id.tv_address_radar));
        assertTrue(page(radar).contains("lat: 35.6762, lon: 139.6503"));
        radar.findViewById(R.id.iv_next_radar).performClick();
        assertEquals("Paris, France", text(radar, R.id.tv_address_radar));
        // Three steps through three places return to the start: Sydney, Tokyo, then Paris.
        radar.findViewById(R.id.iv_next_radar).performClick();
        radar.findViewById(R.id.iv_next_radar).performClick();
        radar.findViewById(R.id.iv_next_radar).performClick();
        assertEquals("Paris, France", text(radar, R.id.tv_address_radar));
    }

    @Test
    public void legacyModeLoadsTheRadarUrlAndAFoldingLegendInTheChosenUnit() {
        // Selects the legacy radar for this test only; windyAgain turns it back on.
        RadarSource.useWindy = false;
        // Clears any stored layer choice before the radar opens.
        PreferenceHelper.setRadarType(context, "");
        RadarActivity radar = openRadar();

        String url = shadowOf((WebView) radar.findViewById(R.id.web_view_radar)).getLastLoadedUrl();
        // The URL carries the place as ",lat,lng," between its other parts; passing url as the
        // message shows it on failure.
        assertTrue(url, url.contains(",48.8566,2.3522,"));
        FrameLayout legendFrame = radar.findViewById(R.id.fr_temperature_radar);
        assertEquals(View.VISIBLE, legendFrame.getVisibility());
        assertEquals("° C", text(radar, R.id.tv_type_temperate_radar));
        RecyclerView steps = radar.findViewById(R.id.rv_temperature_radar);
        // The legend is labelled in Celsius and lists twenty steps.
        assertEquals(20, steps.getAdapter().getItemCount());

        View legend = radar.findViewById(R.id.view_temperature_radar);
        // Only a change is asserted, so the test holds whether the legend starts folded or open.
        int before = legend.getVisibility();
        radar.findViewById(R.id.btn_menu_chart_radar).performClick();
        // Advances the looper a second so delayed work from the tap has run.
        shadowOf(radar.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(before != legend.getVisibility());
    }

    @Test
    public void theRadarDrawerOpensMyLocationsAndAUnitChangeRedrawsTheRadar() {
        // Temperature is stored as the layer so the page carries the unit call the toggle changes.
        PreferenceHelper.setRadarType(context, WindyLayer.TEMPERATURE.toString());
        RadarActivity radar = openRadar();
        assertTrue(page(radar).contains("setMetric('°C')"));

        ((ToggleButton) radar.findViewById(R.id.tgTemperature)).setChecked(true);
        // Checking the drawer's unit toggle stores "true" under KEY_TEMPERATURE and redraws the
        // page in Fahrenheit.
        assertEquals("true", PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
        assertTrue(page(radar).contains("setMetric('°F')"));

        radar.findViewById(R.id.llLocation).performClick();
        Intent myLocations = shadowOf(radar).getNextStartedActivityForResult().intent;
        assertEquals(MyLocationActivity.class.getName(), myLocations.getComponent().getClassName());
        // Hands back the result My Locations would give; the radar switches to the place named in
        // KEY_FORMATTED_ADDRESS.
        shadowOf(radar).receiveResult(myLocations, Activity.RESULT_OK,
                new Intent().putExtra("KEY_FORMATTED_ADDRESS", "Sydney, Australia"));
        assertEquals("Sydney, Australia", text(radar, R.id.tv_address_radar));
    }

    @Test
    public void turningTheLockScreenOffInTheRadarDrawerAsksFirst() {
        // Starts with the lock screen on, so the drawer toggle comes up checked.
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, context);
        RadarActivity radar = openRadar();
        ToggleButton lock = radar.findViewById(R.id.tg_lock_screen);
        assertTrue(lock.isChecked());
        // Turned off and on elsewhere while the radar is away: back on it, the toggle follows
        // and asks nothing.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        shownRadar.pause();
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, context);
        shownRadar.resume();
        assertFalse(lock.isChecked());
        assertSame(before, ShadowDialog.getLatestDialog());
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, context);
        shownRadar.pause().resume();
        assertTrue(lock.isChecked());
        // Syncing the toggle on resume started no activity either.
        assertNull(shadowOf(radar).getNextStartedActivityForResult());

        // Only a change made while the radar is showing raises the confirmation dialog.
        lock.setChecked(false);
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // Confirming turns the preference off and stops ServiceLockScreen; idling the looper lets
        // both happen before the checks.
        question.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(radar.getMainLooper()).idle();
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context));
        assertEquals(ServiceLockScreen.class.getName(), shadowOf(radar).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backReturnsToTheMainScreenOnThePlaceLastShown() {
        RadarActivity radar = openRadar();
        // Moves from Paris to Sydney before going back.
        radar.findViewById(R.id.iv_next_radar).performClick();
        radar.onBackPressed();

        assertTrue(radar.isFinishing());
        // The radar finishes with the place it last showed, named in ADDRESS_NAME.
        assertEquals("Sydney, Australia", shadowOf(radar).getResultIntent().getStringExtra("ADDRESS_NAME"));
        // Delivers that result to main against the original request, as the system would on
        // return.
        shadowOf(main).receiveResult(radarRequest, shadowOf(radar).getResultCode(), shadowOf(radar).getResultIntent());
        // The main screen's pager lands on item 2, the page it shows for Sydney here.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
