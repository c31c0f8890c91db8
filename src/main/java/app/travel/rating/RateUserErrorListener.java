/*
 * Error listener that only writes the Volley error to the debug log under the "Respuesta" tag, so
 * the local trip tables stay as they were.
 */
package app.travel.rating;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selnetor.taseConductor.Calificacion.RateUser;

public class RateUserErrorListener implements Response.ErrorListener {
    public RateUserErrorListener(RateUser activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("Respuesta", String.valueOf(error));
    }
}
