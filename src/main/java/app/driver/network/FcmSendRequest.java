package app.driver.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Push send request: the JSON body goes to the push endpoint with the server key as the
 * Authorization header. The calling screen is accepted but not kept.
 */
public class FcmSendRequest extends JsonObjectRequest {

    public FcmSendRequest(Object caller, int method, String url, JSONObject body,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        // The FCM send endpoint takes the server key in the form key=<server key>.
        headers.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
        return headers;
    }
}
