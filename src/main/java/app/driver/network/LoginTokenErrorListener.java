/*
 * Error callback for the token request on the LogIn screen. It shows a long, centered custom toast
 * built from the toastregister layout, with an invalid-token message and the car image. Nothing on
 * the login screen is changed.
 */
package app.driver.network;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetor.taseConductor.LogIn;
import com.selnetor.taseConductor.R;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public class LoginTokenErrorListener implements ErrorListener {
    
    public final LogIn loginActivity;
    
    public LoginTokenErrorListener(LogIn loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LayoutInflater inflater = loginActivity.getLayoutInflater();
        // If toast_root is not in the current screen, findViewById returns null and inflate
        // returns the new layout detached.
        View layout = inflater.inflate(R.layout.toastregister, (ViewGroup) loginActivity.findViewById(R.id.toast_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
        text.setText("Token no valido. intentelo Nuevamente.");
        // The same car image is used by every custom toast in these listeners.
        image.setImageResource(R.drawable.car);

        Toast toast = new Toast(loginActivity.getApplicationContext());
        // Both centering flags with zero offsets place the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        // setView replaces the default toast look, so the text and image must be filled in before
        // show().
        toast.setView(layout);
        toast.show();
    }
}
