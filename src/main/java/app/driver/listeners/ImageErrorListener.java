/*
 * Volley error callback for loading the driver's profile image. On any failure it shows a short
 * toast on the configuration screen and leaves the image view unchanged.
 */
package app.driver.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selnetor.taseConductor.Menu.ConfigDriver;

public class ImageErrorListener implements Response.ErrorListener {
    private final ConfigDriver driver;
    public ImageErrorListener(ConfigDriver driver){
        this.driver = driver;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(driver , "Error al cargar la imagen" , Toast.LENGTH_SHORT).show();
    }
}
