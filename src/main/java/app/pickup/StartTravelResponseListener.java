/*
 * Runs after the server accepts the trip code. It saves the code and start coordinates into
 * ViajeConductor, reloads the API token and travel id from SQLite, and requests the travel details
 * with status T. It relies on onClick having opened fragment.database and set startLat and
 * startLong. TravelDetailsListener answers the details call.
 */
package app.pickup;

import android.database.Cursor;

import app.database.DatabaseHelper;
import app.network.VolleySingleton;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class StartTravelResponseListener implements Response.Listener<JSONObject> {
    public final PickupFragment fragment;
    /**
     * The code as typed at click time, kept here because the input field may be edited before the
     * response arrives.
     */
    public final String tripCode;

    public StartTravelResponseListener(PickupFragment fragment, String tripCode) {
        this.fragment = fragment;
        this.tripCode = tripCode;
    }

    @Override
    public void onResponse(JSONObject response) {
        // No WHERE clause, so every trip row gets this code and these start coordinates.
        fragment.database.execSQL("update ViajeConductor set codigo=?,startlat=?, startlog=?",
                new Object[]{tripCode, fragment.startLat, fragment.startLong});
        // The old handle is closed and a new one is opened below. The fragment's fields are
        // replaced so that TravelDetailsListener writes through the open handle.
        fragment.database.close();

        fragment.dbHelper = new DatabaseHelper(fragment.getContext(), "BDtaxiConductor", null, 1);
        fragment.database = fragment.dbHelper.getWritableDatabase();

        Cursor cursor = fragment.database.rawQuery("select api_token from UserConductor ", null);
        if (cursor != null) {
            cursor.moveToFirst();
            do {
                // The last row's token becomes apiToken, which TravelDetailsRequest sends. This is
                // a separate field from the authToken used for the start call.
                fragment.apiToken = cursor.getString(0);
            } while (cursor.moveToNext());
            cursor.close();
        }

        Cursor cursor_ = fragment.database.rawQuery("select travel from ViajeConductor ", null);
        if (cursor_ != null) {
            cursor_.moveToFirst();
            do {
                fragment.travelId = cursor_.getString(0);
            } while (cursor_.moveToNext());
            cursor_.close();
        }

        // For example, a travel id of 15 gives "...travel/details?travel=15&status=T".
        String url = "https://www.transport-api.example/api_transport_driver/travel/details?" + "travel=" + fragment.travelId + "&" + "status=" + "T";
        JsonObjectRequest travelDetailsRequest = new TravelDetailsRequest(fragment, com.android.volley.Request.Method.GET, url, null,
                new TravelDetailsListener(fragment), new TravelDetailsErrorListener(fragment));
        VolleySingleton.getInstance(fragment.getContext()).add(travelDetailsRequest);
    }
}
