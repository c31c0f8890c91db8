/*
 * Runs each text screen through the same checks. It looks at the title and the visible action bar,
 * and checks that Up opens the screen that one names and finishes. Then on a fresh instance it
 * presses Back twice, declining and then confirming the close dialog.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.driver.network.ToolbarActivity;

import com.selnetor.taseConductor.Menu.ConfigDriver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The terms and privacy screens: toolbar, Up as each one codes it, Back asks before closing. */
public class TermsTest extends Host {

    @Test
    public void textScreensGoUpAndAskBeforeClosing() {
        // TermiCondi shows the privacy title and goes up to AfiliacionChofer; the other two go up
        // to ConfigDriver.
        check(TermiCondi.class, "Politica de Privacidad", AfiliacionChofer.class);
        check(Terminos.class, "Terminos y Condiciones", ConfigDriver.class);
        check(Politica_Privacidad.class, "Politica de Privacidad", ConfigDriver.class);
    }

    private void check(Class<? extends ToolbarActivity> type, String title, Class<?> up) {
        ToolbarActivity screen = Robolectric.setupActivity(type);
        assertEquals(title, ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(screen.getSupportActionBar().isShowing());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(up.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = Robolectric.setupActivity(type);
        // The check at the top of each pass proves the fresh screen is open, and on the second
        // pass that declining left it open.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertFalse(type.getSimpleName(), screen.isFinishing());
            screen.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("¿Desea cerrar la Aplicacion?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            // Idle so each button's effect runs before the next pass or the final check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
    }
}
