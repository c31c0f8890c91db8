/*
 * Puts a downloaded bitmap into the photoImage view of the messaging screen reached through the
 * ImageHolder.
 */
package app.driver.network;

import android.graphics.Bitmap;

import com.selnetor.taseConductor.RespuestMessaging.ImageHolder;

import com.android.volley.Response.Listener;

public class ImageLoadListener implements Listener {
    
    public final ImageHolder holder;
    
    public ImageLoadListener(ImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(Object o) {
        // The cast expects a Bitmap response; any other type throws ClassCastException.
        Bitmap bitmap = (Bitmap) o;
        holder.messaging.photoImage.setImageBitmap(bitmap);
    }
}
