/*
 * Exercises the network layer end to end. Each test hands an Answer to WeatherRequester,
 * NetworkClient, LocationDetector or DailyWeatherCallback and waits with StandIn.await until it
 * has been called. It then parses the reply with AppUtils.parseWeather or Gson and checks the
 * fields. StandIn.start runs before every test. Covered are the forecast, one day's hours, place
 * search, reverse lookup, location by IP with its stored key, and three error paths that each
 * report code -101.
 */
package com.selsatix.weather.free.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.selsatix.weather.free.StandIn;
import com.selsatix.weather.free.database.PreferenceHelper;
import com.selsatix.weather.free.models.CurrentLocation.CurrentLocation;
import com.selsatix.weather.free.models.LocationNetwork;
import com.selsatix.weather.free.models.Location.ResultSearch;
import com.selsatix.weather.free.models.weather.DataHour;
import com.selsatix.weather.free.models.weather.WeatherEntity;
import com.selsatix.weather.free.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /** Keeps the last answer a request gave. */
    static class Answer implements WeatherListener {
        /**
         * type is written by both callbacks, data and extra only by onSuccess, errorCode only by
         * onError; nothing is ever reset, so each request needs its own Answer.
         */
        RequestType type;
        String data;
        String extra;
        Integer errorCode;

        @Override
        public void onSuccess(RequestType type, String data, String extra) {
            this.type = type;
            this.data = data;
            this.extra = extra;
        }

        @Override
        public void onError(RequestType type, int errorCode, String message) {
            this.type = type;
            this.errorCode = errorCode;
        }

        /**
         * True once onError has run or onSuccess has delivered non-null data; a success carrying
         * null data would leave this false.
         */
        boolean came() {
            return data != null || errorCode != null;
        }
    }

    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    /**
     * Passes 0 as the last-update time, so unlike freshForecastIsNotRequestedAgain the request
     * goes out; a reply of any other request type fails the test.
     */
    private WeatherEntity forecast(double lat, double lon) throws Exception {
        final Answer answer = new Answer();
        new WeatherRequester(answer).getWeatherData(lat, lon, 0);
        StandIn.await(answer::came);
        assertEquals(RequestType.WEATHER_REQUEST, answer.type);
        return AppUtils.parseWeather(answer.data);
    }

    @Test
    public void forecastIsComputedForThePlace() throws Exception {
        WeatherEntity hanoi = forecast(21.0285, 105.8542);
        WeatherEntity london = forecast(51.5074, -0.1278);

        // getOffset returns text, so the expected offsets are compared as strings.
        assertEquals("7", hanoi.getOffset());
        assertEquals("0", london.getOffset());
        assertNotNull(hanoi.getCurrently().getSummary());
        // A full forecast carries 48 hourly and 8 daily entries, while the one-day request below
        // gets 24 hours.
        assertEquals(48, hanoi.getHourly().getData().size());
        assertEquals(8, hanoi.getDaily().getData().size());
        // Further from the equator is colder.
        assertTrue(hanoi.getDaily().getData().get(0).getTemperatureMax()
                > london.getDaily().getData().get(0).getTemperatureMax());
    }

    @Test
    public void freshForecastIsNotRequestedAgain() throws Exception {
        Answer answer = new Answer();
        // A last update one minute old makes getWeatherData refuse with -101; there is no await,
        // so the error must be delivered before the call returns.
        new WeatherRequester(answer).getWeatherData(21.0, 105.8, System.currentTimeMillis() - 60000);
        assertEquals(Integer.valueOf(-101), answer.errorCode);
    }

    @Test
    public void oneDaysHoursComeWithTheTimeAsExtra() throws Exception {
        long noon = 1700000000L;
        Answer answer = new Answer();
        new WeatherRequester(answer).getHourlyWeatherData(48.8566, 2.3522, noon);
        StandIn.await(answer::came);

        assertEquals(RequestType.WEATHER_REQUEST_HOURLY, answer.type);
        assertEquals("" + noon, answer.extra);
        WeatherEntity day = AppUtils.parseWeather(answer.data);
        assertEquals(24, day.getHourly().getData().size());
        DataHour first = day.getHourly().getData().get(0);
        // The returned day must contain the requested time: its first hour starts no later than it
        // and less than 86400 seconds before it.
        assertTrue(first.getTime() <= noon && noon < first.getTime() + 86400);
    }

    @Test
    public void placeSearchFindsKnownPlacesOnly() throws Exception {
        Answer paris = new Answer();
        // The query text is passed as the last argument and comes back in extra, which the assert
        // on paris.extra checks.
        new NetworkClient().sendWeatherRequestWithTag(UrlBuilder.buildGeocodeUrl("paris"), "SEARCH_ADDRESS", true,
                paris, RequestType.LOCATION_REQUEST, "paris");
        StandIn.await(paris::came);
        ResultSearch found = new Gson().fromJson(paris.data, ResultSearch.class);
        assertEquals("paris", paris.extra);
        assertEquals("Paris, France", found.getResults().get(0).getFormatted_address());
        assertEquals(48.8566, found.getResults().get(0).getGeometry().getLocation().getLat(), 1e-6);

        Answer nowhere = new Answer();
        new NetworkClient().sendWeatherRequestWithTag(UrlBuilder.buildGeocodeUrl("Atlantis"), "SEARCH_ADDRESS", true,
                nowhere, RequestType.LOCATION_REQUEST, "Atlantis");
        StandIn.await(nowhere::came);
        // An unknown place still arrives as a success, with an empty results list rather than an
        // error.
        assertTrue(new Gson().fromJson(nowhere.data, ResultSearch.class).getResults().isEmpty());
    }

    @Test
    public void coordinatesGiveTheNearestPlace() throws Exception {
        Answer answer = new Answer();
        new NetworkClient().sendWeatherRequest(UrlBuilder.buildReverseGeocodeUrl(35.7, 139.7), "GET_ADDRESS_FROM_LAT_LNG",
                true, answer, RequestType.ADDRESS_DETAILS);
        StandIn.await(answer::came);
        CurrentLocation place = new Gson().fromJson(answer.data, CurrentLocation.class);
        assertEquals("Tokyo, Japan", place.getResults().get(0).getFormatted_address());
        // The country is expected as the third address component, so the order of the components
        // matters.
        assertEquals("Japan", place.getResults().get(0).address_components.get(2).long_name);
    }

    @Test
    public void whereAmIAsksForAKeyOnceThenLooksUpTheAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Chooses the place the location lookup is expected to report.
        System.setProperty("standin.ip.place", "Madrid");
        Answer answer = new Answer();
        new LocationDetector(answer).detectLocation(context);
        StandIn.await(answer::came);

        assertEquals(RequestType.CURRENT_LOCATION_IP, answer.type);
        LocationNetwork here = new Gson().fromJson(answer.data, LocationNetwork.class);
        assertEquals("Madrid", here.getCity());
        assertEquals(40.4168, here.getLatitude(), 1e-6);
        String key = PreferenceHelper.getApiKeyFindLocation(context);
        // The first detection stores a key beginning "key" through PreferenceHelper.
        assertTrue(key.startsWith("key"));

        Answer again = new Answer();
        new LocationDetector(again).detectLocation(context);
        StandIn.await(again::came);
        // A second detection leaves the stored key unchanged and still yields the same city.
        assertEquals(key, PreferenceHelper.getApiKeyFindLocation(context));
        assertEquals("Madrid", new Gson().fromJson(again.data, LocationNetwork.class).getCity());
    }

    @Test
    public void answerWithoutForecastFieldsIsAnError() {
        Answer answer = new Answer();
        WeatherRequester requester = new WeatherRequester(answer);
        // A success whose JSON lacks forecast fields is turned into error -101 on the requester's
        // listener, with no waiting.
        new DailyWeatherCallback(requester).onResult(true, "{\"results\":[]}");
        assertEquals(Integer.valueOf(-101), answer.errorCode);
    }

    @Test
    public void serverDownGivesAnError() throws Exception {
        // Nothing normally listens on port 1 of loopback, so the connection fails and the
        // requester must report -101 with a request type set.
        System.setProperty("weather.api.url", "http://127.0.0.1:1/api.php");
        Answer answer = new Answer();
        new WeatherRequester(answer).getWeatherData(21.0, 105.8, 0);
        StandIn.await(answer::came);
        assertEquals(Integer.valueOf(-101), answer.errorCode);
        assertNotEquals(null, answer.type);
    }
}
