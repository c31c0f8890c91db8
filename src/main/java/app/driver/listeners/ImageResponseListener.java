package app.driver.listeners;

import android.graphics.Bitmap;

import c.a.b.q;

import com.selnetor.taseConductor.Menu.ConfigDriver;

public class ImageResponseListener implements q.b_2 {
    private final ConfigDriver driver;
    public ImageResponseListener(ConfigDriver driver){
        this.driver = driver;
    }
    @Override
    public void onResponse(Object o) {
        // The response must be a Bitmap, since any other type throws ClassCastException here.
        Bitmap bitmap = (Bitmap) o;
        driver.profileImage.setImageBitmap(bitmap);
    }
}
