/*
 * Error listener for the end-trip step that takes no action on a Volley failure, so no screen or
 * local data changes.
 */
package app.travel.rating;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selnetor.taseConductor.Calificacion.RateUser;

public class EndTripErrorListener implements Response.ErrorListener {
    public EndTripErrorListener(RateUser activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
