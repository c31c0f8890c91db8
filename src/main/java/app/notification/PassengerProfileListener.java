/*
 * Copies a passenger's profile and rating from the "passenger" object of the response into the
 * local ViajeConductor table. It writes through notification.database, so the screen must already
 * have opened the database; TravelInfoListener does this before asking for the profile. A missing
 * key throws JSONException, which is printed, and the table stays unchanged because the update
 * runs only after every field is read.
 */
package app.notification;

import com.android.volley.Response;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerProfileListener implements Response.Listener<JSONObject> {
    public final NotificationResponse notification;

    public PassengerProfileListener(NotificationResponse notification) {
        this.notification = notification;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONObject jsonData = response.getJSONObject("passenger");
            JSONObject jsonPassengerProfile = jsonData.getJSONObject("passenger_profile");

            String firstName = jsonPassengerProfile.getString("first_name");
            String lastName = jsonPassengerProfile.getString("last_name");
            String email = jsonPassengerProfile.getString("email");
            String phone = jsonPassengerProfile.getString("phone");
            String timeAsPassenger = jsonPassengerProfile.getString("length_years");
            String imageDataUrl = jsonPassengerProfile.getString("photo");

            JSONObject jsonPassengerRate = jsonData.getJSONObject("passenger_rate");
            String rating = jsonPassengerRate.getString("passenger_rate");
            // Spaces in the photo URL are escaped, so "a b.jpg" becomes "a%20b.jpg" before it is
            // stored.
            imageDataUrl = imageDataUrl.replaceAll(" ", "%20");

            // The UPDATE has no WHERE clause, so every row in ViajeConductor gets these values.
            notification.database.execSQL(
                    "update ViajeConductor set first_name=?,last_name=?,email=?,phone=?,length_years=?,photo=?,calificacion=?",
                    new Object[]{firstName, lastName, email, phone, timeAsPassenger, imageDataUrl, rating});

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
