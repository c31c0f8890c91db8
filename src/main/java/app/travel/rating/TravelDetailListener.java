/*
 * Fills the trip history detail screen from a travel response. Fields of the travel object are
 * copied to the activity and shown in its text views. The start and end addresses are then passed
 * to DirectionFinder for a route.
 */
package app.travel.rating;

import app.directions.DirectionFinder;

import com.android.volley.Response;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelDetailListener implements Response.Listener<JSONObject> {
    public TravelDetailListener(DetalleViajeHistoria activity) {
        this.activity = activity;
    }

    public final DetalleViajeHistoria activity;

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The first missing key skips all later assignments, text updates and the route
            // request.
            JSONObject jasonTravel = response.getJSONObject("travel");
            // Values are kept as text exactly as sent, including distance and dates, with no
            // formatting.
            activity.travelStartAddress = jasonTravel.getString("start_address");
            activity.travelEndAddress = jasonTravel.getString("end_address");
            activity.travelStartDate = jasonTravel.getString("date_init");
            activity.travelStartTime = jasonTravel.getString("time_init");
            activity.travelEndDate = jasonTravel.getString("date_end");
            activity.travelEndTime = jasonTravel.getString("time_end");
            activity.travelDistance = jasonTravel.getString("distance");
            activity.travelDuration = jasonTravel.getString("duration_travel");
            activity.travelStatus = jasonTravel.getString("status");
            activity.passengerId = jasonTravel.getString("passenger");
            activity.passengerName = jasonTravel.getString("passenger_name");
            activity.passengerRate = jasonTravel.getString("passenger_rate");
            activity.passengerComments = jasonTravel.getString("passenger_comments");
            // A passenger_rate that is empty or not a number (a trip not rated) shows as 0.0.
            float rating = (float) jasonTravel.optDouble("passenger_rate", 0);

            activity.initAddress.setText(activity.travelStartAddress);
            activity.endAddress.setText(activity.travelEndAddress);
            activity.startDate.setText(activity.travelStartDate);
            activity.endDate.setText(activity.travelEndDate);
            activity.startTime.setText(activity.travelStartTime);
            activity.endTime.setText(activity.travelEndTime);
            activity.distanceText.setText(activity.travelDistance);
            activity.ratingText.setText(String.valueOf(rating));
            // The passenger name and comment get fixed Spanish labels. Status and passengerId are
            // kept on the activity but are not shown here.
            activity.driverIdText.setText("Usuario: "+activity.passengerName);
            activity.commentText.setText("Comentario: "+activity.passengerComments);

            // Route between the start and end addresses
            try {
                // This runs only after all views are set, so an encoding failure here only prints
                // a stack trace and leaves the filled views as they are.
                new DirectionFinder(activity, activity.travelStartAddress, activity.travelEndAddress).requestDirections();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
