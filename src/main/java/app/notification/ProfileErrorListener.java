package app.notification;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

/**
 * Error callback for the passenger profile request. It ignores the screen it is given, so a failed
 * profile load leaves the stored passenger fields as they were.
 */
public class ProfileErrorListener implements Response.ErrorListener {

    public ProfileErrorListener(NotificationResponse notification) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
