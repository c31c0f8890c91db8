/*
 * Puts a loaded bitmap into the notification screen's mapImage view, reached through the
 * ImageHolder. Volley delivers responses on the main thread by default, which lets the view be set
 * directly here.
 */
package app.notification;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.selnetor.taseConductor.ModelNew.NotificationResponse;

public class PhotoResponseListener implements Response.Listener<Bitmap> {
    public final NotificationResponse.ImageHolder holder;

    public PhotoResponseListener(NotificationResponse.ImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(Bitmap response) {
        holder.notification.mapImage.setImageBitmap(response);
    }
}
