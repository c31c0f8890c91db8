/*
 * Error listener for the trip detail request that takes no action on failure, so the detail views
 * keep their earlier contents.
 */
package app.travel.rating;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;

public class TravelDetailErrorListener implements Response.ErrorListener {
    public TravelDetailErrorListener(DetalleViajeHistoria activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
