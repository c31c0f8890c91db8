/*
 * When the end-trip DELETE succeeds, empties the local Region and ViajeConductor tables, opening a
 * writable database from the activity's base context. With ViajeConductor empty, a later
 * EndTripListener answer finds no trip and sends nothing.
 */
package app.travel.rating;

import app.database.DatabaseHelper;

import com.android.volley.Response;

import com.selnetor.taseConductor.Calificacion.RateUser;

import org.json.JSONObject;

public class RateUserResetListener implements Response.Listener<JSONObject> {
    public RateUserResetListener(RateUser activity) {
        this.activity = activity;
    }

    public final RateUser activity;

    @Override
    public void onResponse(JSONObject response) {
        activity.dbHelper = new DatabaseHelper(activity.getBaseContext(), "BDtaxiConductor", null, 1);
        activity.database = activity.dbHelper.getWritableDatabase();
        activity.database.execSQL("delete from Region");
        activity.database.execSQL("delete from ViajeConductor");
    }
}
