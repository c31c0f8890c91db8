/*
 * Delivers a ride-offer push for trip 101 to MessagingService and opens the RespuestMessaging
 * screen it starts. Then the offer is accepted, refused or backed out of. Setup marks the server
 * trip as S with no driver and signs the driver in; teardown restores the trip map in place. The
 * asserts check the ring and vibration, the screen's fields, the server's trip status and driver,
 * the push sent to the passenger, and the local ViajeConductor and Region rows.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;

import com.google.firebase.messaging.RemoteMessage;
import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.Menu.MyTrip;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.StandInServer;

/** A ride offer pushed to the driver, accepted or refused on RespuestMessaging. */
public class RideOfferTest extends Host {
    private Map<String, Object> trip;
    private Map<String, Object> saved;

    @Before
    public void offerWaiting() {
        trip = StandInServer.trip("101");
        saved = new HashMap<>(trip);
        trip.put("status", "S");
        // The trip starts with no driver, so an accept must set it.
        trip.put("driver", null);
        signedIn("F");
    }

    @After
    public void restoreTrip() {
        trip.clear();
        trip.putAll(saved);
    }

    /** The push as the receiver gets it, and the offer screen it opens, filled by the stand-in. */
    private ActivityController<RespuestMessaging> offer() {
        // The service is built without starting it, and onMessageReceived is called directly with
        // the trip id as data.
        Robolectric.buildService(MessagingService.class).get().onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("travel", "101").build());
        // The service starts the offer screen from the application context, so the intent is read
        // from the application's queue.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RespuestMessaging.class.getName(), opened.getComponent().getClassName());
        // setup runs create, start and resume, so the offer is requested as in a real launch.
        ActivityController<RespuestMessaging> controller = Robolectric.buildActivity(RespuestMessaging.class, opened).setup();
        RespuestMessaging screen = controller.get();
        // The offer total and the passenger photo load separately, so both are waited for.
        waitFor("the offer and the passenger photo", () -> screen.totalText.length() > 0
                && screen.photoImage.getDrawable() instanceof BitmapDrawable);
        return controller;
    }

    /**
     * Joined columns read as one string from the first row; a null part makes it all null.
     */
    private String stored(String columns) {
        return DatabaseUtils.stringForQuery(database(), "select " + columns + " from ViajeConductor", null);
    }

    /**
     * count is taken before the action, so index count is the first push it caused.
     */
    private Map<String, Object> pushAfter(int count) {
        waitFor("a push", () -> StandInServer.pushes().size() > count);
        return StandInServer.pushes().get(count);
    }

    @Test
    public void acceptOpensTheTripAndTellsThePassenger() {
        RespuestMessaging screen = offer().get();
        // The ring loops until stopped, and the vibration lasts 5000 ms.
        assertTrue(screen.notificationPlayer.isPlaying() && screen.notificationPlayer.isLooping());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(5000, shadowOf(vibrator).getMilliseconds());
        assertEquals("Calle Madero 1, Centro, Ciudad de México", screen.originText.getText().toString());
        assertEquals("Paseo de la Reforma 222, Juárez, Ciudad de México", screen.addressText.getText().toString());
        // The distance has two decimals and a point, for example "3.25 km Aprox.".
        assertTrue(screen.distanceText.getText().toString().matches("\\d+\\.\\d\\d km Aprox\\."));
        // The asserted width is 48 px.
        assertEquals(48, ((BitmapDrawable) screen.photoImage.getDrawable()).getBitmap().getWidth());

        int pushes = StandInServer.pushes().size();
        screen.acceptButton.performClick();
        // The ring stops on the tap itself, before any answer arrives.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(screen.notificationPlayer).getState());
        waitFor("MyTrip", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MyTrip.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The accept set the trip's status to P and its driver to the signed-in EMAIL.
        assertEquals("P", trip.get("status"));
        assertEquals(EMAIL, trip.get("driver"));
        Map<String, Object> push = pushAfter(pushes);
        assertEquals("fcm-passenger-7", push.get("to"));
        assertEquals("Si", ((Map<?, ?>) push.get("data")).get("detalle"));

        // The passenger profile is stored after MyTrip is started, so it is waited for separately.
        waitFor("the passenger profile", () -> stored("first_name") != null);
        assertEquals("P 7 fcm-passenger-7 María Pérez", stored("status||' '||travel_pass||' '||google_user||' '||first_name||' '||last_name"));
        // The space in the photo's file name is stored encoded as %20.
        assertTrue(stored("photo").endsWith("/maria%20perez.png"));
    }

    @Test
    public void refuseTellsThePassengerAndClearsTheTrip() {
        RespuestMessaging screen = offer().get();
        // A Region row is added so the refusal can be seen to clear it.
        database().execSQL("insert into Region(regionR) values ('1')");
        int pushes = StandInServer.pushes().size();
        screen.cancelButton.performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(screen.notificationPlayer).getState());
        // Home is started by the tap itself, with no wait.
        assertEquals(Conductor_Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Map<String, Object> push = pushAfter(pushes);
        assertEquals("fcm-passenger-7", push.get("to"));
        assertEquals("No", ((Map<?, ?>) push.get("data")).get("detalle"));
        // Both tables counted in one query; their sum must be zero.
        assertEquals(0, DatabaseUtils.longForQuery(database(), "select (select count(*) from ViajeConductor) + (select count(*) from Region)", null));
        // A refusal leaves the server trip as the setup set it.
        assertEquals("S", trip.get("status"));
    }

    @Test
    public void backEndsTheRing() {
        ActivityController<RespuestMessaging> screen = offer();
        // Back finishes the screen. The lifecycle is then run to destroy, after which the player
        // must be released.
        screen.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // END is the MediaPlayer state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.get().notificationPlayer).getState());
    }
}
