/*
 * Sets up a started trip locally and on StandInServer, with GPS at the destination, then opens
 * RateUser with a rating and comment filled in. Each test taps send and checks how the rating and
 * the trip's end reach the server map, the local tables and the next screen. The server map is
 * changed in place and restored after each test.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.network.VolleySingleton;

import com.android.volley.Request;
import com.selnetor.taseConductor.Calificacion.RateUser;
import com.selnetor.taseConductor.Menu.Conductor_Home;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.StandInServer;

/** The driver rates the passenger, the trip is ended on the server and locally, home again. */
public class RateUserTest extends Host {
    /**
     * Stored as the local destination and expected back as the server's end_address.
     */
    static final String DESTINATION = "Av. Insurgentes Sur 300, Roma Norte, Ciudad de México";
    Map<String, Object> trip;
    Map<String, Object> saved;

    /** Trip 103 under way, as PickupFragment leaves it: started at Reforma 222, the driver now at the destination. */
    RateUser arrive(String status) {
        trip = StandInServer.trip("103");
        saved = new HashMap<>(trip);
        // The server status is the caller's choice, while the local row is always T. This lets one
        // test make the server refuse the end.
        trip.put("status", status);
        signedIn("T");
        ContentValues t = new ContentValues();
        t.put("travel", "103");
        t.put("travel_pass", "7");
        t.put("destino", DESTINATION);
        // Start and end positions are about 1.387 km apart. That is 0.012° of latitude (≈1.334 km)
        // and 0.0036° of longitude at about 19.4° N (≈0.378 km): √(1.334² + 0.378²) ≈ 1.387.
        t.put("startlat", "19.4292");
        t.put("startlog", "-99.1617");
        t.put("status", "T");
        t.put("first_name", "María");
        t.put("last_name", "Pérez");
        t.put("phone", "5511112222");
        t.put("photo", "https://photos.rideservice.example/photos/maria perez.png");
        database().insert("ViajeConductor", null, t);
        ContentValues region = new ContentValues();
        region.put("regionR", "1");
        database().insert("Region", null, region);
        gpsAt(19.4172, -99.1653);
        // The screen reads the ViajeConductor row when set up, so the row and GPS must be in place
        // first.
        RateUser screen = Robolectric.setupActivity(RateUser.class);
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) screen.findViewById(R.id.textcomentario)).setText(" Muy puntual ");
        return screen;
    }

    @After
    public void restoreTrip() {
        // Skips the restore for a test that never called arrive.
        if (trip == null) return;
        trip.clear();
        trip.putAll(saved);
    }

    long rows(String table) {
        return DatabaseUtils.queryNumEntries(database(), table);
    }

    @Test
    public void ratesThePassengerEndsTheTripAndGoesHome() {
        RateUser screen = arrive("T");
        assertEquals("María Pérez", ((TextView) screen.findViewById(R.id.ratenombre)).getText().toString());
        assertEquals("5511112222", ((TextView) screen.findViewById(R.id.ratephone)).getText().toString());
        waitFor("the passenger's photo", () -> ((ImageView) screen.findViewById(R.id.imagenperfil)).getDrawable() != null);

        screen.findViewById(R.id.buttonEnviarcal).performClick();
        waitFor("the trip ended", () -> rows("ViajeConductor") == 0);
        // Ending the trip also empties the Region table filled in arrive.
        assertEquals(0, rows("Region"));
        assertEquals("4", trip.get("passenger_rate"));
        // The comment was typed with spaces at both ends and is sent trimmed; the rating 4 goes as
        // the string "4".
        assertEquals("Muy puntual", trip.get("passenger_comments"));
        assertEquals("F", trip.get("status"));
        assertEquals(DESTINATION, trip.get("end_address"));
        // LocalDate.toString gives the ISO form yyyy-mm-dd, the form expected in date_end.
        assertEquals(LocalDate.now().toString(), trip.get("date_end"));
        assertEquals(19.4172, (Double) trip.get("end_lat"), 1e-9);
        assertEquals(-99.1653, (Double) trip.get("end_long"), 1e-9);
        // The 1.387 km worked out from the start and end positions, within 0.01 km.
        assertEquals(1.387, Double.parseDouble((String) trip.get("end_distance")), 0.01);
        assertEquals(Conductor_Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEndTheServerRefusesKeepsTheLocalTrip() {
        // With the server status not T, the end request is refused.
        RateUser screen = arrive("P");
        AtomicBoolean ended = new AtomicBoolean();
        // compareAndSet only succeeds from false, so the flag turns true with the first finished
        // DELETE and then stays true.
        VolleySingleton.getInstance(app).addRequestFinishedListener(r -> ended.compareAndSet(false, r.getMethod() == Request.Method.DELETE));
        screen.findViewById(R.id.buttonEnviarcal).performClick();
        waitFor("the end refused", ended::get);
        assertEquals("P", trip.get("status"));
        // A refused end leaves the local trip and region rows as they were.
        assertEquals(1, rows("ViajeConductor"));
        assertEquals(1, rows("Region"));
    }

    @Test
    public void distanceIsSentWithADecimalPointInEveryLocale() {
        Locale locale = Locale.getDefault();
        // Spanish formats decimals with a comma (1,387), which Double.parseDouble would reject.
        // The check below proves the sent value uses a point.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            arrive("T").findViewById(R.id.buttonEnviarcal).performClick();
            waitFor("the trip ended", () -> rows("ViajeConductor") == 0);
        } finally {
            // The default locale is restored even if the send fails, so other tests keep their own
            // locale.
            Locale.setDefault(locale);
        }
        assertEquals(1.387, Double.parseDouble((String) trip.get("end_distance")), 0.01);
    }

    @Test
    public void aSecondSendAfterTheTripEndedChangesNothing() {
        RateUser screen = arrive("T");
        List<Request<?>> rated = new ArrayList<>();
        VolleySingleton.getInstance(app).addRequestFinishedListener(r -> {
            if (r.getUrl().endsWith("rate/travel_rate")) rated.add(r);
        });
        screen.findViewById(R.id.buttonEnviarcal).performClick();
        waitFor("the trip ended", () -> rows("ViajeConductor") == 0);
        // Takes the home intent off the queue so the assertNull below sees only what the second
        // tap started.
        shadowOf(screen).getNextStartedActivity();

        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(2);
        screen.findViewById(R.id.buttonEnviarcal).performClick();   // a second tap, answered after the trip was cleared
        // Both rating requests reached the server, the second after the local trip was already
        // deleted.
        waitFor("the second rating", () -> rated.size() == 2);
        // The second rating overwrote the first on the server, yet no second home screen was
        // started.
        assertEquals("2", trip.get("passenger_rate"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Passes if setting up RateUser with no local trip row raises nothing.
        Robolectric.setupActivity(RateUser.class);   // opened again with no trip left
    }
}
