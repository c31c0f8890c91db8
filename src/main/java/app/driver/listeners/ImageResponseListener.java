/*
 * Volley success callback for the profile image. It casts the raw response to a Bitmap and shows
 * it in the configuration screen's profileImage view.
 */
package app.driver.listeners;

import android.graphics.Bitmap;

import com.android.volley.Response;

import com.selnetor.taseConductor.Menu.ConfigDriver;

public class ImageResponseListener implements Response.Listener {
    private final ConfigDriver driver;
    public ImageResponseListener(ConfigDriver driver){
        this.driver = driver;
    }
    @Override
    public void onResponse(Object o) {
        Bitmap bitmap = (Bitmap) o;
        driver.profileImage.setImageBitmap(bitmap);
    }
}
