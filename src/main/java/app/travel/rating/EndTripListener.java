/*
 * Finishes a trip once a prior request succeeds. It reads the driver's email, phone and API token
 * from UserConductor, and the trip ids, destination and start point from ViajeConductor. It then
 * measures the straight-line distance from the start point to the activity's last location and
 * sends a DELETE to the end-trip URL through AuthEndTripRequest. RateUserResetListener clears the
 * local trip tables when that DELETE succeeds, while this method moves to Conductor_Home right
 * after queuing it.
 */
package app.travel.rating;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import app.database.DatabaseHelper;

import com.android.volley.Request;
import com.android.volley.Response;

import com.selnetor.taseConductor.Calificacion.RateUser;
import com.selnetor.taseConductor.Menu.Conductor_Home;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.network.VolleySingleton;

import org.json.JSONObject;

public class EndTripListener implements Response.Listener<JSONObject> {
    public EndTripListener(RateUser activity) {

        this.activity = activity;
    }

    public final RateUser activity;

    @Override
    public void onResponse(JSONObject r) {

        activity.dbHelper = new DatabaseHelper(activity.getBaseContext(), "BDtaxiConductor", null, 1);
        activity.database = activity.dbHelper.getWritableDatabase();
        Cursor cursor = activity.database.rawQuery("select email,phone,api_token,google_id  from UserConductor ", null);

        // Leemos los resultados:
        if (cursor != null) {

            cursor.moveToFirst();

            // Each row overwrites the activity fields, so the values of the last row are kept. The
            // apiToken set here is the one AuthEndTripRequest sends.
            do {

                activity.email = cursor.getString(0);
                activity.phone = cursor.getString(1);
                activity.apiToken = cursor.getString(2);

            } while (cursor.moveToNext());

            // Nos aseguramos de cerrar el cursor
            cursor.close();
        }
        // Leemos los resultados:
        Cursor cursor2 = activity.database.rawQuery("select travel,travel_pass,destino, distance,startlat,startlog from ViajeConductor ", null);
        // Same last-row rule. startlat and startlog must parse as doubles below. With no trip row
        // left (an earlier answer ended it), nothing is sent.
        if (cursor2 != null) {

            if (!cursor2.moveToFirst()) { cursor2.close(); return; }

            do {

                activity.endTravelId = cursor2.getString(0);
                activity.endPassengerId = cursor2.getString(1);
                activity.endAddress = cursor2.getString(2);
                activity.startLat = cursor2.getString(4);
                activity.startLong = cursor2.getString(5);

            } while (cursor2.moveToNext());

            // Nos aseguramos de cerrar el cursor
            cursor2.close();
        }

        // activity.lastLocation must be set before this response arrives, because its position is
        // used as the trip's end point.
        activity.latitude  = activity.lastLocation.getLatitude();
        activity.longitude = activity.lastLocation.getLongitude();
        activity.endLat  = String.valueOf(activity.latitude);
        activity.endLong = String.valueOf(activity.longitude);

        Date date = new Date();
        // The pattern ends with a space, which becomes part of end_date and is sent encoded as
        // %20.
        DateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");

        activity.endDate = dtFormat.format(date);

        // The trip start coordinates are stored as text and parsed here. A value that is not a
        // number throws NumberFormatException.
        double oLat = Double.parseDouble(activity.startLat);
        double oLong = Double.parseDouble(activity.startLong);

        Location loc1 = new Location("punto A");
        loc1.setLatitude(oLat);
        loc1.setLongitude(oLong);

        Location loc2 = new Location("punto B");
        loc2.setLatitude(activity.latitude);
        loc2.setLongitude(activity.longitude);

        // distanceTo gives meters along the earth's surface between the two points, not along the
        // route driven.
        double distance = loc1.distanceTo(loc2);

        // Converts meters to kilometers with ten decimals, e.g. 1534.2 m gives "1.5342000000", with
        // a decimal point in every locale.
        double metrotokm1=distance/1000;
        String Strdistance=String.format(Locale.US, "%.10f", metrotokm1);
        // end_address (the destino column) and end_date hold spaces, so they are URL-encoded.
        String  travelTask = "https://www.transport.example/api_transport_driver/travel/end?travel="+activity.endTravelId+"&travel_passenger="+activity.endPassengerId+"&driver_email="+activity.email+"&driver_phone="+activity.phone+"&end_distance="+Strdistance+"&end_lat="+activity.endLat+"&end_long="+activity.endLong+"&end_address="+Uri.encode(activity.endAddress.toString())+"&end_date="+Uri.encode(activity.endDate);
        Log.d("Respuesta", String.valueOf(travelTask));

        // The DELETE has no body; all trip data travels in the query string built above.
        AuthEndTripRequest endTripRequest = new AuthEndTripRequest(activity, Request.Method.DELETE, travelTask, null, new RateUserResetListener(activity), new RateUserErrorListener(activity));
        VolleySingleton.getInstance(activity.getBaseContext()).add(endTripRequest);

        Intent i = new Intent(activity, Conductor_Home.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // Each setFlags call replaces the earlier flags, so only NEW_TASK with CLEAR_TASK from the
        // third call is in effect.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Navigation does not wait for the DELETE to answer. finishAffinity also closes the
        // activities below this one in the task.
        activity.startActivity(i);
        activity.finishAffinity();
        activity.finish();

    }
}
