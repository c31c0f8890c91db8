/*
 * Brings MyTrip to the pickup step with the driver at the passenger's position, types a code and
 * taps start. It then checks the outcome in three places: the trip map from StandInServer, the
 * local ViajeConductor row, and the pushes and started activities. The trip map is the server's
 * live state, since the asserts read app changes from it. So the setup changes it in place, and
 * the teardown puts it back in place for the other tests.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.location.LocationManager;

import app.pickup.PickupFragment;

import com.selnetor.taseConductor.Menu.MarcarRutaFinal;
import com.selnetor.taseConductor.Menu.MyTrip;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** At the passenger, the trip starts with the passenger's 5-character code. */
public class PickupTest extends Host {
    private Map<String, Object> trip;
    private Map<String, Object> saved;

    @Before
    public void driverOnTheWay() {
        // Trip 102 is copied before its status is set to P, so the teardown also undoes that put.
        trip = StandInServer.trip("102");
        saved = new HashMap<>(trip);
        trip.put("status", "P");
    }

    @After
    public void restore() {
        // Clear then putAll removes keys the app added during the test, such as start_lat, not
        // just the changed values. It keeps the same map object in the server's hands.
        trip.clear();
        trip.putAll(saved);
        MyTripTest.endUploadLoops(MyTrip.class);
    }

    /** MyTrip, with the driver where the passenger is, shows the pickup step; the code is entered there. */
    private PickupFragment codeEntered(String code) {
        MyTrip screen = MyTripTest.onTheWay(this, null, MyTripTest.ZOCALO, MyTripTest.ZOCALO).get();
        // The pickup fragment is added after the screen starts, so its views are used only once
        // isAdded is true.
        waitFor("the pickup step", () -> screen.codigoR.isAdded());
        screen.codigoR.codeInput.setText(code);
        screen.codigoR.startButton.performClick();
        return screen.codigoR;
    }

    /**
     * stringForQuery reads the first column of the first row. Callers join columns with || to
     * check several in one assert. In SQLite a null part makes the whole joined string null.
     */
    private String stored(String columns) {
        return DatabaseUtils.stringForQuery(database(), "select " + columns + " from ViajeConductor", null);
    }

    @Test
    public void rightCodeStartsTheTrip() {
        // The push count before the tap makes index pushes the first new push.
        int pushes = StandInServer.pushes().size();
        PickupFragment pickup = codeEntered("73950");
        // Waiting with peek leaves the intent in the queue for the getNextStartedActivity call
        // that follows.
        waitFor("MarcarRutaFinal", () -> shadowOf(pickup.getActivity()).peekNextStartedActivity() != null);
        assertEquals(MarcarRutaFinal.class.getName(), shadowOf(pickup.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pickup.getActivity().isFinishing());
        assertEquals("T", trip.get("status"));
        assertEquals(MyTripTest.ZOCALO[0], ((Number) trip.get("start_lat")).doubleValue(), 1e-9);
        // The stored start position is ZOCALO as MyTrip reported it, joined with the code and the
        // new status.
        assertEquals("73950 19.4326 -99.1332 T", stored("codigo||' '||startlat||' '||startlog||' '||status"));
        // Matches a yyyy-mm-dd date and a cost with exactly two decimals, for example "2024-01-05
        // 85.00" would pass.
        assertTrue(stored("date_init||' '||cost_total").matches("\\d{4}-\\d\\d-\\d\\d \\d+\\.\\d\\d"));
        waitFor("the push", () -> StandInServer.pushes().size() > pushes);
        Map<String, Object> push = StandInServer.pushes().get(pushes);
        assertEquals("fcm-passenger-8", push.get("to"));
        assertEquals("Iniciar", ((Map<?, ?>) push.get("data")).get("detalle"));
    }

    @Test
    public void codeMustHaveFiveCharacters() {
        // One character short and one too long; both must be refused before any request.
        for (String code : new String[] {"7395", "739501"}) {
            PickupFragment pickup = codeEntered(code);
            assertEquals(code, "Verifica el codigo ", String.valueOf(pickup.codeInput.getError()));
            assertEquals("Verifica el Codigo", ShadowToast.getTextOfLatestToast());
            assertEquals("", pickup.codeInput.getText().toString());
            // The local trip table is emptied so the second round starts from no ViajeConductor
            // row.
            database().execSQL("delete from ViajeConductor");
        }
        // Neither code reached the server, so the status set in the setup is unchanged.
        assertEquals("P", trip.get("status"));
    }

    @Test
    public void noGpsFixSendsNothing() {
        MyTrip screen = MyTripTest.onTheWay(this, null, MyTripTest.ZOCALO, MyTripTest.ZOCALO).get();
        waitFor("the pickup step", () -> screen.codigoR.isAdded());
        // With no last known GPS location, the tap must leave both the server status and the
        // started activities untouched.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        screen.codigoR.codeInput.setText("73950");
        screen.codigoR.startButton.performClick();
        waitFor("the click handled", () -> true);
        assertEquals("P", trip.get("status"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noAnswerToTheDetailsShowsAnError() throws InterruptedException {
        codeEntered("73950");
        // Polls the map directly instead of using waitFor, so the main looper is not run before
        // the lock below is taken.
        while (!"T".equals(trip.get("status"))) {
            Thread.sleep(20);   // the start is answered; its listener runs when the main looper does
        }
        // The stand-in answers under this JVM-wide lock: holding it, the details request gets no answer.
        synchronized ("stubs.server.state") {
            // While the lock is held, the follow-up request cannot be answered, so only its
            // failure path can show the Error toast.
            waitFor("the error", () -> ShadowToast.showedToast("Error"));
        }
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() {
        PickupFragment pickup = codeEntered("11111");
        // The exact refusal text, trailing space included, tells this toast apart from the local
        // length check's.
        waitFor("the refusal", () -> "Error de Codigo, Verificarlo ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pickup.codeInput.getText().toString());
        assertEquals("P", trip.get("status"));
        // Nothing was stored locally for a refused code, and no next screen was opened.
        assertNull(stored("codigo"));
        assertNull(shadowOf(pickup.getActivity()).getNextStartedActivity());
    }
}
