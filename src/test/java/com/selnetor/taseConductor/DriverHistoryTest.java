/*
 * Opens DriverHistory for the signed-in driver and waits for the server's trip list to reach the
 * recycler view. It checks that only her trips are listed and that trip 104's row shows its
 * addresses, date, status and rating. Tapping that row must open DetalleViajeHistoria with the
 * trip's id and status while the list finishes. A second test checks the home item with a
 * statusless stored trip.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.trips.adapter.Trip;
import app.trips.adapter.TripHistoryAdapter;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;
import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.Menu.DriverHistory;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The driver's past trips, listed from the server, each opening its own detail. */
public class DriverHistoryTest extends Host {

    @Test
    public void listsTheDriversTripsAndOpensTheTappedOne() {
        signedIn("F");
        DriverHistory screen = Robolectric.setupActivity(DriverHistory.class);
        // Polls until the recycler view has an adapter; tripList is read only after that.
        waitFor("the travels list", () -> screen.recyclerView.getAdapter() != null);

        // Stays -1 unless trip 104 is found. The loop also fails on trip 105, which the assertion
        // message marks as another driver's.
        int position = -1;
        for (int i = 0; i < screen.tripList.size(); i++) {
            Trip trip = screen.tripList.get(i);
            assertFalse("another driver's trip listed", trip.getTravel().equals("105"));
            if (trip.getTravel().equals("104")) position = i;
        }
        assertTrue("trip 104 listed", position >= 0);
        assertEquals(screen.tripList.size(), screen.recyclerView.getAdapter().getItemCount());

        // A view holder exists only after layout, so the row is scrolled into view and the looper
        // idled before findViewHolderForAdapterPosition, which would otherwise return null.
        screen.recyclerView.scrollToPosition(position);
        waitFor("the row laid out", () -> true);
        TripHistoryAdapter.TripViewHolder row =
                (TripHistoryAdapter.TripViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(position);
        assertEquals("Av. Juárez 10, Centro, Ciudad de México", row.startAddress.getText().toString());
        assertEquals("Calle Madero 1, Centro, Ciudad de México", row.endAddress.getText().toString());
        assertEquals("2024-05-28", row.date.getText().toString());
        assertEquals("Estatus: F", row.status.getText().toString());
        assertEquals("Calificación: 5", row.rate.getText().toString());

        row.itemView.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetalleViajeHistoria.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("travelP"));
        assertEquals("F", detail.getStringExtra("status"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homeItemWithAStatuslessTripOpensHome() {
        signedIn("F");
        DriverHistory screen = Robolectric.setupActivity(DriverHistory.class);
        BottomBar.storeTrip(database(), null);
        assertEquals(Conductor_Home.class.getName(), BottomBar.tap(screen, R.id.nav_home));
    }
}
