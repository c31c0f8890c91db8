/*
 * Drives MarcarRutaFinal through one trip stored in ViajeConductor. Each test stores the trip,
 * places the GPS, builds the screen and waits for the first route before acting. Route answers are
 * then fed straight into onDirectionFinderSuccess to pin the arrival rule. Meanwhile ejec, the
 * EndTrip fragment in contenedorfinal and the driver's Firebase node show whether the screen still
 * follows the trip.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.directions.Distance;
import app.directions.Duration;
import app.directions.Route;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.Menu.Fragment.EndTrip;
import com.selnetor.taseConductor.Menu.MarcarRutaFinal;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MarcarRutaFinal drives to the stored destination; the 8 m arrival rule. */
public class RouteToDestinationTest extends Host {
    /**
     * The trip's destination, which route answers return as the destination marker's title.
     */
    static final String REFORMA = "Paseo de la Reforma 222, Juárez, Ciudad de México";

    @Test
    public void showsPassengerRoutesToDestinationAndOpensFinish() {
        MarcarRutaFinal screen = tripStartedAt(19.4326, -99.1332).get(); // Zócalo, some 3 km from Reforma 222
        assertEquals("María Pérez", screen.tvNombreuser.getText().toString());
        assertEquals("5511112222", screen.textphone.getText().toString());
        // The first fix is already in Firebase by the time setup returns.
        assertEquals(19.4326, (double) driverInFirebase().get("latitud"), 1e-9);

        // The route arrives asynchronously, so the distance text stays empty until then.
        waitFor("the route", () -> screen.txtdistanciaa.length() > 0);
        assertEquals("3.0 km", screen.txtdistanciaa.getText().toString());
        assertEquals(REFORMA, screen.mapita.getMarkers().get(1).getTitle());
        assertEquals(new LatLng(19.4292, -99.1617), screen.mapita.getPolylines().get(0).getPoints().get(1));
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.contenedorfinal));

        gpsAt(19.4341, -99.1410); // the next position sent to Firebase
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.dbW.isOpen());   // each fix closes the connection it opened
        // Only enviarDatosDriver writes the new position, so it is called here directly instead of
        // waiting for its timer.
        screen.enviarDatosDriver();
        assertEquals(19.4341, (double) driverInFirebase().get("latitud"), 1e-9);

        screen.botonsos.performClick();
        // The toast uses a custom layout, so its text is read from toast_text.
        assertEquals("Se encuentra Inactivo", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        screen.finaliviaje.performClick();
        assertEquals(Finalizarporuser.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(screen.ejec);
    }

    /**
     * A route answer of 8 m or less, in metres or kilometres, shows EndTrip; anything more keeps
     * the trip running.
     */
    @Test
    public void endTripShowsAtEightMetresOrLessInMetresOrKilometres() {
        MarcarRutaFinal screen = tripStartedAt(19.4326, -99.1332).get();
        waitFor("the route", () -> screen.txtdistanciaa.length() > 0);
        // All of these exceed 8 m: 9 m as given, then 100 m and 9 m once kilometres become metres
        // (0.009 × 1000 = 9).
        for (String far : new String[] {"9 m", "0.1 km", "0.009 km"}) {
            // Every answer from route() has numeric distance 0, so only the text separates these
            // cases.
            screen.onDirectionFinderSuccess(route(far));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(far, screen.ejec);
            assertNull(far, screen.getSupportFragmentManager().findFragmentById(R.id.contenedorfinal));
        }
        // Exactly 8 m counts as arrived.
        screen.onDirectionFinderSuccess(route("8 m"));
        waitFor("EndTrip at 8 m", () -> screen.getSupportFragmentManager().findFragmentById(R.id.contenedorfinal) instanceof EndTrip);
        assertFalse(screen.dbW.isOpen());
        screen.onDirectionFinderSuccess(route("3 m"));   // a later fix, still at the destination
        // The later answer must keep the instance held in fina rather than add a new EndTrip.
        waitFor("EndTrip kept", () -> screen.getSupportFragmentManager().findFragmentById(R.id.contenedorfinal) == screen.fina);

        // A fresh screen tests the kilometre boundary: 0.008 km is 8 m, so EndTrip shows and ejec
        // is cleared.
        MarcarRutaFinal other = tripStartedAt(19.4326, -99.1332).get();
        waitFor("the route", () -> other.txtdistanciaa.length() > 0);
        other.onDirectionFinderSuccess(route("0.008 km"));
        waitFor("EndTrip at 0.008 km", () -> other.getSupportFragmentManager().findFragmentById(R.id.contenedorfinal) instanceof EndTrip);
        assertFalse(other.ejec);
    }

    /**
     * After Back, its confirmation and the activity's destruction, a fix and a route answer at the
     * destination must change nothing.
     */
    @Test
    public void closedScreenNoLongerFollowsGps() {
        ActivityController<MarcarRutaFinal> controller = tripStartedAt(19.4326, -99.1332);
        MarcarRutaFinal screen = controller.get();
        waitFor("the route", () -> screen.txtdistanciaa.length() > 0);
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.pause().stop().destroy();

        gpsAt(19.4292, -99.1617); // at the destination
        routeAnswersArrived();
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.contenedorfinal));
        assertFalse(screen.ejec);
    }

    /**
     * The screen opens before any GPS fix exists.
     */
    @Test
    public void opensWithoutAFixAndAStatuslessTripGoesHome() {
        tripStored();
        MarcarRutaFinal screen = Robolectric.setupActivity(MarcarRutaFinal.class);
        gpsAt(19.4326, -99.1332);
        screen.enviarDatosDriver();   // what the loop runs every 30 s
        // A missing node gives a null map, which String.valueOf prints as null, so the check holds
        // in that case too.
        assertFalse(String.valueOf(driverInFirebase()).contains("latitud=19.4326"));

        BottomBar.storeTrip(database(), null);
        assertEquals(Conductor_Home.class.getName(), BottomBar.tap(screen, R.id.nav_home));
    }

    /**
     * Stores the trip and places the GPS before building, then returns the controller so a test
     * can drive the lifecycle.
     */
    private ActivityController<MarcarRutaFinal> tripStartedAt(double latitude, double longitude) {
        tripStored();
        gpsAt(latitude, longitude);
        return Robolectric.buildActivity(MarcarRutaFinal.class).setup();
    }

    /**
     * Emptying ViajeConductor first leaves exactly one trip row for the screen to read.
     */
    private void tripStored() {
        signedIn("T");
        ContentValues trip = new ContentValues();
        trip.put("travel", "103");
        trip.put("origen", "Calle Madero 1, Centro, Ciudad de México");
        trip.put("destino", REFORMA);
        trip.put("status", "T");
        trip.put("google_user", "fcm-passenger-7");
        trip.put("first_name", "María");
        trip.put("last_name", "Pérez");
        trip.put("phone", "5511112222");
        trip.put("photo", "https://photos.rideservice.example/photos/maria perez.png");
        database().delete("ViajeConductor", null, null);
        database().insert("ViajeConductor", null, trip);
    }

    /**
     * Builds one route whose start and end are both the destination point, carrying the given
     * distance text.
     */
    private static java.util.List<Route> route(String distance) {
        Route route = new Route();
        route.startLocation = new LatLng(19.4292, -99.1617);
        route.endLocation = route.startLocation;
        route.endAddress = REFORMA;
        route.distance = new Distance(distance, 0);
        route.duration = new Duration("1 min", 60);
        route.points = Collections.singletonList(route.startLocation);
        return Collections.singletonList(route);
    }

    /**
     * Reads the driver's node once. Adding the listener delivers the current snapshot at once on
     * the main thread the test runs on, so seen[0] is set before removal; it is null when the node
     * is missing.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> driverInFirebase() {
        Object[] seen = new Object[1];
        ValueEventListener reader = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                seen[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference().child("Driver").child("driver-device-1").addValueEventListener(reader);
        // Removal matches the listener across every query, so calling it on the root reference
        // still drops it.
        FirebaseDatabase.getInstance().getReference().removeEventListener(reader);
        return (Map<String, Object>) seen[0];
    }
}
