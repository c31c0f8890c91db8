/*
 * When an image request fails, shows a short toast on the notification screen, reached through the
 * ImageHolder. The request is not retried and the map image view is left untouched.
 */
package app.notification;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

public class PhotoErrorListener implements Response.ErrorListener {
    public final NotificationResponse.ImageHolder holder;

    public PhotoErrorListener(NotificationResponse.ImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(holder.notification, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
    }
}
