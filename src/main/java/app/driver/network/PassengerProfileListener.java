package app.driver.network;

import com.android.volley.Response;

import com.selnetor.taseConductor.RespuestMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the passenger profile and rating from the response into the local ViajeConductor table.
 */
public class PassengerProfileListener implements Response.Listener<JSONObject> {
    public PassengerProfileListener(RespuestMessaging activity) {

        this.activity = activity;
    }

    public final RespuestMessaging activity;

    @Override
    public void onResponse(JSONObject r) {

        JSONObject jsonObject = r;
        try {

            // A missing key throws JSONException, which is only logged. Every key is read before
            // the update, so a partial response changes nothing.
            JSONObject jasonPassenger = jsonObject.getJSONObject("passenger");

            JSONObject jasonPassengerProfile = jasonPassenger.getJSONObject("passenger_profile");


            String length_years = jasonPassengerProfile.getString("first_name");
            String latitud_inicial1 = jasonPassengerProfile.getString("last_name");
            String longitud_inicial1 = jasonPassengerProfile.getString("email");
            String inicio_viaje1 = jasonPassengerProfile.getString("phone");
            String end_lat1 = jasonPassengerProfile.getString("length_years");
            String end_long1 = jasonPassengerProfile.getString("photo");

            JSONObject jasonPassengerRate = jasonPassenger.getJSONObject("passenger_rate");


            String passenger_rate = jasonPassengerRate.getString("passenger_rate");


            // Spaces in the photo value are percent-encoded, e.g. "a b.jpg" becomes "a%20b.jpg".
            end_long1=end_long1.replaceAll(" ","%20");

            // There is no WHERE clause, so every row is overwritten. Bound values follow the
            // column order.
            activity.database.execSQL("update ViajeConductor set " + "" + "first_name=?," + "last_name=?," +
                    "email=?," + "phone=?," + "length_years=?," +
                    "photo=?," + "calificacion=?",
                    new Object[]{length_years, latitud_inicial1, longitud_inicial1, inicio_viaje1, end_lat1,
                            end_long1, passenger_rate});

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
