package app.driver.listeners;

import c.a.b.q;
import c.a.b.x.h_2;

import com.selnetor.taseConductor.Menu.DriverHistory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthorizedJsonRequest extends h_2 {
    private final DriverHistory history;
    public AuthorizedJsonRequest(DriverHistory history, int method, String url, JSONObject jsonRequest, q.b_2 listener, q.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.history = history;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The token is sent raw, without a scheme prefix. It is read when headers are built, so
        // history.apiToken must be set before the request goes out.
        headers.put("Authorization",history.apiToken);
        return headers;
    }
}
