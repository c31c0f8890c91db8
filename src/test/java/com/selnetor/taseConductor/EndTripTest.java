package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;

import com.selnetor.taseConductor.Calificacion.RateUser;
import com.selnetor.taseConductor.Menu.Fragment.EndTrip;
import com.selnetor.taseConductor.Menu.MarcarRutaFinal;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.StandInServer;

/** On arrival MarcarRutaFinal shows EndTrip with the amount due; finishing tells the passenger and opens RateUser. */
public class EndTripTest extends Host {

    @Test
    public void arrivalShowsAmountDueAndFinishOpensRating() {
        // The server's trip gets start coordinates equal to the GPS fix given below, and its end
        // latitude is removed.
        Map<String, Object> served = StandInServer.trip("103"); // Reforma 222 to Insurgentes Sur 300, under way
        served.put("status", "T");
        served.put("start_lat", 19.4292);
        served.put("start_long", -99.1617);
        served.remove("end_lat");
        signedIn("T");
        ContentValues trip = new ContentValues();
        trip.put("travel", "103");
        trip.put("origen", "Calle Madero 1, Centro, Ciudad de México");
        trip.put("destino", "Paseo de la Reforma 222, Juárez, Ciudad de México");
        trip.put("status", "T");
        trip.put("google_user", "fcm-passenger-7");
        // Clearing the table first leaves exactly one stored trip, the one inserted next.
        database().delete("ViajeConductor", null, null);
        database().insert("ViajeConductor", null, trip);
        gpsAt(19.4292, -99.1617); // at the destination: the route is 0 m

        MarcarRutaFinal screen = Robolectric.buildActivity(MarcarRutaFinal.class).setup().get();
        waitFor("EndTrip", () -> screen.getSupportFragmentManager().findFragmentById(R.id.contenedorfinal) instanceof EndTrip);
        EndTrip end = (EndTrip) screen.getSupportFragmentManager().findFragmentById(R.id.contenedorfinal);
        waitFor("the receipt total", () -> end.montopagar.length() > 0);
        assertEquals("$22.36", end.montopagar.getText().toString());
        assertEquals("Calle Madero 1, Centro, Ciudad de México", end.origen.getText().toString());

        // Counting pushes before the click makes the new push the one at index pushes, whatever
        // was sent before.
        int pushes = StandInServer.pushes().size();
        end.finalizar.performClick();
        assertEquals(RateUser.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        waitFor("the finish push", () -> StandInServer.pushes().size() > pushes);
        Map<String, Object> push = StandInServer.pushes().get(pushes);
        assertEquals("fcm-passenger-7", push.get("to"));
        assertEquals("Ha finalizado el viaje", ((Map<?, ?>) push.get("data")).get("detalle"));
    }
}
