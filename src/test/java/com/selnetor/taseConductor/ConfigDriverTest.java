/*
 * Drives the ConfigDriver screen under Robolectric for a signed-in driver: its profile fields, the
 * photo loaded from the stored image address, the quota toast, the privacy and terms links, and
 * the logout dialog, whose confirmation clears the server token, the driver's Firebase node and
 * the local database. A second test stores each trip status in turn and checks which screen the
 * bottom bar's home item opens, then checks the history and help items.
 */
package com.selnetor.taseConductor;

import static com.selnetor.taseConductor.BottomBar.NO_TRIP;
import static com.selnetor.taseConductor.BottomBar.storeTrip;
import static com.selnetor.taseConductor.BottomBar.tap;
import static com.selnetor.taseConductor.ConductorHomeTest.firebaseDriver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;
import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.Menu.ConfigDriver;
import com.selnetor.taseConductor.Menu.DriverHelp;
import com.selnetor.taseConductor.Menu.DriverHistory;
import com.selnetor.taseConductor.Menu.MarcarRutaFinal;
import com.selnetor.taseConductor.Menu.MyTrip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The profile, its links, the quota notice and logout on ConfigDriver. */
public class ConfigDriverTest extends Host {

    /**
     * Reads a view's text by id; the view must be a TextView or the cast fails.
     */
    private static String text(ConfigDriver screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and names the activity it started. getNextStartedActivity consumes that
     * intent, so consecutive calls each see their own, and a click that starts nothing makes the
     * chained call fail.
     */
    private static String opened(ConfigDriver screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileLinksQuotaAndLogout() {
        signedIn("F");
        // Gives the driver's Firebase node a value first, so the null read after logout shows that
        // the node was removed and not merely never written.
        FirebaseDatabase.getInstance().getReference().child("Driver").child("driver-device-1").child("latitud").setValue(19.4326);
        ConfigDriver screen = Robolectric.setupActivity(ConfigDriver.class);
        assertEquals("Ana Torres", text(screen, R.id.tvNoPerfil));
        assertEquals(EMAIL, text(screen, R.id.tvCorreoPerfil));
        assertEquals(PHONE, text(screen, R.id.tvponePerfil));
        assertEquals("4.8", text(screen, R.id.tvponeCalificacion));
        waitFor("the photo", () -> screen.profileImage.getDrawable() instanceof BitmapDrawable);

        // The toast uses a custom view, so its text is read from toast_text and not from the
        // toast's own text.
        screen.findViewById(R.id.tv_cuotamensul).performClick();
        assertEquals("Se encuentra Inactiva", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Politica_Privacidad.class.getName(), opened(screen, R.id.tv_Politica));
        assertEquals(Terminos.class.getName(), opened(screen, R.id.tv_terminos));

        ConfigDriver again = Robolectric.setupActivity(ConfigDriver.class);
        again.findViewById(R.id.tv_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("¿Desea cerrar Sesión?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("logout", again::isFinishing);
        assertNull(StandInServer.driver(EMAIL).get("api_token"));
        assertNull(firebaseDriver("driver-device-1"));
        assertFalse(app.getDatabasePath("BDtaxiConductor").exists());
    }

    @Test
    public void bottomBarPicksTheScreenByStoredTripStatus() {
        signedIn("F");
        ConfigDriver screen = Robolectric.setupActivity(ConfigDriver.class);
        // Each pair is a stored trip status and the screen the home item should open. A null
        // expectation means tap reports no screen, as for status S or no status at all.
        String[][] cases = {{NO_TRIP, Conductor_Home.class.getName()}, {"P", MyTrip.class.getName()},
                {"T", MarcarRutaFinal.class.getName()}, {"S", null}, {null, null}};
        for (String[] c : cases) {
            storeTrip(database(), c[0]);
            assertEquals("trip status " + c[0], c[1], tap(screen, R.id.nav_home));
        }
        assertEquals(DriverHistory.class.getName(), tap(screen, R.id.nav_historial));
        assertEquals(DriverHelp.class.getName(), tap(screen, R.id.nav_ayuda));
    }
}
