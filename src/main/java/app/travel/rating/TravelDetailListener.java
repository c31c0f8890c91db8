package app.travel.rating;

import app.directions.DirectionFinder;

import com.android.volley.Response;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the trip-history screen from the "travel" object, then requests a route between the two
 * addresses.
 */
public class TravelDetailListener implements Response.Listener<JSONObject> {
    public TravelDetailListener(DetalleViajeHistoria activity) {
        this.activity = activity;
    }

    public final DetalleViajeHistoria activity;

    @Override
    public void onResponse(JSONObject response) {
        JSONObject jsonObject = response;
        try {
            // Each field gets the key on its line, e.g. fareAmount holds start_address and notes
            // holds passenger_rate. The first missing key skips all later assignments, text
            // updates and the route request.
            JSONObject jasonTravel = jsonObject.getJSONObject("travel");
            activity.fareAmount = jasonTravel.getString("start_address");
            activity.paymentMethod = jasonTravel.getString("end_address");
            activity.vehicleModel = jasonTravel.getString("date_init");
            activity.driverName = jasonTravel.getString("time_init");
            activity.travelTime = jasonTravel.getString("date_end");
            activity.travelDate = jasonTravel.getString("time_end");
            activity.clientName = jasonTravel.getString("distance");
            activity.clientPhone = jasonTravel.getString("duration_travel");
            activity.originAddress = jasonTravel.getString("status");
            activity.destinationAddress = jasonTravel.getString("passenger");
            activity.vehicleId = jasonTravel.getString("passenger_name");
            activity.notes = jasonTravel.getString("passenger_rate");
            activity.tripCode = jasonTravel.getString("passenger_comments");
            // A passenger_rate that is empty or not a number (a trip not rated) shows as 0.0.
            float rating = (float) jasonTravel.optDouble("passenger_rate", 0);

            activity.initAddress.setText(activity.fareAmount);
            activity.endAddress.setText(activity.paymentMethod);
            activity.startDate.setText(activity.vehicleModel);
            activity.endDate.setText(activity.travelTime);
            activity.startTime.setText(activity.driverName);
            activity.endTime.setText(activity.travelDate);
            activity.distanceText.setText(activity.clientName);
            // Shows the parsed value, so "4" is displayed as "4.0".
            activity.ratingText.setText(String.valueOf(rating));
            activity.driverIdText.setText("Usuario: "+activity.vehicleId);
            activity.commentText.setText("Comentario: "+activity.tripCode);

            // Route between the start and end addresses
            try {
                // fareAmount and paymentMethod are the start and end address strings.
                new DirectionFinder(activity, activity.fareAmount, activity.paymentMethod).requestDirections();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
