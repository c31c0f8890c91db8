/*
 * Runs when a travel start request succeeds. It queues an FCM data message to the passenger device
 * token held in messaging.googleUser, then reloads the api token and current travel id from the
 * local database. It then requests travel details with status P, handled by TripResetListener with
 * errors ignored. The FCM send is only queued and not awaited, so the details request does not
 * depend on it.
 */
package app.driver.network;

import android.database.Cursor;

import com.selnetor.taseConductor.RespuestMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import app.network.VolleySingleton;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;

public class TravelStartListener implements Listener {
    
    public final RespuestMessaging messaging;
    
    public TravelStartListener(RespuestMessaging messaging) {
        this.messaging = messaging;
    }

    @Override
    public void onResponse(Object o) {
        
        // Send FCM data message
        String userToken = messaging.googleUser;
        RequestQueue requestQueue = VolleySingleton.getInstance(messaging.getApplicationContext());

        JSONObject payload = new JSONObject();
        try {
            // to is the device token; data carries titulo and detalle, so the receiver gets a
            // data-only message with no notification block.
            payload.put("to", userToken);
            JSONObject notification = new JSONObject();
            notification.put("titulo", "Ruta Conductor");
            notification.put("detalle", "Si");
            payload.put("data", notification);

            // No listeners are passed, so nothing here reacts to the FCM reply.
            FcmSendRequest fcmRequest = new FcmSendRequest(messaging, Method.POST,
                    "https://fcm.googleapis.com/fcm/send", payload, null, null);
            requestQueue.add(fcmRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Get API token and current travel ID, then fetch the travel details
        messaging.dbHelper = new DatabaseHelper(messaging.getBaseContext(), "BDtaxiConductor", null, 1);
        // The database is reopened here because the token and travel id are read from it just
        // below.
        messaging.database = messaging.dbHelper.getWritableDatabase();

        // Every row is visited and apiToken is overwritten each time, so the last row's value
        // wins. TravelDetailsRequest reads that field when it sends.
        Cursor tokenCursor = messaging.database.rawQuery("select api_token from UserConductor ", null);
        if (tokenCursor != null) {
            tokenCursor.moveToFirst();
            do {
                messaging.apiToken = tokenCursor.getString(0);
            } while (tokenCursor.moveToNext());
            tokenCursor.close();
        }

        // As with the token, the last ViajeConductor row sets pendingTravelId, which becomes the
        // travel parameter of the details URL.
        Cursor travelCursor = messaging.database.rawQuery("select travel from ViajeConductor ", null);
        if (travelCursor != null) {
            travelCursor.moveToFirst();
            do {
                messaging.pendingTravelId = travelCursor.getString(0);
            } while (travelCursor.moveToNext());
            travelCursor.close();
        }

        // The status parameter is always the fixed value P.
        String detailsUrl = "https://www.transporte.example/api_transport_driver/travel/details?travel="
                + messaging.pendingTravelId + "&status=" + "P";

        // The details response goes to TripResetListener, and any failure is dropped by
        // MessagingIgnoreErrorListener.
        TravelDetailsRequest detailsRequest = new TravelDetailsRequest(messaging, Method.GET, detailsUrl, null,
                new TripResetListener(messaging), new MessagingIgnoreErrorListener(messaging));
        VolleySingleton.getInstance(messaging).add(detailsRequest);
    }
}
