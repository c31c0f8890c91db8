/*
 * Error callback that silently drops every Volley failure. The RespuestMessaging argument is not
 * used after construction.
 */
package app.driver.network;

import com.selnetor.taseConductor.RespuestMessaging;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public class MessagingSilentErrorListener implements ErrorListener {
    
    public MessagingSilentErrorListener(RespuestMessaging r) {
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        // Silent - do nothing
    }
}
