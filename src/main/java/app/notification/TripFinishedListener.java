/*
 * On a successful pending-trip response, marks the local trip as P and the driver status as F in
 * SQLite, then opens MyTrip and closes the notification screen. The response body is not read;
 * only the success matters.
 */
package app.notification;

import android.content.Intent;

import com.android.volley.Response;
import com.selnetor.taseConductor.Menu.MyTrip;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

import app.database.DatabaseHelper;

import org.json.JSONObject;

public class TripFinishedListener implements Response.Listener<JSONObject> {
    public final NotificationResponse notification;

    public TripFinishedListener(NotificationResponse notification) {
        this.notification = notification;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Each update reopens the database through a new helper and stores the handle back on the
        // screen.
        notification.databaseHelper = new DatabaseHelper(notification.getBaseContext(), "BDtaxiConductor", null, 1);
        notification.database = notification.databaseHelper.getWritableDatabase();
        // No WHERE clause, so every stored trip row is set to P.
        notification.database.execSQL("update ViajeConductor set status='P'");

        notification.databaseHelper = new DatabaseHelper(notification.getBaseContext(), "BDtaxiConductor", null, 1);
        notification.database = notification.databaseHelper.getWritableDatabase();
        notification.database.execSQL("update UserConductor set estatuschofer='F'");

        Intent intent = new Intent(notification, MyTrip.class);
        notification.startActivity(intent);
        // Finishing the notification screen after starting MyTrip means Back does not return to
        // it.
        notification.finish();
    }
}
