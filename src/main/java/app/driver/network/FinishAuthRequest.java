/*
 * Volley JSON object request for the Finalizarporuser screen. Its headers carry that screen's
 * apiToken as Authorization plus a JSON content type, and the token is fetched when Volley builds
 * the headers, not at construction.
 */
package app.driver.network;

import com.selnetor.taseConductor.Finalizarporuser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

public class FinishAuthRequest extends JsonObjectRequest {
    
    public final Finalizarporuser finishActivity;

    public FinishAuthRequest(Finalizarporuser activity, int method, String url, JSONObject jsonRequest,
                             Listener listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.finishActivity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The activity's apiToken is used verbatim as the header value.
        headers.put("Authorization", finishActivity.apiToken);
        return headers;
    }
}
