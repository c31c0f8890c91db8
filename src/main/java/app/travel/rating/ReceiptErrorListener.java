/*
 * Error listener for the receipt request that takes no action on failure, so the receipt views
 * keep their earlier contents.
 */
package app.travel.rating;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;

public class ReceiptErrorListener implements Response.ErrorListener {
    public ReceiptErrorListener(DetalleViajeHistoria activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
