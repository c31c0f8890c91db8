package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selnetor.taseConductor.Menu.Conductor_Home;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The code check stores the server token and rate, registers the push token and opens home. */
public class PinCheckTest extends Host {
    private Map<String, Object> ana;
    private Map<String, Object> before;

    @Before
    public void keepAna() {
        ana = StandInServer.driver(EMAIL);
        before = new HashMap<>(ana);
    }

    /** The check issues Ana a new server token: give the other tests hers back. */
    @After
    public void restoreAna() {
        ana.putAll(before);
    }

    @Test
    public void codeCheckStoresTokenSendsPushTokenAndOpensHome() {
        loggedIn(EMAIL, PHONE);
        pin_check screen = Robolectric.setupActivity(pin_check.class);
        waitFor("the home screen", () -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(Conductor_Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Cursor row = database().rawQuery("select api_token, driver_rate, google_id from UserConductor", null);
        assertTrue(row.moveToFirst());
        assertNotNull(ana.get("api_token"));
        assertFalse(TOKEN.equals(ana.get("api_token")));
        assertEquals(ana.get("api_token"), row.getString(0));
        assertEquals("4.8", row.getString(1));
        assertNotNull(FirebaseInstanceId.getInstance().getToken());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), row.getString(2));
        assertEquals(row.getString(2), ana.get("google_id"));
    }

    @Test
    public void wrongCodeShowsTheErrorAndStays() {
        loggedIn("luis.mendez@mail.example", "5587654321");   // his code is not the one the screen sends
        pin_check screen = Robolectric.setupActivity(pin_check.class);
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Token no valido. intentelo Nuevamente  401", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        Cursor row = database().rawQuery("select api_token, google_id from UserConductor", null);
        assertTrue(row.moveToFirst());
        assertNull(row.getString(0));
        assertNull(row.getString(1));
    }

    @Test
    public void noAnswerToThePushTokenShowsAnError() throws InterruptedException {
        loggedIn(EMAIL, PHONE);
        Robolectric.buildActivity(pin_check.class).create();   // sends the code; the looper does not run yet
        while (ana.get("api_token") == before.get("api_token")) {
            Thread.sleep(20);   // the code is answered; its listener runs when the main looper does
        }
        // The stand-in answers under this JVM-wide lock: holding it, the token request gets no answer.
        synchronized ("stubs.server.state") {
            waitFor("the error", () -> ShadowToast.showedToast("Error  "));
        }
    }

    /** The driver as LogIn leaves her: stored, with no server token yet. */
    private void loggedIn(String email, String phone) {
        ContentValues driver = new ContentValues();
        driver.put("first_name", "Ana");
        driver.put("email", email);
        driver.put("phone", phone);
        driver.put("estatuschofer", "F ");
        database().insert("UserConductor", null, driver);
    }
}
