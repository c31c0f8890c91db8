/*
 * Turns the trip-history JSON response into Trip objects and shows them in the history screen's
 * RecyclerView. Each element of the "travels" array supplies nine string fields, passed in the
 * order the Trip constructor takes them. Items are appended to history.tripList. A new
 * TripHistoryAdapter over that list then replaces any earlier adapter.
 */
package app.driver.listeners;

import com.android.volley.Response;

import app.trips.adapter.Trip;
import app.trips.adapter.TripHistoryAdapter;

import com.selnetor.taseConductor.Menu.DriverHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelsResponseListener implements Response.Listener {
    private final DriverHistory history;
    public TravelsResponseListener(DriverHistory history){
        this.history = history;
    }
    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        try {
            JSONArray jsonArray = response.getJSONArray("travels");
            // getString throws JSONException when a key is missing. The catch then skips the
            // remaining elements and the adapter step, leaving earlier entries in tripList but
            // showing nothing new.
            for(int i=0;i<jsonArray.length();i++) {
                String travel = jsonArray.getJSONObject(i).getString("travel");
                String startAddress = jsonArray.getJSONObject(i).getString("start_address");
                String endAddress = jsonArray.getJSONObject(i).getString("end_address");
                String dateInit =jsonArray.getJSONObject(i).getString("date_init");
                String timeInit = jsonArray.getJSONObject(i).getString("time_init");
                String distance =  jsonArray.getJSONObject(i).getString("distance");
                // The duration is read from the "duration_minutes" key.
                String duration = jsonArray.getJSONObject(i).getString("duration_minutes");
                String status = jsonArray.getJSONObject(i).getString("status");
                String ratePassenger = jsonArray.getJSONObject(i).getString("passenger_rate");
                // tripList is never cleared here, so a second response appends to the entries from
                // an earlier one.
                history.tripList.add(new Trip(travel,startAddress,endAddress,dateInit,timeInit,distance,duration,status,ratePassenger));
            }
            history.tripAdapter = new TripHistoryAdapter(history,history.tripList);
            history.recyclerView.setAdapter(history.tripAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
