/*
 * Error callback that discards every Volley error with no feedback. The RespuestMessaging argument
 * is not stored.
 */
package app.driver.network;

import com.selnetor.taseConductor.RespuestMessaging;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public class MessagingIgnoreErrorListener implements ErrorListener {
    
    public MessagingIgnoreErrorListener(RespuestMessaging r) {
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        // Ignore errors
    }
}
