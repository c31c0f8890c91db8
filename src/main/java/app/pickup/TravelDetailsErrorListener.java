package app.pickup;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TravelDetailsErrorListener implements Response.ErrorListener {
    public final PickupFragment fragment;

    public TravelDetailsErrorListener(PickupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shows only the HTTP status code of the failure, e.g. "404", or "Error" when no answer came,
        // and the driver stays on this screen.
        Toast.makeText(fragment.getContext(), error.networkResponse != null ? "" + error.networkResponse.statusCode : "Error", Toast.LENGTH_SHORT).show();
    }
}
