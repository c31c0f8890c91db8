/*
 * Opens DetalleViajeHistoria for a finished trip and checks what it loads. That covers the trip's
 * addresses, times, distance, rating and comment, the route drawn between its two points, and a
 * receipt dialog built on demand. The second test covers a trip without a rating, whose status is
 * taken from the server's own record so the intent and the data agree.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.trips.adapter.ReceiptAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** One past trip, its route on the map and its receipt. */
public class TripDetailTest extends Host {
    /**
     * Start and end points of trip 104; the polyline and both markers must sit exactly on them.
     */
    static final LatLng JUAREZ = new LatLng(19.4357, -99.1428);
    static final LatLng MADERO = new LatLng(19.4341, -99.1410);

    @Test
    public void showsTheTripItsRouteAndItsReceipt() {
        signedIn("F");
        Intent intent = new Intent(app, DetalleViajeHistoria.class).putExtra("travelP", "104").putExtra("status", "F");
        DetalleViajeHistoria screen = Robolectric.buildActivity(DetalleViajeHistoria.class, intent).setup().get();
        // The map arrives asynchronously, so wait until it exists and holds the single route
        // polyline.
        waitFor("the route", () -> screen.map != null && screen.map.getPolylines().size() == 1);

        assertEquals("Av. Juárez 10, Centro, Ciudad de México", screen.initAddress.getText().toString());
        assertEquals("Calle Madero 1, Centro, Ciudad de México", screen.endAddress.getText().toString());
        assertEquals("2024-05-28", screen.startDate.getText().toString());
        assertEquals("09:05:00", screen.startTime.getText().toString());
        assertEquals("09:12:00", screen.endTime.getText().toString());
        assertEquals("0.26", screen.distanceText.getText().toString());
        assertEquals("5.0", screen.ratingText.getText().toString());
        assertEquals("Usuario: Jorge Ruiz", screen.driverIdText.getText().toString());
        assertEquals("Comentario: Muy amable", screen.commentText.getText().toString());

        // The route is drawn from exactly the two stored points, start first, then end.
        assertEquals(Arrays.asList(JUAREZ, MADERO), screen.map.getPolylines().get(0).getPoints());
        List<Marker> markers = screen.map.getMarkers();
        assertEquals(2, markers.size());
        // Marker 0 marks the start with its address as title, and marker 1 marks the end.
        assertEquals(JUAREZ, markers.get(0).getPosition());
        assertEquals("Av. Juárez 10, Centro, Ciudad de México", markers.get(0).getTitle());
        assertEquals(MADERO, markers.get(1).getPosition());

        screen.receiptButton.performClick();
        Dialog receipt = ShadowDialog.getLatestDialog();
        TextView total = receipt.findViewById(R.id.text_total);
        // The receipt fills after the dialog opens, so wait for both the total and the list's
        // adapter.
        waitFor("the receipt", () -> total.getText().length() > 0 && screen.receiptList.getAdapter() != null);
        assertEquals("2024-05-28", ((TextView) receipt.findViewById(R.id.text_fecharecibo)).getText().toString());
        assertEquals("4.00", ((TextView) receipt.findViewById(R.id.text_subtotal)).getText().toString());
        assertEquals("$ 4.85", total.getText().toString());
        assertEquals(2, screen.receiptList.getAdapter().getItemCount());
        ReceiptAdapter.ReceiptViewHolder iva = (ReceiptAdapter.ReceiptViewHolder) screen.receiptList.findViewHolderForAdapterPosition(0);
        assertEquals("IVA", iva.name.getText().toString());
        assertEquals("16 %", iva.percentage.getText().toString());
        // The IVA line is 16 % of the 4.00 subtotal: 4.00 × 0.16 = 0.64.
        assertEquals("$ 0.64", iva.amount.getText().toString());

        receipt.findViewById(R.id.cerrar).performClick();
        assertFalse(receipt.isShowing());

        // Reopening must rebuild the list rather than add to it, so there are still 2 lines, not
        // 4.
        screen.receiptButton.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        TextView secondTotal = second.findViewById(R.id.text_total);
        waitFor("the receipt again", () -> secondTotal.getText().length() > 0);
        assertEquals(2, screen.receiptList.getAdapter().getItemCount());
    }

    @Test
    public void aTripNotRatedShowsNoRating() {
        signedIn("F");
        Intent intent = new Intent(app, DetalleViajeHistoria.class).putExtra("travelP", "103")
                .putExtra("status", (String) StandInServer.trip("103").get("status"));
        DetalleViajeHistoria screen = Robolectric.buildActivity(DetalleViajeHistoria.class, intent).setup().get();
        waitFor("the trip", () -> screen.initAddress.length() > 0);
        // With no rating stored, the rating text falls back to 0.0.
        assertEquals("0.0", screen.ratingText.getText().toString());
    }
}
