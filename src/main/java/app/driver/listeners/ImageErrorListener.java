package app.driver.listeners;

import android.widget.Toast;

import c.a.b.q;
import c.a.b.v;

import com.selnetor.taseConductor.Menu.ConfigDriver;

public class ImageErrorListener implements q.a_2 {
    private final ConfigDriver driver;
    public ImageErrorListener(ConfigDriver driver){
        this.driver = driver;
    }
    @Override
    public void onErrorResponse(v error) {
        // On failure the profile image keeps whatever it showed before.
        Toast.makeText(driver , "Error al cargar la imagen" , Toast.LENGTH_SHORT).show();
    }
}
