/*
 * Handles a successful accept-ride response. It sends an FCM data message to the passenger's
 * Google token, reloads the driver's API token and the current travel id from the local SQLite
 * database, then asks the server for that travel's details with status P. State is shared through
 * the NotificationResponse screen: googleUser must be set before this callback runs. apiToken and
 * pendingTravelId are written here before PendingTripRequest reads them for its header and URL.
 */
package app.notification;

import android.database.Cursor;

import app.database.DatabaseHelper;
import app.driver.network.FcmSendRequest;
import app.network.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptRideListener implements Response.Listener<JSONObject> {
    public final NotificationResponse notification;

    public AcceptRideListener(NotificationResponse notification) {
        this.notification = notification;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The passenger's FCM token becomes the "to" field of the push, so it must already be on
        // the screen.
        String TOKEN = notification.googleUser;
        RequestQueue mRequestQueue = VolleySingleton.getInstance(notification.getApplicationContext());
        JSONObject object = new JSONObject();
        try {
            object.put("to", TOKEN);
            JSONObject object2 = new JSONObject();
            object2.put("titulo", "Tase Conductor");
            object2.put("detalle", "Si");
            object.put("data", object2);

            // With null listeners, the push result is neither checked nor reported. A
            // JSONException while building the body skips the push but not the steps below.
            JsonObjectRequest request = new FcmSendRequest(notification, Request.Method.POST, "https://fcm.googleapis.com/fcm/send", object, null, null);
            mRequestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The database is reopened and stored back on the screen, so later callbacks such as
        // TripFinishedListener write through this handle.
        notification.databaseHelper = new DatabaseHelper(notification.getBaseContext(), "BDtaxiConductor", null, 1);
        notification.database = notification.databaseHelper.getWritableDatabase();

        // Each row overwrites apiToken, so the last row's token is sent as the Authorization
        // header of the details call.
        Cursor cursor = notification.database.rawQuery("select api_token from UserConductor ", null);
        if (cursor != null) {
            cursor.moveToFirst();
            do {
                notification.apiToken = cursor.getString(0);
            } while (cursor.moveToNext());
            cursor.close();
        }

        // The last row wins; its travel id goes into pendingTravelId for the URL.
        Cursor cursorTravel = notification.database.rawQuery("select travel from ViajeConductor ", null);
        if (cursorTravel != null) {
            cursorTravel.moveToFirst();
            do {
                notification.pendingTravelId = cursorTravel.getString(0);
            } while (cursorTravel.moveToNext());
            cursorTravel.close();
        }

        // For example, a stored travel id of 15 gives "...travel/details?travel=15&status=P".
        String url = "https://www.transport-api.example/api_transport_driver/travel/details?" + "travel=" + notification.pendingTravelId + "&" + "status=" + "P";
        // Success is handled by TripFinishedListener, which marks the trip P locally and opens MyTrip.
        JsonObjectRequest pendingTripRequest = new PendingTripRequest(notification, Request.Method.GET, url, null,
                new TripFinishedListener(notification), new TripFinishedErrorListener(notification));
        VolleySingleton.getInstance(notification).add(pendingTripRequest);
    }
}
