package com.selnetor.taseConductor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.database.DatabaseHelper;
import app.directions.DirectionFinder;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StandInServer;

/**
 * The host's part of every test: the stand-in server running, an empty Firebase tree, the ring tone
 * known to the media player, location and phone permissions granted, a GPS fix and a geocoder that
 * names the places of the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PlacesGeocoder.class)
public abstract class Host {
    static final String EMAIL = "ana.torres@mail.example";
    static final String PHONE = "5512345678";
    static final String TOKEN = "tok-ana-2f9c";

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() {
        StandInServer.start();
        FirebaseDatabase.getInstance().getReference().setValue(null);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.notification),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** Runs the main looper until the condition holds (answers of the stand-in arrive there). */
    static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the directions requests under way have been answered. */
    static void routeAnswersArrived() {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the route answers", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith(DirectionFinder.class.getName()))));
    }

    SQLiteDatabase database() {
        return new DatabaseHelper(app, "BDtaxiConductor", null, 1).getWritableDatabase();
    }

    /** The driver as pin_check leaves her: stored with the stand-in's token for her (the server's too, as a login may have changed it). */
    void signedIn(String tripStatus) {
        StandInServer.driver(EMAIL).put("api_token", TOKEN);
        ContentValues driver = new ContentValues();
        driver.put("first_name", "Ana");
        driver.put("last_name", "Torres");
        driver.put("email", EMAIL);
        driver.put("phone", PHONE);
        driver.put("api_token", TOKEN);
        driver.put("google_id", "driver-device-1");
        driver.put("driver_rate", "4.8");
        driver.put("imagen", "https://photos.rideservice.example/photos/ana torres.png");
        driver.put("estatuschofer", tripStatus);
        database().insert("UserConductor", null, driver);
    }

    /** A GPS fix at this point, as the last known one and as a new one. */
    void gpsAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The platform's geocoder, naming the nearest of the places the stand-in's directions service knows. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        static final Object[][] PLACES = {
                {"Calle Madero 1, Centro, Ciudad de México", 19.4341, -99.1410},
                {"Av. Juárez 10, Centro, Ciudad de México", 19.4357, -99.1428},
                {"Zócalo, Centro, Ciudad de México", 19.4326, -99.1332},
                {"Paseo de la Reforma 222, Juárez, Ciudad de México", 19.4292, -99.1617},
        };

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Object[] nearest = PLACES[0];
            for (Object[] place : PLACES) {
                if (distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) nearest = place;
            }
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, (String) nearest[0]);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }

        private static double distance(Object[] place, double latitude, double longitude) {
            return Math.hypot((double) place[1] - latitude, (double) place[2] - longitude);
        }
    }
}
