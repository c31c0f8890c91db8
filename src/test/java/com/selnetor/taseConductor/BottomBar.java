package com.selnetor.taseConductor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Test helper: a screen's bottom bar tapped, with the stored trip its home item reads. */
final class BottomBar {
    static final String NO_TRIP = "no trip";

    private BottomBar() {
    }

    /** Leaves ViajeConductor empty (NO_TRIP) or holding one trip in this status (null too). */
    static void storeTrip(SQLiteDatabase db, String status) {
        db.delete("ViajeConductor", null, null);
        if (NO_TRIP.equals(status)) return;
        ContentValues trip = new ContentValues();
        trip.put("travel", "102");
        trip.put("status", status);
        db.insert("ViajeConductor", null, trip);
    }

    /** Taps the item and names the screen it started, or null when none. */
    static String tap(Activity screen, int item) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // forget screens started before the tap
        }
        ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).getMenu().performIdentifierAction(item, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
