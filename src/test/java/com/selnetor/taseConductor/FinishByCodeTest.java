package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;

import com.selnetor.taseConductor.Calificacion.RateUser;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Finalizarporuser finishes the trip with the passenger's code; a wrong code lets the driver retry. */
public class FinishByCodeTest extends Host {

    @Test
    public void passengersCodeFinishesTripAndOpensRating() {
        Finalizarporuser screen = tripUnderWay();
        // The estimate arrives asynchronously, so the distance view is polled until it has text.
        waitFor("the estimate", () -> screen.distanceView.length() > 0);
        assertEquals("1.39 km", screen.distanceView.getText().toString());
        assertEquals("$22.36", screen.costView.getText().toString());

        int pushes = StandInServer.pushes().size();
        screen.codeInput.setText((String) StandInServer.trip("103").get("travel_code"));
        screen.finishButton.performClick();
        waitFor("the finish push", () -> StandInServer.pushes().size() > pushes);
        assertEquals("F", StandInServer.trip("103").get("status"));
        Map<String, Object> push = StandInServer.pushes().get(pushes);
        assertEquals("fcm-passenger-7", push.get("to"));
        assertEquals("Ha finalizado el viaje", ((Map<?, ?>) push.get("data")).get("detalle"));
        assertEquals(RateUser.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeWarnsAndReenablesTheButton() {
        Finalizarporuser screen = tripUnderWay();
        int pushes = StandInServer.pushes().size();
        screen.codeInput.setText("00000");
        screen.finishButton.performClick();
        assertFalse(screen.finishButton.isEnabled());
        waitFor("the refusal", () -> screen.finishButton.isEnabled());
        assertEquals("Error de Codigo, Verificarlo ", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.codeInput.getText().toString());
        assertEquals("T", StandInServer.trip("103").get("status"));
        assertEquals(pushes, StandInServer.pushes().size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Builds the shared start: server status T, a driver signed in with status T and a single
     * local trip row, then launches the screen through its full lifecycle.
     */
    private Finalizarporuser tripUnderWay() {
        StandInServer.trip("103").put("status", "T");
        signedIn("T");
        ContentValues trip = new ContentValues();
        trip.put("travel", "103");
        trip.put("status", "T");
        trip.put("google_user", "fcm-passenger-7");
        trip.put("distance", "1.38");   // as stored at the start; the estimate is the server's of now
        // Both stored values differ from the expected 1.39 km and $22.36, so the assertions show
        // the screen does not echo them.
        trip.put("cost_total", "31.20");
        database().delete("ViajeConductor", null, null);
        database().insert("ViajeConductor", null, trip);
        return Robolectric.buildActivity(Finalizarporuser.class).setup().get();
    }
}
