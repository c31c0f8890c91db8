/*
 * Volley JSON request that sends a JSON content type and an Authorization header taken from the
 * RespuestMessaging activity's apiToken. The token is read in getHeaders, when Volley builds the
 * request's headers, not when the request is constructed, so a token set after construction is
 * still the one sent.
 */
package app.driver.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.RespuestMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthJsonRequest extends JsonObjectRequest {
    public AuthJsonRequest(RespuestMessaging activity, int method, String url, JSONObject jsonRequest,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    public final RespuestMessaging activity;

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", activity.apiToken);
        return headers;
    }
}
