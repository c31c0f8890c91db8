package app.driver.listeners;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.Menu.ConfigDriver;
import com.selnetor.taseConductor.Menu.DriverHistory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthorizedJsonRequest extends JsonObjectRequest {
    private final DriverHistory history;
    public AuthorizedJsonRequest(DriverHistory history, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.history = history;
    }
    private ConfigDriver driver;
    public AuthorizedJsonRequest(ConfigDriver driver, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this((DriverHistory) null, method, url, jsonRequest, listener, errorListener);
        this.driver = driver;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The token is sent raw, without a scheme prefix. It is read when headers are built, so
        // history.apiToken (or driver.apiToken) must be set before the request goes out.
        headers.put("Authorization",driver != null ? driver.apiToken : history.apiToken);
        return headers;
    }
}
