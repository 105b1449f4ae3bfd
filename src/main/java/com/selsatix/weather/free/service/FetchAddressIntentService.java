/*
 * Reverse geocodes the single Location passed in the intent and reports the address text through
 * the ResultReceiver that the same intent carries. A geocoder hit is joined into full and short
 * forms, sent, and cached in PlaceStore under coordinates rounded to four decimals. When geocoding
 * fails or finds nothing, lookupFallbackAddress answers from that cache instead. Result code 0
 * carries an address; 1 means none was found.
 */
package com.selsatix.weather.free.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.selsatix.weather.free.models.GeoPlace;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.util.PlaceStore;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The service which will be started as an intent. This service will receive a
 * location data (lat & lng) which will be reverse geocoded with the Geocoder
 * to find the address the location represents.
 *
 */
public class FetchAddressIntentService extends IntentService {

    /**
     * Read from the intent on each request before any result is sent; sendResult relies on it.
     */
    protected ResultReceiver resultReceiver;

    /**
     * The default constructor. It should not be affected explicitly.
     */
    public FetchAddressIntentService() {
        super(FetchAddressIntentService.class.getSimpleName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        Location location = null;

        try {

            // Get the location passed to this service through an extra.
            location = intent.getParcelableExtra("com.selsatix.weather.free.LOCATION_DATA_EXTRA");

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            List<Address> addressList = null;

            // The receiver is read before the geocoding call, so the cache fallback paths below
            // can still reply through it.
            resultReceiver = intent.getParcelableExtra("com.selsatix.weather.free.RECEIVER");

            try {
                // Asks for at most one result; an IOException, such as from no network, or an
                // IllegalArgumentException for out-of-range coordinates leaves the list null and
                // falls through to the cache lookup.
                addressList = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(),
                        1);

            } catch (IOException | IllegalArgumentException e) {
            }

            // Rounds to at most four decimals and drops trailing zeros, so 52.520008 becomes
            // "52.52"; the same pattern in lookupFallbackAddress keeps the cache keys equal.
            DecimalFormat df = new DecimalFormat("#.####");

            // Handle case where no address was found.
            if (addressList == null || addressList.size() == 0) {
                lookupFallbackAddress(location);

            } else {

                Address address = addressList.get(0);
                ArrayList<String> addressFragments = new ArrayList<>();
                ArrayList<String> shortAddressFragments = new ArrayList<>();

                try {

                    // Fetch the address lines using getAddressLine,
                    // join them, and send them to the receiver.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        addressFragments.add(address.getAddressLine(i));
                    }

                } catch (Exception e) {
                }

                String addressText = "";
                String shortAddressText;

                try {

                    // The short form is the last two address lines, built only when there are more
                    // than two. For example, "1 Main St", "Springfield", "USA" gives "Springfield,
                    // USA"; with two or fewer lines it stays empty.
                    if (addressFragments.size() > 2) {

                        shortAddressFragments.add(addressFragments.get(addressFragments.size() - 2));
                        shortAddressFragments.add(addressFragments.get(addressFragments.size() - 1));
                    }

                    addressText = TextUtils.join(", ", addressFragments);
                    shortAddressText = TextUtils.join(", ", shortAddressFragments);

                    // With GPS off the short form is sent, otherwise the full one; LocationService
                    // makes the same choice for its network result.
                    if (!AppUtils.isGpsEnabled(this)) {
                        sendResult(0, shortAddressText);
                    } else {
                        sendResult(0, addressText);
                    }

                    GeoPlace geoPlace = new GeoPlace();
                    geoPlace.latitude = df.format(location.getLatitude());
                    geoPlace.longitude = df.format(location.getLongitude());
                    geoPlace.full_address_name = addressText;
                    geoPlace.short_address_name = shortAddressText;

                    // Both forms are cached so that a later failed lookup at the same rounded
                    // coordinates can still answer.
                    PlaceStore.savePlace(this, geoPlace);

                } catch (Exception e) {
                    try {
                        // If anything after the lines are collected throws, the cache is tried
                        // instead; a failure there is ignored and no result is sent.
                        lookupFallbackAddress(location);
                    } catch (Exception ignored) {
                    }
                }
            }


        } catch (Exception e) {
            try {
                // Any other failure also ends in the cache lookup, and if that throws too, the
                // receiver gets no result.
                lookupFallbackAddress(location);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Answers from PlaceStore using the same four-decimal keys that the success path saves, and
     * picks short or full text by GPS state exactly as onHandleIntent does.
     */
    private void lookupFallbackAddress(Location location) {

        DecimalFormat df = new DecimalFormat("#.####");
        String lats = df.format(location.getLatitude());
        String lngs = df.format(location.getLongitude());

        GeoPlace geoPlace = PlaceStore.loadPlace(this, lats, lngs);

        if (geoPlace != null) {

            if (!AppUtils.isGpsEnabled(this)) {
                sendResult(0, geoPlace.short_address_name);
            } else {
                sendResult(0, geoPlace.full_address_name);
            }
        } else {
            // Code 1 tells the receiver that neither the geocoder nor the cache had an address.
            sendResult(1, "No address found");
        }
    }

    /**
     * Sends a resultCode and message to the resultReceiver.
     */
    private void sendResult(int resultCode, String message) {
        Bundle bundle = new Bundle();
        // The text travels under the RESULT_DATA_KEY extra, and the code goes as the receiver's
        // result code.
        bundle.putString("com.selsatix.weather.free.RESULT_DATA_KEY", message);
        resultReceiver.send(resultCode, bundle);
    }
}
