package app.notification;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

/**
 * Error callback for the pending-trip call. It does nothing, so on failure the local status is not
 * changed and the notification screen stays open.
 */
public class TripFinishedErrorListener implements Response.ErrorListener {

    public TripFinishedErrorListener(NotificationResponse notification) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
