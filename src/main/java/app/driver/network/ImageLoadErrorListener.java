/*
 * When an image request fails, it shows a short toast on the messaging screen reached through the
 * ImageHolder. The photo view is left unchanged.
 */
package app.driver.network;

import android.widget.Toast;

import com.selnetor.taseConductor.RespuestMessaging.ImageHolder;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public class ImageLoadErrorListener implements ErrorListener {
    
    public final ImageHolder holder;
    
    public ImageLoadErrorListener(ImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // holder.messaging serves as the Context for the toast.
        Toast.makeText(holder.messaging, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
    }
}
