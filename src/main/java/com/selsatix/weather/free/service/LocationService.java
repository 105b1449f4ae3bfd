/*
 * Background service that gets the device's position once and turns it into a stored, readable
 * address. onCreate builds a Play services location client and listens for provider changes. Each
 * start command reconnects the client, onConnected asks for a single high-accuracy fix, and
 * onLocationChanged keeps it in lastLocation and hands it to FetchAddressIntentService with a
 * LocationResultReceiver. requestAddress instead calls a web reverse-geocoding endpoint, and
 * onSuccess turns its JSON reply into an Address saved under KEY_OBJECT_ADDRESS, a PlaceStore
 * entry and widget refreshes. Success, empty results and network errors are all reported through
 * one broadcast action.
 */
package com.selsatix.weather.free.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.utility.DebugLog;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.CurrentLocation.AddressLocation;
import com.selsatix.weather.free.models.CurrentLocation.Components;
import com.selsatix.weather.free.models.CurrentLocation.CurrentLocation;
import com.selsatix.weather.free.models.GeoPlace;
import com.selsatix.weather.free.models.Location.Address;
import com.selsatix.weather.free.models.Location.Geometry;
import com.selsatix.weather.free.network.NetworkClient;
import com.selsatix.weather.free.network.RequestType;
import com.selsatix.weather.free.network.UrlBuilder;
import com.selsatix.weather.free.network.WeatherListener;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.PlaceStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LocationService extends Service implements Response.ErrorListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        LocationSource.OnLocationChangedListener, WeatherListener {

    /**
     * Set to this service in onCreate; connectApiClient, isGpsEnabled and onSuccess read it, so it
     * must be set first.
     */
    Context context;

    /**
     * Stays null when Play services are not available, and then startLocationTracking never
     * connects.
     */
    private GoogleApiClient apiClient;

    /**
     * Constructed with this service, registered in onCreate for provider-change broadcasts and
     * unregistered in onDestroy.
     */
    BroadcastReceiver locationReceiver = new LocationStateReceiver(this);

    /**
     * Passed to FetchAddressIntentService in each start intent so results come back to this
     * service on the Handler created in onCreate.
     */
    private LocationResultReceiver resultReceiver;

    /**
     * Once requestAddressUpdate sets it, it stays true, so every later onConnected also restarts
     * the address lookup.
     */
    protected boolean addressRequested = false;
    /**
     * Most recent non-null fix; both address paths read it, and onSuccess takes its coordinates
     * for the saved Address.
     */
    protected Location lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before connectApiClient, which uses it for the availability check and the
        // builder.
        context = this;

        resultReceiver = new LocationResultReceiver(this, new Handler());

        connectApiClient();

        registerReceiver(locationReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    /**
     * Builds a GoogleApiClient. Uses the addApi method to request the
     * LocationServices API.
     */
    protected synchronized void connectApiClient() {

        try {

            // Builds the client only when Play services report SUCCESS; an exception here is
            // reported with the location-service broadcast.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                apiClient = new GoogleApiClient.Builder(context)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();

            }

        } catch (Exception e) {

            Intent intent = new Intent("com.dailyforecast.weather.location.service");
            sendBroadcast(intent);
        }
    }

    final void startLocationTracking(){

        // Disconnecting first makes each start command connect again, which brings a new
        // onConnected and a new location request.
        disconnectApiClient();

        if(apiClient == null){

            //make sure that the api is created
            connectApiClient();
        }

        if(apiClient != null){

            apiClient.connect();
        }
    }

    private void disconnectApiClient(){

        if(apiClient != null && apiClient.isConnected()){

            apiClient.disconnect();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startLocationTracking();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        // Undoes the registration from onCreate before the client is disconnected.
        unregisterReceiver(locationReceiver);
        disconnectApiClient();

        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {

        if(context == null){
            return;
        }

        try {

            // Both fine and coarse permission must be granted; otherwise no fix is requested and
            // only the address lookup below may run.
            if (hasLocationPermission(context)) {

                // Request a single high accuracy location update
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(10000);
                locationRequest.setFastestInterval(1000);
                // One update ends the request after the first fix, which arrives in
                // onLocationChanged; the 10000 ms and 1000 ms intervals only bound how soon it
                // comes.
                locationRequest.setNumUpdates(1);
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

            } else {
                DebugLog.loge("Location permission not granted");
            }

            // After a reconnect, repeats an address lookup asked for earlier, using whatever
            // lastLocation holds.
            if (addressRequested) {

                requestAddressUpdate();
            }

        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasLocationPermission(Context context) {
        int locationFine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationCoarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Returns true only when both permissions are granted.
        return locationFine == PackageManager.PERMISSION_GRANTED && locationCoarse == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onConnectionSuspended(int i) {

        // Reconnects straight away; a successful reconnect calls onConnected again.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // On failure the client is disconnected and listeners get the broadcast with no new
        // address.
        disconnectApiClient();

        Intent intent = new Intent("com.dailyforecast.weather.location.service");
        sendBroadcast(intent);
    }

    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {

            // Null fixes are skipped, so lastLocation only changes to a real fix.
            lastLocation = location;
            requestAddressUpdate();
        }
    }

    final void retryAddressRequest(){

        // Does nothing until a first fix has arrived.
        if(lastLocation != null){

            requestAddressUpdate();
        }
    }

    public boolean isGpsEnabled(){

        // Stays false when the manager lookup or the provider query throws.
        boolean flag = false;

        try {

            LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            flag = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception e) {
        }

        return flag;
    }

    final void requestAddress(double latitude, double longitude){

        try {

            //get new address to display to the user
            if (AppUtils.isNetworkConnected(this)) {

                NetworkClient networkClient = new NetworkClient();
                networkClient.sendWeatherRequest(UrlBuilder.buildReverseGeocodeUrl(latitude, longitude),
                        "GET_ADDRESS_FROM_LAT_LNG", true, this, RequestType.ADDRESS_DETAILS);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Volley errors send the same broadcast as a finished lookup.
        sendLocationBroadcast();
    }

    @Override
    public void onSuccess(RequestType request, String response, String easyjsondata) {

        // Only non-empty ADDRESS_DETAILS replies are handled; other request types and empty bodies
        // send no broadcast.
        if (request == RequestType.ADDRESS_DETAILS && response != null && !response.isEmpty()) {

            CurrentLocation currentLocation;
            currentLocation = parseLocation(response);

            if (currentLocation != null && !currentLocation.getResults().isEmpty()) {

                try {

                    String formatAddress = ((AddressLocation) currentLocation.getResults().get(0)).getFormatted_address();
                    // The first result gives both forms: its formatted address and a
                    // region-and-country string from buildAddressString.
                    String shortAddress = buildAddressString((AddressLocation) currentLocation.getResults().get(0));

                    String fullAddress = formatAddress;

                    // With GPS off, the short form is saved as the displayed address, the same
                    // choice FetchAddressIntentService makes.
                    if (!AppUtils.isGpsEnabled(context)) {
                        fullAddress = shortAddress;
                    }

                    Address address = new Address();

                    // Coordinates come from lastLocation rather than the reply, so the saved
                    // Address carries the device fix.
                    com.selsatix.weather.free.models.Location.Location location =
                            new com.selsatix.weather.free.models.Location.Location(lastLocation.getLatitude(),
                                    lastLocation.getLongitude());

                    Geometry geometry = new Geometry(location);

                    address.setFormatted_address(fullAddress);
                    address.setGeometry(geometry);

                    // AlarmService reads this object under the same key when its current-location
                    // flag is set.
                    PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", context);

                    Intent intent = new Intent("com.dailyforecast.weather.location.service");

                    // Widgets and the notification alarm are handled before the broadcast is sent.
                    onAddressSaved();

                    sendBroadcast(intent);

                    AppUtils.updateWidgets(context);

                    // Uses the same four-decimal keys as FetchAddressIntentService, so its
                    // fallback lookup can find this entry.
                    DecimalFormat df = new DecimalFormat("#.####");

                    GeoPlace geoPlace = new GeoPlace();
                    geoPlace.latitude = df.format(lastLocation.getLatitude());
                    geoPlace.longitude = df.format(lastLocation.getLongitude());
                    geoPlace.full_address_name = fullAddress;
                    geoPlace.short_address_name = shortAddress;

                    PlaceStore.savePlace(this, geoPlace);

                } catch (Exception e) {
                }

            }else {

                // A reply with no parsed results still sends the broadcast, without saving
                // anything.
                Intent intent = new Intent("com.dailyforecast.weather.location.service");
                sendBroadcast(intent);
            }
        }
    }

    private String buildAddressString(AddressLocation address){

        String addressName = "";

        if (address == null) {
            return addressName;
        }

        try {
            StringBuilder addressBuilder = new StringBuilder();
            ArrayList<Components> componentsArrayList = address.address_components;

            // Appends, in component order, the long names of the first-level administrative area
            // and of the country: "Ontario" then "Canada" gives "Ontario, Canada". With neither
            // present the result is empty.
            for (int i = 0; i < componentsArrayList.size(); i++) {

                if (componentsArrayList.get(i).types.contains("administrative_area_level_1"))
                    addressBuilder.append(componentsArrayList.get(i).long_name);

                if (componentsArrayList.get(i).types.contains("country"))
                    addressBuilder.append(", ").append(componentsArrayList.get(i).long_name);
            }
            addressName = addressBuilder.toString().trim();
        }catch (Exception e){
            DebugLog.loge(e);
            // If the component list is missing or throws, the full formatted address is used
            // instead.
            addressName = address.getFormatted_address();
        }

        return addressName;
    }

    @Override
    public void onError(RequestType request, int code, String error) {

        // Only address requests are reported; errors for other request types are ignored.
        if(request == RequestType.ADDRESS_DETAILS) {

            sendLocationBroadcast();
        }
    }

    private void sendLocationBroadcast() {

        Intent intent = new Intent("com.dailyforecast.weather.location.service");
        sendBroadcast(intent);
    }


    /**
     * Parses in two steps, text to JsonObject and then to CurrentLocation using the token's Type;
     * malformed JSON returns null, which onSuccess treats like no results.
     */
    private CurrentLocation parseLocation(String data) {

        CurrentLocation location = null;

        try {

            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
            location = gson.fromJson(jsonObject, new LocationCurrentLocationToken(this).getType());

        } catch (Exception e) {
        }

        return location;
    }

    public void requestAddressUpdate() {

        // The flag is set before the service starts, so a later reconnect repeats the lookup.
        addressRequested = true;

        startAddressService();
    }

    /**
     * Creates an intent and starts a service for fetching an address.
     * So this will receive the location and pass the info to IntentService.
     */
    protected void startAddressService() {

        try {

            // Start service with the last known location
            Intent intent = new Intent(this, FetchAddressIntentService.class);
            // Both extras use the keys that FetchAddressIntentService reads back in
            // onHandleIntent.
            intent.putExtra("com.selsatix.weather.free.RECEIVER", resultReceiver);
            intent.putExtra("com.selsatix.weather.free.LOCATION_DATA_EXTRA", lastLocation);
            context.startService(intent);

        } catch (Exception e) {
        }
    }

    public void onAddressSaved() {

        AppUtils.updateWidgets(this);

        //set notification alarm
        boolean flag = PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", this);

        if (flag) {
            scheduleNotificationAlarm();
        }
    }

    private void scheduleNotificationAlarm() {

        Intent alarmIntent = new Intent(this, NotificationService.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, and
        // setRepeating replaces an alarm with an equal intent, so repeated saves keep one
        // repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        long interval = 1000 * 60 * 30; //every 30 minutes

        Calendar calendar = Calendar.getInstance();

        //start from now
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);

        // Also starts NotificationService directly, so it runs now as well as at each alarm
        // firing.
        startService(new Intent(this, NotificationService.class));
    }
}
