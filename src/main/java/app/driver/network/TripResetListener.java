/*
 * On a successful response, marks every ViajeConductor row with status 'P' and every UserConductor
 * row with estatuschofer 'F' in the local database. It then opens MyTrip and finishes the current
 * activity so Back does not return to it.
 */
package app.driver.network;

import android.content.Intent;

import app.database.DatabaseHelper;

import com.android.volley.Response;

import com.selnetor.taseConductor.Menu.MyTrip;
import com.selnetor.taseConductor.RespuestMessaging;

import org.json.JSONObject;

public class TripResetListener implements Response.Listener<JSONObject> {
    public TripResetListener(RespuestMessaging activity) {

        this.activity = activity;
    }

    public final RespuestMessaging activity;

    @Override
    public void onResponse(JSONObject r) {

        activity.dbHelper = new DatabaseHelper(activity.getBaseContext(), "BDtaxiConductor", null, 1);

        activity.database = activity.dbHelper.getWritableDatabase();
        // Both updates run before the screen change, so MyTrip opens with the new states already
        // written.
        activity.database.execSQL("update ViajeConductor set status='P'");

        activity.dbHelper = new DatabaseHelper(activity.getBaseContext(), "BDtaxiConductor", null, 1);

        activity.database = activity.dbHelper.getWritableDatabase();
        activity.database.execSQL("update UserConductor set estatuschofer='F'");

        Intent i = new Intent(activity, MyTrip.class);
        activity.startActivity(i);
        activity.finish();
    }
}
