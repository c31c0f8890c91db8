/*
 * Error callback for an accept-ride request. It takes the notification screen but keeps no
 * reference to it, so a failed request changes nothing.
 */
package app.notification;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

public class AcceptRideErrorListener implements Response.ErrorListener {

    public AcceptRideErrorListener(NotificationResponse notification) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
