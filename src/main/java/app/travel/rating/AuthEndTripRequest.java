/*
 * Volley JSON request for ending a trip from a RateUser activity, sending a JSON content type and
 * an Authorization header from RateUser's apiToken. EndTripListener loads that token from
 * UserConductor before it creates this request. The token is read only when Volley builds the
 * headers.
 */
package app.travel.rating;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.Calificacion.RateUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthEndTripRequest extends JsonObjectRequest {
    public AuthEndTripRequest(RateUser activity, int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    public final RateUser activity;

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", activity.apiToken);
        return headers;
    }
}
