/*
 * Stores the trip's timing and cost figures from the details response, both on the fragment and in
 * every ViajeConductor row. It then tells the passenger through sendStartNotification and opens
 * MarcarRutaFinal in a fresh task. The navigation runs after the try block, so it happens even
 * when a key is missing and nothing was saved or pushed.
 */
package app.pickup;

import android.content.Intent;

import com.android.volley.Response;
import com.selnetor.taseConductor.Menu.MarcarRutaFinal;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelDetailsListener implements Response.Listener<JSONObject> {
    public final PickupFragment fragment;

    public TravelDetailsListener(PickupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONObject jsonData = response.getJSONObject("travel");
            fragment.dateInit = jsonData.getString("date_init");
            fragment.timeInit = jsonData.getString("time_init");
            fragment.datetimeInit = jsonData.getString("datetime_init");
            fragment.duration = jsonData.getString("duration");
            fragment.status = jsonData.getString("status");
            fragment.distance = jsonData.getString("distance");
            fragment.costKm = jsonData.getString("cost_km");
            fragment.costMin = jsonData.getString("cost_min");
            fragment.cost = jsonData.getString("cost");
            fragment.costTotal = jsonData.getString("cost_total");

            // Writes through the handle StartTravelResponseListener reopened. With no WHERE
            // clause, every row is updated.
            fragment.database.execSQL("update ViajeConductor set date_init=?,time_init=?,datetime_init=?,duration=?,status=?,"
                    + "distance=?,cost_km=?,cost_min=?,cost=?,cost_total=?",
                    new Object[]{fragment.dateInit, fragment.timeInit, fragment.datetimeInit, fragment.duration,
                            fragment.status, fragment.distance, fragment.costKm, fragment.costMin, fragment.cost,
                            fragment.costTotal});
            // The push is sent only after the local save succeeded, because any JSONException
            // skips this line.
            fragment.sendStartNotification();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(fragment.getActivity(), MarcarRutaFinal.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setFlags replaces any earlier flags, so only NEW_TASK together with CLEAR_TASK applies.
        // MarcarRutaFinal starts a new task and the existing activities of that task are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
        // The host activity is finished as well, so nothing from the pickup screen remains behind
        // the route screen.
        fragment.getActivity().finish();
    }
}
