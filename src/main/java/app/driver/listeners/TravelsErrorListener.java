/*
 * Error callback for the trip-history request that ignores failures. The list stays as it was and
 * no message is shown.
 */
package app.driver.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selnetor.taseConductor.Menu.DriverHistory;

public class TravelsErrorListener implements Response.ErrorListener {
    public TravelsErrorListener(DriverHistory history){
    }
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
