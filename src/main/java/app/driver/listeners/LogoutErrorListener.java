/*
 * Error callback for the logout request that does nothing. After a failure, local data and the
 * Firebase entry stay as they were.
 */
package app.driver.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selnetor.taseConductor.Menu.ConfigDriver;

public class LogoutErrorListener implements Response.ErrorListener {
    public LogoutErrorListener(ConfigDriver driver) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
