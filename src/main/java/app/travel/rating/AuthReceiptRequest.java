/*
 * Volley JSON request for a trip receipt, tied to a DetalleViajeHistoria activity, with a JSON
 * content type and an Authorization header.
 */
package app.travel.rating;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthReceiptRequest extends JsonObjectRequest {
    public AuthReceiptRequest(DetalleViajeHistoria activity, int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    public final DetalleViajeHistoria activity;

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // This uses the activity's receiptApiToken, not apiToken as AuthTravelRequest does, so the
        // two requests from the same activity can carry different tokens. The value is read when
        // the headers are built.
        headers.put("Authorization", activity.receiptApiToken);
        return headers;
    }
}
