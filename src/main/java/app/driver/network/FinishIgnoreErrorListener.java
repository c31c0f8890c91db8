/*
 * Error callback that drops every Volley failure with no user feedback. The activity passed in is
 * not kept.
 */
package app.driver.network;

import com.selnetor.taseConductor.Finalizarporuser;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public class FinishIgnoreErrorListener implements ErrorListener {
    
    public FinishIgnoreErrorListener(Finalizarporuser activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Ignore error
    }
}
