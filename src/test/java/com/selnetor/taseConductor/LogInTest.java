package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in stores the driver and opens the code check; a refused or empty login stays. */
public class LogInTest extends Host {

    @Test
    public void logInStoresDriverAndOpensCodeCheck() {
        LogIn screen = logIn(EMAIL, "ana12345");
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity still finds it.
        waitFor("the code check", () -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(pin_check.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Cursor row = database().rawQuery("select first_name, last_name, phone, imagen from UserConductor where email = ?", new String[] {EMAIL});
        assertTrue(row.moveToFirst());
        assertEquals("Ana", row.getString(0));
        assertEquals("Torres", row.getString(1));
        assertEquals(PHONE, row.getString(2));
        assertEquals("https://photos.rideservice.example/photos/ana torres.png", row.getString(3));
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsTheErrorAndStays() {
        LogIn screen = logIn(EMAIL, "");
        assertEquals("Correo o contraseña incorrectos", String.valueOf(screen.passwordInput.getError()));
        assertTrue(screen.emailInput.isFocused());
        // A null progressDialog shows that no request was started, since the refused login below
        // does create one.
        assertNull("nothing is sent", screen.progressDialog);

        LogIn refused = logIn(EMAIL, "ana54321");
        assertTrue(refused.progressDialog.isShowing());
        waitFor("the refusal", () -> !refused.progressDialog.isShowing());
        assertEquals("Correo o contraseña incorrectos", String.valueOf(refused.emailInput.getError()));
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertFalse(refused.isFinishing());
        assertEquals(0, DatabaseUtils.queryNumEntries(database(), "UserConductor"));
    }

    /**
     * Creates a fresh screen on each call, so the two logins in one test share no field state.
     */
    private static LogIn logIn(String email, String password) {
        LogIn screen = Robolectric.setupActivity(LogIn.class);
        screen.emailInput.setText(email);
        screen.passwordInput.setText(password);
        screen.loginButton.performClick();
        return screen;
    }
}
