/*
 * Volley success callback for the Finalizarporuser screen. All seven estimate fields are read
 * before anything is written, so a single missing key leaves the earlier distance and cost on
 * screen.
 */
package app.driver.network;

import com.selnetor.taseConductor.Finalizarporuser;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response.Listener;

/**
 * Parses the estimate object and shows its distance and total in the activity's distanceValue and
 * costValue fields.
 */
public class EstimateListener implements Listener {
    
    public final Finalizarporuser finishActivity;
    
    public EstimateListener(Finalizarporuser activity) {
        this.finishActivity = activity;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject jsonResponse = (JSONObject) o;
        
        try {
            // getJSONObject throws JSONException when estimate is absent, which ends in the catch
            // with only a stack trace.
            JSONObject estimate = jsonResponse.getJSONObject("estimate");
            
            String distance = estimate.getString("travel_distance");
            // These five values are never displayed, yet each getString still throws when its key
            // is missing, which stops the whole update.
            String duration = estimate.getString("travel_duration");
            String costPerKm = estimate.getString("travel_cost_km");
            String costPerMin = estimate.getString("travel_cost_min");
            String cost = estimate.getString("travel_cost");
            String tax = estimate.getString("travel_tax");
            String total = estimate.getString("travel_total");

            // Example: travel_distance "12.5" and travel_total "80" become "12.5 km" and "$80";
            // the strings are stored on the activity first, then copied into the views.
            finishActivity.distanceValue = distance + " km";
            finishActivity.costValue = "$" + total;
            finishActivity.distanceView.setText(finishActivity.distanceValue);
            finishActivity.costView.setText(finishActivity.costValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
