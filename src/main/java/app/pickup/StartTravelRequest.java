/*
 * PUT request that starts the trip. getHeaders sends a JSON content type and the fragment's
 * authToken as Authorization. onClick reads that token from UserConductor before queuing the
 * request, and it is read again at send time.
 */
package app.pickup;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartTravelRequest extends JsonObjectRequest {
    public final PickupFragment fragment;

    public StartTravelRequest(PickupFragment fragment, int method, String url, JSONObject jsonObject, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, jsonObject, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", fragment.authToken);
        return headers;
    }
}
