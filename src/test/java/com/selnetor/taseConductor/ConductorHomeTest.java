/*
 * Each test seeds StandInServer and the signed-in state through the Host helpers, then builds
 * Conductor_Home under Robolectric. It checks the effects in four places: the local tables, the
 * server's "ondrive" value, Firebase under Driver/<id>, and the screen's public fields and views.
 * Background work is awaited with waitFor and a named condition. The bottom bar is driven through
 * BottomBar's storeTrip and tap.
 */
package com.selnetor.taseConductor;

import static com.selnetor.taseConductor.BottomBar.NO_TRIP;
import static com.selnetor.taseConductor.BottomBar.storeTrip;
import static com.selnetor.taseConductor.BottomBar.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.Menu.DriverHelp;
import com.selnetor.taseConductor.Menu.MarcarRutaFinal;
import com.selnetor.taseConductor.Menu.MyTrip;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** On and off duty, coverage, the shared position, the bottom bar and Back on Conductor_Home. */
public class ConductorHomeTest extends Host {

    /** Ana signed in off duty (the server still has her on duty), home opened at this GPS fix. */
    private Conductor_Home start(double latitude, double longitude) {
        return opened(latitude, longitude).get();
    }

    /**
     * The server starts on duty ("T") and the local sign-in off duty ("F"). A later wait for "F"
     * on the server therefore shows that the screen pushed the local state.
     */
    private ActivityController<Conductor_Home> opened(double latitude, double longitude) {
        StandInServer.driver(EMAIL).put("ondrive", "T");
        signedIn("F");
        gpsAt(latitude, longitude);
        return Robolectric.buildActivity(Conductor_Home.class).setup();
    }

    private String stored(String sql) {
        try (Cursor c = database().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String onDuty() {
        return (String) StandInServer.driver(EMAIL).get("ondrive");
    }

    /** The value under Driver/<id> in the Firebase stand-in. */
    static Object firebaseDriver(String id) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Driver").child(id);
        // An array, because the anonymous listener can only capture effectively final locals.
        Object[] value = new Object[1];
        // The listener is removed as soon as it is added. So value[0] is set only if onDataChange
        // is called during addValueEventListener; otherwise null comes back.
        ref.removeEventListener(ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        }));
        return value[0];
    }

    @Test
    public void switchCoverageAndPosition() {
        Conductor_Home home = start(19.4326, -99.1332);   // the Zócalo, in region 1 only
        waitFor("coverage and off duty", () -> "1".equals(stored("select regionR from Region")) && "F".equals(onDuty()));
        assertEquals("8.5", stored("select cost_km from Region"));
        Map<?, ?> position = (Map<?, ?>) firebaseDriver("driver-device-1");
        // Firebase may hand numbers back as Long or Double, hence the cast to Number.
        assertEquals(19.4326, ((Number) position.get("latitud")).doubleValue(), 1e-9);
        assertEquals(-99.1332, ((Number) position.get("longitud")).doubleValue(), 1e-9);

        // Each click toggles duty. Both the server and the local estatuschofer must follow, and
        // the label changes with them.
        home.swichtt.performClick();
        waitFor("on duty", () -> "T".equals(onDuty()) && "T".equals(stored("select estatuschofer from UserConductor")));
        assertEquals("Conectado", home.Swiccc.getText().toString());
        home.swichtt.performClick();
        waitFor("off duty", () -> "F".equals(onDuty()) && "F".equals(stored("select estatuschofer from UserConductor")));
        assertEquals("Desconectado", home.Swiccc.getText().toString());

        // Back asks first: the negative button keeps the screen and the positive one finishes it.
        home.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("¿Desea cerrar la Aplicacion?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the answer", () -> !ask.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("closing", home::isFinishing);
    }

    @Test
    public void outOfCoverageDisablesTheSwitch() {
        Conductor_Home home = start(25.6866, -100.3161);   // Monterrey, outside every region
        // Outside every region the switch ends up disabled, and a custom toast view carries the
        // text.
        waitFor("the refusal", () -> !home.swichtt.isEnabled());
        assertEquals("Fuera de Cobertura", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertNull(stored("select regionR from Region"));
    }

    @Test
    public void homeItemPicksTheScreenByStoredTripStatus() {
        Conductor_Home home = start(19.4326, -99.1332);
        // Maps a stored status to the expected screen. An empty table and a null status both
        // reopen Conductor_Home, "P" opens MyTrip and "T" opens MarcarRutaFinal. "S" starts
        // nothing, so tap returns null.
        String[][] cases = {{NO_TRIP, Conductor_Home.class.getName()}, {"P", MyTrip.class.getName()},
                {"T", MarcarRutaFinal.class.getName()}, {null, Conductor_Home.class.getName()}, {"S", null}};
        for (String[] c : cases) {
            storeTrip(database(), c[0]);
            assertEquals("trip status " + c[0], c[1], tap(home, R.id.nav_home));
        }
        assertEquals(DriverHelp.class.getName(), tap(home, R.id.nav_ayuda));
    }

    @Test
    public void closedScreenNoLongerFollowsGpsNorSends() {
        ActivityController<Conductor_Home> screen = opened(19.4326, -99.1332);
        Conductor_Home home = screen.get();
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The controller takes the screen to destroyed after the positive answer, which the plain
        // start helper cannot do.
        screen.pause().stop().destroy();

        gpsAt(19.4341, -99.1410);
        waitFor("the fix handled", () -> true);
        // lat keeps the first fix and ejec is false, so the new fix after destroy changed nothing.
        assertEquals(19.4326, home.lat, 1e-9);
        assertFalse(home.ejec);
    }

    @Test
    public void mapFollowsOnceLocationIsGranted() {
        // Both location permissions are denied, so the screen asks at start with request code
        // 15000.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Conductor_Home home = start(19.4326, -99.1332);
        assertEquals(15000, shadowOf(home).getLastRequestedPermission().requestCode);
        // No fix is applied without permission, so lat keeps its default of 0.0.
        assertEquals(0.0, home.lat, 0);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is delivered by hand, with the same code the screen asked with.
        home.onRequestPermissionsResult(15000, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        gpsAt(19.4341, -99.1410);
        waitFor("the fix handled", () -> true);
        assertEquals(19.4341, home.lat, 1e-9);
    }

    @Test
    public void withoutAFixAtStartTheLaterSendWritesNothing() {
        StandInServer.driver(EMAIL).put("ondrive", "T");
        // The same seeding as opened, but gpsAt comes only after setup, so the screen starts
        // without a fix.
        signedIn("F");
        Conductor_Home home = Robolectric.setupActivity(Conductor_Home.class);
        gpsAt(19.4326, -99.1332);
        home.enviarDatosDriver();   // what the loop runs every 150 s
        // String.valueOf turns a missing record into "null", which also passes; any record holding
        // this latitude fails.
        assertFalse(String.valueOf(firebaseDriver("driver-device-1")).contains("latitud=19.4326"));
    }
}
