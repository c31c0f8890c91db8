/*
 * Tests MyTrip, which leads the driver to the passenger, using a local trip row, a GPS fix and the
 * passenger's position written to Firebase. The tests cover following both until the codigoR
 * fragment is added, the five-metre pickup threshold fed through onDirectionFinderSuccess, a
 * destroyed screen ignoring later updates, and an upload that writes nothing when no fix existed
 * at start. They also cover a cancel push that clears the trip and goes home. An @After step
 * interrupts the screen's upload threads.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import app.directions.Distance;
import app.directions.Duration;
import app.directions.Route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.Menu.MyTrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** MyTrip leads the driver to the passenger, or ends the trip the passenger cancelled. */
public class MyTripTest extends Host {
    /**
     * These coordinates match the Zócalo and Calle Madero 1 entries of the host geocoder's places,
     * so those names come back for them.
     */
    static final double[] ZOCALO = {19.4326, -99.1332};
    static final double[] MADERO = {19.4341, -99.1410};

    /** Driver Ana on trip 102 (status P, no code yet) with passenger Jorge, at her GPS fix, Jorge where the given point is. */
    static ActivityController<MyTrip> onTheWay(Host host, String codigo, double[] driver, double[] passenger) {
        host.signedIn("F");
        host.database().execSQL("insert into ViajeConductor(travel, status, codigo, travel_pass, google_user, origen, destino,"
                + " first_name, last_name, email, phone, photo, calificacion) values ('102', 'P', ?, '8', 'fcm-passenger-8',"
                + " 'Av. Insurgentes Sur 300, Roma Norte, Ciudad de México', 'Av. Juárez 10, Centro, Ciudad de México', 'Jorge',"
                + " 'Ruiz', 'jorge.ruiz@mail.example', '5533334444', 'https://photos.rideservice.example/photos/jorge-ruiz.png', '4.5')",
                new Object[] {codigo});
        // A null point skips that fix, so a test can leave the driver or the passenger without a
        // position.
        if (driver != null) host.gpsAt(driver[0], driver[1]);
        if (passenger != null) passengerAt(passenger);
        ActivityController<MyTrip> screen = Robolectric.buildActivity(MyTrip.class).setup();
        // mMap is set asynchronously, so callers get the controller only after the map is ready.
        waitFor("the map", () -> screen.get().mMap != null);
        return screen;
    }

    /** The passenger's app writes its position under User. */
    static void passengerAt(double[] at) {
        Map<String, Object> user = new TreeMap<>();
        user.put("id", "fcm-passenger-8");
        user.put("latitud", at[0]);
        user.put("longitud", at[1]);
        // Written under User/passenger-8 with id fcm-passenger-8, the same id as the google_user
        // of the stored trip.
        FirebaseDatabase.getInstance().getReference().child("User").child("passenger-8").setValue(user);
    }

    /** The 40 s upload loops of the screens a test opened end without one more upload. */
    @After
    public void endUploadLoops() {
        endUploadLoops(MyTrip.class);
    }

