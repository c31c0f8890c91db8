/*
 * Handles the travel details response for RespuestMessaging. It opens the local BDtaxiConductor
 * database on the screen and copies six travel fields into ViajeConductor. It fills the distance,
 * time, total, origin and destination views and starts loading the passenger photo by passenger
 * id. A missing key in travel stops the handler with only a stack trace.
 */
package app.driver.network;

import com.selnetor.taseConductor.RespuestMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import com.android.volley.Response.Listener;

public class TravelInfoListener implements Listener {
    
    public final RespuestMessaging messaging;
    
    public TravelInfoListener(RespuestMessaging messaging) {
        this.messaging = messaging;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject jsonResponse = (JSONObject) o;
        
        // The database is opened before parsing, so the screen's dbHelper and database are
        // replaced even when the response then fails to parse.
        messaging.dbHelper = new DatabaseHelper(messaging.getBaseContext(), "BDtaxiConductor", null, 1);
        messaging.database = messaging.dbHelper.getWritableDatabase();
        
        try {
            // All twelve reads happen before the UPDATE, so one missing key leaves both the table
            // and the views unchanged.
            JSONObject data = jsonResponse.getJSONObject("travel");
            
            String startLat = data.getString("start_lat");
            String startLong = data.getString("start_long");
            String suggestedLat = data.getString("suggested_lat");
            String suggestedLong = data.getString("suggested_long");
            String startAddress = data.getString("start_address");
            String suggestedAddress = data.getString("suggested_address");
            String status = data.getString("status");
            String total = data.getString("total");
            String distance = data.getString("distance");
            String duration = data.getString("duration");
            String passengerId = data.getString("travel_passenger");
            String passengerGoogle = data.getString("travel_passenger_google");

            // With no WHERE clause, every ViajeConductor row receives these values.
            messaging.database.execSQL("Update ViajeConductor set origen=?,destino=?,status=?,total=?,travel_pass=?,google_user=?",
                    new Object[] {data.getString("start_address"),
                            data.getString("suggested_address"),
                            data.getString("status"),
                            data.getString("total"),
                            data.getString("travel_passenger"),
                            data.getString("travel_passenger_google")});

            // Example: distance "8.3", duration "15" and total "45" show as "8.3 km Aprox.", "15
            // min Aprox." and "$45 Aprox.".
            messaging.distanceText.setText(distance + " km Aprox.");
            messaging.timeText.setText(duration + " min Aprox.");
            messaging.totalText.setText("$" + total + " Aprox.");
            messaging.originText.setText(startAddress);
            messaging.addressText.setText(suggestedAddress);
            // loadPassengerPhoto receives travel_passenger, the same value stored as travel_pass.
            messaging.loadPassengerPhoto(passengerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
