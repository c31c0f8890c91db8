/*
 * Volley JSON object request that sends only a JSON Content-Type header and no Authorization
 * entry. Method, URL, body and both listeners go straight to JsonObjectRequest.
 */
package app.driver.network;

import com.selnetor.taseConductor.AfiliacionChofer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

public class ChoferJsonRequest extends JsonObjectRequest {

    public ChoferJsonRequest(AfiliacionChofer chofer, int method, String url, JSONObject jsonRequest, 
            Listener listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so no header carries over from one request to the
        // next.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