    /**
     * Matches on the class-name prefix screen + "$", so only threads running inner or anonymous
     * classes of that screen are interrupted.
     */
    static void endUploadLoops(Class<?> screen) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(screen.getName() + "$")) thread.interrupt();
            }
        }
    }

    @Test
    public void followsGpsAndPassengerUntilPickup() {
        MyTrip trip = onTheWay(this, null, ZOCALO, MADERO).get();
        assertEquals("Jorge Ruiz", trip.tvNombreuser.getText().toString());
        assertEquals("jorge.ruiz@mail.example", trip.tvcorreo.getText().toString());
        Map<?, ?> driver = firebase("Driver/driver-device-1");
        assertEquals(ZOCALO[0], (Double) driver.get("latitud"), 1e-9);

        waitFor("the route to the passenger", () -> !trip.mMap.getPolylines().isEmpty());
        assertTrue(trip.txtdistanciaa.getText().toString().matches("\\d{3} m"));
        assertTrue(at(trip.mMap.getMarkers(), MADERO) && at(trip.mMap.getMarkers(), ZOCALO));
        assertFalse(trip.codigoR.isAdded());

        gpsAt(19.4328, -99.1340);
        waitFor("the taxi to move", () -> at(trip.mMap.getMarkers(), new double[] {19.4328, -99.1340}));

        // Moving the passenger beside the driver must add the pickup step and show 0 m.
        passengerAt(new double[] {19.4327, -99.1335});
        waitFor("the pickup step", () -> trip.codigoR.isAdded());
        assertEquals("0 m", trip.txtdistanciaa.getText().toString());
        trip.stop();
    }

    @Test
    public void pickupComesAtFiveMetresInMetresOrKilometres() {
        // Each case is a distance text and whether it triggers pickup. 6 m and 0.006 km stay above
        // five metres and 1.2 km is far, while 5 m and 0.005 km reach the limit, so it must hold
        // whether the text is in metres or kilometres.
        String[][] cases = {{"6 m", "no"}, {"0.006 km", "no"}, {"1.2 km", "no"}, {"5 m", "yes"}, {"0.005 km", "yes"}};
        for (String[] c : cases) {
            // Each case gets a fresh screen with no GPS or passenger fix, so only the hand-built
            // route decides. The row is deleted at the end so the next case can insert trip 102
            // again.
            MyTrip trip = onTheWay(this, "73950", null, null).get();
            Route route = new Route();
            route.startLocation = new LatLng(ZOCALO[0], ZOCALO[1]);
            route.distance = new Distance(c[0], 0);
            route.duration = new Duration("1 min", 60);
            route.points = new ArrayList<>();
            // Feeds the route straight to the listener method, then idles the looper so any
            // fragment transaction it posts runs before the check.
            trip.onDirectionFinderSuccess(Collections.singletonList(route));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[0], c[1].equals("yes"), trip.codigoR.isAdded());
            trip.stop();
            database().execSQL("delete from ViajeConductor");
        }
    }

    @Test
    public void closedScreenNoLongerFollowsGpsOrPassenger() {
        // After the screen is destroyed, a new fix and a passenger position a few metres apart
        // must change nothing. routeAnswersArrived waits until no thread is inside
        // DirectionFinder, so a late answer would already have landed.
        ActivityController<MyTrip> screen = onTheWay(this, null, ZOCALO, MADERO);
        MyTrip trip = screen.get();
        waitFor("the route to the passenger", () -> !trip.mMap.getPolylines().isEmpty());
        trip.finish();
        screen.pause().stop().destroy();

        double[] pickup = {19.4342, -99.1411}; // a few metres from the passenger, at Calle Madero 1
        gpsAt(pickup[0], pickup[1]);
        passengerAt(MADERO);
        routeAnswersArrived();
        assertFalse(at(trip.mMap.getMarkers(), pickup));
        assertFalse(trip.codigoR.isAdded());
        assertFalse(trip.ej);
    }

    @Test
    public void withoutAFixAtStartTheUploadWritesNothingAndAStatuslessTripGoesHome() {
        // The trip starts with no GPS fix, and the fix given afterwards must not reach Firebase
        // through enviarDatosDriver.
        MyTrip trip = onTheWay(this, "73950", null, null).get();
        gpsAt(ZOCALO[0], ZOCALO[1]);
        trip.enviarDatosDriver();   // what the loop runs every 40 s
        assertFalse(String.valueOf(firebase("Driver/driver-device-1")).contains("latitud=19.4326"));

        BottomBar.storeTrip(database(), null);
        assertEquals(Conductor_Home.class.getName(), BottomBar.tap(trip, R.id.nav_home));
    }

    @Test
    public void cancelPushEndsTheTrip() {
        // The Driver node is written first so that its removal after the cancel can be observed.
        signedIn("F");
        database().execSQL("insert into ViajeConductor(travel, status, google_user) values ('102', 'P', 'fcm-passenger-8')");
        FirebaseDatabase.getInstance().getReference().child("Driver").child("driver-device-1").setValue(Collections.singletonMap("id", "driver-device-1"));
        // The service must start an activity carrying the push's detalle value as the cancelar
        // extra. MyTrip opened with that intent must end the trip at once.
        Robolectric.buildService(MessagingService.class).get().onMessageReceived(
                new RemoteMessage.Builder("x@fcm.googleapis.com").addData("titulo", "Tase").addData("detalle", "Cancelar Viaje").build());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("Cancelar Viaje", opened.getStringExtra("cancelar"));

        MyTrip trip = Robolectric.buildActivity(MyTrip.class, opened).setup().get();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("El Usuario  ha Cancelado el  Viaje", toast.getText().toString());
        assertEquals(0, DatabaseUtils.queryNumEntries(database(), "ViajeConductor"));
        assertNull(firebase("Driver/driver-device-1"));
        assertEquals(Conductor_Home.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trip.isFinishing());
    }

    /**
     * True when any marker lies within 1e-9 degrees of the point in both latitude and longitude.
     */
    static boolean at(List<Marker> markers, double[] point) {
        for (Marker marker : markers) {
            if (Math.abs(marker.getPosition().latitude - point[0]) < 1e-9 && Math.abs(marker.getPosition().longitude - point[1]) < 1e-9) return true;
        }
        return false;
    }

    /** The Firebase node at this path, as the app's listeners would get it. */
    static Map<?, ?> firebase(String path) {
        // The listener is added and removed right away, so a value is returned only when it is
        // delivered during addValueEventListener. Otherwise the result is null, and a value that
        // is not a map fails the cast.
        Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(listener);
        FirebaseDatabase.getInstance().getReference().child(path).removeEventListener(listener);
        return (Map<?, ?>) value[0];
    }
}
