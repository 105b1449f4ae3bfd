/*
 * Exercises place management: MyLocationActivity's list, deletion and edit mode, the
 * current-location toggle, SearchLocationActivity's local and server searches, and the path from a
 * location fix to a stored address. Each test starts StandIn and launches MainActivity with two
 * saved places. Activities are built by hand from the intents they start. Results go back to
 * MainActivity through receiveResult with the request it made, because Robolectric does not
 * deliver them by itself. A fix is fed straight into LocationService, and the
 * FetchAddressIntentService it starts is then run on the test thread.
 */
package com.selsatix.weather.free;

import static com.selsatix.weather.free.MainActivityTest.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.selsatix.weather.free.activities.MyLocationActivity;
import com.selsatix.weather.free.activities.SearchLocationActivity;
import com.selsatix.weather.free.database.Preference;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.service.FetchAddressIntentService;
import com.selsatix.weather.free.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LocationsAndSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private Intent myLocationsRequest;

    @Before
    public void openMain() throws Exception {
        StandIn.start();
        // Two places are saved: row 1 is Sydney, and the other is Paris, which the
        // duplicate-search test relies on.
        main = MainActivityTest.launchMainWithTwoPlaces(context);
    }

    /** Opens My locations from the place bar, as a tap does. */
    private MyLocationActivity openMyLocations() {
        main.findViewById(R.id.ll_click_location).performClick();
        // Kept so that returnToMain can hand results back against this same request.
        myLocationsRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyLocationActivity.class.getName(), myLocationsRequest.getComponent().getClassName());
        MyLocationActivity locations = Robolectric.buildActivity(MyLocationActivity.class, myLocationsRequest).setup().get();
        // Laying out the list creates the view holders that row() looks up.
        RecyclerView rows = locations.findViewById(R.id.rv_my_location);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1000);
        return locations;
    }

    private static View row(MyLocationActivity locations, int position, int id) {
        RecyclerView rows = locations.findViewById(R.id.rv_my_location);
        rows.measure(0, 0);
        // Laid out again on each call, because deletions change the list and the holders must be
        // rebuilt.
        rows.layout(0, 0, 480, 1000);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void returnToMain(Activity from) {
        // openMyLocations must run first, or myLocationsRequest is still null. Hands the finished
        // activity's result code and intent to MainActivity as if the system had returned them.
        shadowOf(main).receiveResult(myLocationsRequest, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void confirmDialog() {
        // Presses the latest dialog's confirm button, then idles so the work it posts runs before
        // the next check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void myLocationsListsThePlacesAndATapShowsThatPlace() {
        MyLocationActivity locations = openMyLocations();
        // One row per saved place.
        assertEquals(2, ((RecyclerView) locations.findViewById(R.id.rv_my_location)).getAdapter().getItemCount());

        row(locations, 1, R.id.ll_my_location).performClick();
        // Outside edit mode, a tap picks the place and finishes the activity with it as the
        // result.
        assertTrue(locations.isFinishing());
        assertEquals("Sydney, Australia", shadowOf(locations).getResultIntent().getStringExtra("KEY_FORMATTED_ADDRESS"));
        returnToMain(locations);
        // The returned place makes MainActivity select pager item 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void deletingAPlaceAsksFirstThenRemovesItsPage() {
        MyLocationActivity locations = openMyLocations();
        row(locations, 0, R.id.ivDelete).performClick();
        // Deleting asks first; only the confirm removes the stored place.
        confirmDialog();

        assertEquals(1, Preference.getAddressList(context).size());
        assertEquals("Sydney, Australia", Preference.getAddressList(context).get(0).getFormatted_address());
        assertEquals(1, ((RecyclerView) locations.findViewById(R.id.rv_my_location)).getAdapter().getItemCount());
        // Back reports the change through a result extra, which makes MainActivity rebuild its
        // pages.
        locations.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("KEY_ADDRESS_LIST_BE_CHANGED", shadowOf(locations).getResultIntent().getStringExtra("KEY_ADDRESS_LIST_BE_CHANGED"));
        returnToMain(locations);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void editModeDeletesTheSelectedPlacesOrEndsWithNoneSelected() {
        MyLocationActivity locations = openMyLocations();
        locations.findViewById(R.id.iv_edit_location).performClick();
        assertEquals(View.VISIBLE, locations.findViewById(R.id.iv_delete_location).getVisibility());

        // Nothing selected: the delete icon leaves edit mode.
        locations.findViewById(R.id.iv_delete_location).performClick();
        assertEquals(View.GONE, locations.findViewById(R.id.iv_delete_location).getVisibility());
        assertEquals(View.VISIBLE, locations.findViewById(R.id.iv_edit_location).getVisibility());

        locations.findViewById(R.id.iv_edit_location).performClick();
        // In edit mode a tap selects a row instead of picking it, so the activity stays open.
        row(locations, 0, R.id.ll_my_location).performClick();
        row(locations, 1, R.id.ll_my_location).performClick();
        assertFalse(locations.isFinishing());
        locations.findViewById(R.id.iv_delete_location).performClick();
        confirmDialog();
        // Both selected rows are deleted, emptying the stored list.
        assertTrue(Preference.getAddressList(context).isEmpty());
    }

    @Test
    public void leavingWithNoPlaceAndNoCurrentLocationIsRefused() {
        MyLocationActivity locations = openMyLocations();
        ToggleButton current = locations.findViewById(R.id.tg_current_location);
        current.setChecked(true);
        // On then off again leaves the current location off, so only saved places could remain.
        current.setChecked(false);
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context));
        // Row 1 is deleted before row 0, so the remaining position stays valid.
        row(locations, 1, R.id.ivDelete).performClick();
        confirmDialog();
        row(locations, 0, R.id.ivDelete).performClick();
        confirmDialog();

        // With no saved place and no current location, back is refused with a toast and the
        // activity stays open.
        locations.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertFalse(locations.isFinishing());
        assertEquals(context.getString(R.string.txt_detele_back), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCurrentLocationToggleAddsTheCurrentPlacesPage() throws Exception {
        // System properties last for the whole JVM, so this value stays set for any later test in
        // the same run.
        System.setProperty("standin.ip.place", "Tokyo");
        MyLocationActivity locations = openMyLocations();
        ((ToggleButton) locations.findViewById(R.id.tg_current_location)).setChecked(true);
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context));
        locations.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        returnToMain(locations);

        ViewPager pager = main.findViewById(R.id.view_pager);
        // Turning on the current location grows the pager to 5 pages.
        assertEquals(3 + 2, pager.getAdapter().getCount());

        // The place is looked up at once, and its page shows its weather.
        StandIn.await(() -> PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, context) != null);
        // Page 1 is the current place's page.
        pager.setCurrentItem(1, false);
        MainActivityTest.awaitTemperature(main);
        assertEquals("Tokyo,Japan", main.titleView.getText().toString());
        // The expected temperature comes from the stored weather for Tokyo's coordinates, so no
        // number is fixed here.
        assertEquals(MainActivityTest.cachedCelsius(context, 35.6762, 139.6503), MainActivityTest.shownTemperature(main));
    }

    private SearchLocationActivity openSearch(MyLocationActivity locations) {
        locations.findViewById(R.id.ll_add_location).performClick();
        // Started for a result, which comes back to My locations at the end of the search test.
        Intent intent = shadowOf(locations).getNextStartedActivityForResult().intent;
        assertEquals(SearchLocationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
    }

    private static ListView results(SearchLocationActivity search) {
        return search.findViewById(R.id.lv_search_location);
    }

    @Test
    public void searchOffersLocalMatchesThenTheServersAndSavesTheOneTapped() throws Exception {
        MyLocationActivity locations = openMyLocations();
        final SearchLocationActivity search = openSearch(locations);
        EditText input = search.findViewById(R.id.et_search_location);

        // Typing: after the pause, matches among the famous cities.
        input.setText("Toron");
        StandIn.await(() -> results(search).getAdapter() != null && results(search).getAdapter().getCount() > 0);
        // Local matches appear without pressing the search key.
        assertEquals("Toronto, Canada", ((Address) results(search).getAdapter().getItem(0)).getFormatted_address());

        // The search key asks the server.
        input.setText("Madrid");
        // Acts as pressing the keyboard's search key, which sends the query to the server.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for Madrid in particular, because the list may still hold earlier local matches.
        StandIn.await(() -> results(search).getAdapter().getCount() > 0
                && "Madrid, Spain".equals(((Address) results(search).getAdapter().getItem(0)).getFormatted_address()));
        assertEquals("Madrid, Spain", ((Address) results(search).getAdapter().getItem(0)).getFormatted_address());

        results(search).getAdapter().getView(0, null, results(search)).findViewById(R.id.ll_item_search).performClick();
        // The tapped result is accepted, and the activity reports success.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(3, Preference.getAddressList(context).size());
        // The new place is appended at index 2 with its latitude.
        assertEquals(40.4168, Preference.getAddressList(context).get(2).getGeometry().getLocation().getLat(), 1e-6);

        // Hands the search result back to My locations, which then lists three rows.
        shadowOf(locations).receiveResult(new Intent(locations, SearchLocationActivity.class), Activity.RESULT_OK, new Intent());
        assertEquals(3, ((RecyclerView) locations.findViewById(R.id.rv_my_location)).getAdapter().getItemCount());
        locations.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        returnToMain(locations);
        // Back on the main screen, the pager has 5 pages.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void searchAlsoOffersTheCitiesOfTheCurrentPlacesCountry() throws Exception {
        System.setProperty("standin.ip.place", "Hanoi");
        // The current location is turned on before MainActivity is relaunched, so the IP lookup
        // runs for this session.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, context);
        main = launchMain();
        final SearchLocationActivity search = openSearch(openMyLocations());

        ((EditText) search.findViewById(R.id.et_search_location)).setText("Hue");
        StandIn.await(() -> results(search).getAdapter() != null && results(search).getAdapter().getCount() > 0);
        // A local match from the current place's country appears without pressing the search key.
        assertEquals("Huế, Vietnam", ((Address) results(search).getAdapter().getItem(0)).getFormatted_address());
    }

    @Test
    public void searchRefusesADuplicateAndReportsNoResultOrNoNetwork() throws Exception {
        final SearchLocationActivity search = openSearch(openMyLocations());
        EditText input = search.findViewById(R.id.et_search_location);

        input.setText("Paris");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.await(() -> results(search).getAdapter() != null && results(search).getAdapter().getCount() > 0);
        results(search).getAdapter().getView(0, null, results(search)).findViewById(R.id.ll_item_search).performClick();
        // A place that is already saved is refused: the result is canceled and there are still two
        // places.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
        assertEquals(2, Preference.getAddressList(context).size());

        final SearchLocationActivity nowhere = openSearch(openMyLocations());
        EditText text = nowhere.findViewById(R.id.et_search_location);
        text.setText("Atlantis");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String noResult = context.getString(R.string.lbl_no_result_found);
        // The no-result toast comes after the server's reply, so the test waits for it.
        StandIn.await(() -> noResult.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(noResult, ShadowToast.getTextOfLatestToast());

        MainActivityTest.setNetwork(context, false);
        text.setText("Berlin");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Offline, the search key shows the network toast at once, with no wait.
        assertEquals(context.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The fused provider's fix, handed in as it would. Robolectric's Geocoder knows no address, so
     * the service falls back to the reverse-geocode request.
     */
    private void deliverFix(boolean gpsOn) throws Exception {
        // The GPS state is set before the fix because it decides how detailed the address is: the
        // full place with GPS on, region and country with it off.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        android.location.Location fix = new android.location.Location("fused");
        fix.setLatitude(-33.87);
        fix.setLongitude(151.21);
        // Calls the listener directly with a fused fix, as the provider would deliver it.
        service.onLocationChanged(fix);

        // The service hands the fix on to FetchAddressIntentService instead of resolving the
        // address itself.
        Intent fetch = shadowOf(service).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), fetch.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread.
        Robolectric.buildIntentService(FetchAddressIntentService.class, fetch).create().handleIntent();
        // The address is stored once the reverse-geocode reply arrives, so the test waits for it.
        StandIn.await(() -> PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, context) != null);
    }

    @Test
    public void aGpsFixBecomesTheCurrentPlacesPage() throws Exception {
        // The current location is turned on before the fix is delivered.
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, context);
        deliverFix(true);

        Address here = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, context);
        assertEquals("Sydney, Australia", here.getFormatted_address());
        // The stored address keeps the fix's latitude.
        assertEquals(-33.87, here.getGeometry().getLocation().getLat(), 1e-6);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // With the current place, the pager has 5 pages, as in the toggle test above.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        StandIn.await(() -> "Sydney, Australia".equals(main.titleView.getText().toString()));
        assertEquals("Sydney, Australia", main.titleView.getText().toString());
    }

    @Test
    public void withGpsOffTheFixGivesTheRegionAndCountry() throws Exception {
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, context);
        deliverFix(false);

        Address here = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, context);
        // With GPS off, only the region and country are kept.
        assertEquals("New South Wales, Australia", here.getFormatted_address());
    }
}
