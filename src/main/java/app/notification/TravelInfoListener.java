/*
 * Handles the travel information response. It opens the local database on the screen, saves
 * origin, destination, status and the passenger ids into ViajeConductor, fills the distance, time
 * and address text views, then asks for the passenger's profile. The database must be opened first
 * because PassengerProfileListener writes through notification.database. A missing key jumps to
 * the JSONException handler, so nothing after it is saved, shown or requested.
 */
package app.notification;

import app.database.DatabaseHelper;

import com.android.volley.Response;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelInfoListener implements Response.Listener<JSONObject> {
    public final NotificationResponse notification;

    public TravelInfoListener(NotificationResponse notification) {
        this.notification = notification;
    }

    @Override
    public void onResponse(JSONObject response) {
        String start_lat, start_long, suggested_lat, suggestedLong;
        notification.databaseHelper = new DatabaseHelper(notification.getBaseContext(), "BDtaxiConductor", null, 1);
        notification.database = notification.databaseHelper.getWritableDatabase();
        try {
            JSONObject jsonData = response.getJSONObject("travel");
            start_lat = jsonData.getString("start_lat");
            start_long = jsonData.getString("start_long");
            suggested_lat = jsonData.getString("suggested_lat");
            suggestedLong = jsonData.getString("suggested_long");
            String origin = jsonData.getString("start_address");
            String destination = jsonData.getString("suggested_address");
            String status = jsonData.getString("status");
            String total = jsonData.getString("total");
            String distance = jsonData.getString("distance");
            String time = jsonData.getString("duration");
            String travelPassengerId = jsonData.getString("travel_passenger");
            String googleUser = jsonData.getString("travel_passenger_google");

            // No WHERE clause, so every ViajeConductor row is updated. The google_user saved here
            // is what PickupFragment later reads to push the trip-start message.
            notification.database.execSQL("Update ViajeConductor set origen=?,destino=?,status=?,travel_pass=?,google_user=?",
                    new Object[]{origin, destination, status, travelPassengerId, googleUser});

            // Units are appended to the server values, so a distance of "4.2" is shown as "4.2 km
            // Aprox.".
            notification.distanceText.setText(distance + " km Aprox.");
            notification.timeText.setText(time + " min Aprox.");
            notification.originText.setText(origin);
            notification.addressText.setText(destination);

            // Chains the profile request with the passenger id just read. It is reached only when
            // every key above parsed.
            notification.loadPassengerProfile(travelPassengerId);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
