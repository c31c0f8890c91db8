/*
 * Turns a failed registration request into feedback on the AfiliacionChofer screen. When the
 * server replies with status 400, it shows the existing-user custom toast and clears the form.
 * When there is no reply at all, it shows a generic registration error and re-enables
 * registerButton. Other status codes produce no visible feedback.
 */
package app.driver.network;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import com.selnetor.taseConductor.AfiliacionChofer;
import com.selnetor.taseConductor.R;

public class RegisterErrorListener implements ErrorListener {
    
    public final AfiliacionChofer chofer;
    
    public RegisterErrorListener(AfiliacionChofer chofer) {
        this.chofer = chofer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // networkResponse is null when Volley got no HTTP reply, for example on a timeout or
            // with no connection.
            NetworkResponse networkResponse = error.networkResponse;
            
            if (networkResponse != null) {
                // A 400 reply is the only status treated as an existing user.
                if (networkResponse.statusCode == 400) {
                    // Show "existing user" error
                    LayoutInflater inflater = chofer.getLayoutInflater();
                    // The layout is inflated from the registration screen, while the toast below
                    // uses the application context.
                    View layout = inflater.inflate(R.layout.toastregister, (ViewGroup) chofer.findViewById(R.id.toast_root));

                    TextView text = (TextView) layout.findViewById(R.id.toast_text);
                    ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
                    text.setText("Usuario existente, Intentelo de nuevo");
                    image.setImageResource(R.drawable.car);

                    Toast toast = new Toast(chofer.getApplicationContext());
                    // Both centering flags with zero offsets place the custom toast in the middle
                    // of the screen.
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                    // clearForm runs after show(), so the message stays visible while the fields
                    // are emptied.
                    chofer.clearForm();
                }
                
                if (networkResponse.equals(null)) {
                    // Show "existing user" error
                    LayoutInflater inflater = chofer.getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toastregister, (ViewGroup) chofer.findViewById(R.id.toast_root));

                    TextView text = (TextView) layout.findViewById(R.id.toast_text);
                    ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
                    text.setText("Usuario existente, Intentelo de nuevo");
                    image.setImageResource(R.drawable.car);

                    Toast toast = new Toast(chofer.getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                    chofer.clearForm();
                }
            } else {
                // Show generic "Error de registro" error
                LayoutInflater inflater = chofer.getLayoutInflater();
                // This path uses the same toastregister layout as the 400 case; only the text
                // differs.
                View layout = inflater.inflate(R.layout.toastregister, (ViewGroup) chofer.findViewById(R.id.toast_root));

                TextView text = (TextView) layout.findViewById(R.id.toast_text);
                ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
                text.setText("Error de registro, Intentelo de nuevo");
                image.setImageResource(R.drawable.car);

                Toast toast = new Toast(chofer.getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                // On the no-reply path the register button is turned back on so the user can
                // submit again.
                chofer.registerButton.setEnabled(true);
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
