/*
 * Volley JSON object request that sends the RespuestMessaging screen's apiToken as the
 * Authorization header next to a JSON content type. The token is read when Volley asks for
 * headers, not when the request is built, so a token stored on the screen before sending is the
 * one used.
 */
package app.driver.network;

import com.selnetor.taseConductor.RespuestMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

public class DriverAuthRequest extends JsonObjectRequest {
    
    public final RespuestMessaging messaging;

    public DriverAuthRequest(RespuestMessaging messaging, int method, String url, JSONObject jsonRequest,
                             Listener listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.messaging = messaging;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The token goes in as is, with no scheme prefix added here.
        headers.put("Authorization", messaging.apiToken);
        return headers;
    }
}
