/*
 * JSON request for the travel information call. getHeaders adds a JSON content type and the
 * screen's apiToken as Authorization, read at send time. The token therefore has to be loaded onto
 * the screen before the request is queued.
 */
package app.notification;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TravelInfoRequest extends JsonObjectRequest {
    public final NotificationResponse notification;

    public TravelInfoRequest(NotificationResponse notification, int method, String url, JSONObject jsonObject, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, jsonObject, listener, errorListener);
        this.notification = notification;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", notification.apiToken);
        return headers;
    }
}
