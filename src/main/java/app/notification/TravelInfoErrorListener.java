package app.notification;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

/**
 * Error callback for the travel information request. It does nothing, so on failure the screen's
 * text fields stay unfilled and no passenger profile is requested.
 */
public class TravelInfoErrorListener implements Response.ErrorListener {

    public TravelInfoErrorListener(NotificationResponse notification) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
