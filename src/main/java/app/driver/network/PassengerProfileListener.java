/*
 * Handles a passenger profile response: it reads name, contact, years, photo and rating from
 * nested objects and writes them into the local ViajeConductor table through the activity's
 * database.
 */
package app.driver.network;

import com.android.volley.Response;

import com.selnetor.taseConductor.RespuestMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerProfileListener implements Response.Listener<JSONObject> {
    public PassengerProfileListener(RespuestMessaging activity) {

        this.activity = activity;
    }

    public final RespuestMessaging activity;

    @Override
    public void onResponse(JSONObject r) {

        try {

            // Profile fields sit at passenger.passenger_profile and the rating at
            // passenger.passenger_rate.passenger_rate. A missing key throws JSONException, and
            // then nothing is written.
            JSONObject jasonPassenger = r.getJSONObject("passenger");

            JSONObject jasonPassengerProfile = jasonPassenger.getJSONObject("passenger_profile");


            String firstName = jasonPassengerProfile.getString("first_name");
            String lastName = jasonPassengerProfile.getString("last_name");
            String email = jasonPassengerProfile.getString("email");
            String phone = jasonPassengerProfile.getString("phone");
            String lengthYears = jasonPassengerProfile.getString("length_years");
            String photo = jasonPassengerProfile.getString("photo");

            JSONObject jasonPassengerRate = jasonPassenger.getJSONObject("passenger_rate");


            String passenger_rate = jasonPassengerRate.getString("passenger_rate");


            // Spaces in the photo URL become %20, so "a b.jpg" is stored as "a%20b.jpg".
            photo=photo.replaceAll(" ","%20");

            // There is no WHERE clause, so every ViajeConductor row gets these values.
            // activity.database must already be open, because this listener never opens it.
            activity.database.execSQL("update ViajeConductor set " + "" + "first_name=?," + "last_name=?," +
                    "email=?," + "phone=?," + "length_years=?," +
                    "photo=?," + "calificacion=?",
                    new Object[]{firstName, lastName, email, phone, lengthYears,
                            photo, passenger_rate});

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
