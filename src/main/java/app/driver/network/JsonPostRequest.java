/*
 * Volley JSON request whose only header is the JSON content type. Unlike the authenticated
 * requests, it sends no Authorization header. Method, URL, body and listeners pass straight to
 * JsonObjectRequest.
 */
package app.driver.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.LogIn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonPostRequest extends JsonObjectRequest {
        public JsonPostRequest(LogIn activity, int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            return headers;
        }
    }
