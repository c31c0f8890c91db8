/*
 * Error listener that receives Volley failures and does nothing with them, so a failed request
 * changes no state or screen.
 */
package app.driver.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selnetor.taseConductor.RespuestMessaging;

public class PassengerErrorListener implements Response.ErrorListener {
    public PassengerErrorListener(RespuestMessaging activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
