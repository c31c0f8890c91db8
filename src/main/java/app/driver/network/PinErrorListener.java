/*
 * Shows a short invalid-token toast for any failed request from the pin_check screen, adding the
 * HTTP status code when the server replied.
 */
package app.driver.network;

import android.widget.Toast;

import com.selnetor.taseConductor.pin_check;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public class PinErrorListener implements ErrorListener {
    
    public final pin_check pinCheck;
    
    public PinErrorListener(pin_check pinCheck) {
        this.pinCheck = pinCheck;
    }

    /**
     * Example: a 401 reply makes the message end in "401"; with no reply it ends in its two
     * trailing spaces.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors without a server response (e.g. no connection) carry no status code
        Toast.makeText(pinCheck.getApplicationContext(), 
                "Token no valido. intentelo Nuevamente  "
                        + (error.networkResponse != null ? error.networkResponse.statusCode : ""), 
                Toast.LENGTH_SHORT).show();
    }
}
