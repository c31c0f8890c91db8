/*
 * After a successful registration response, whose body is ignored, it shows a long centered custom
 * toast saying a confirmation email was sent. It then opens LogIn and finishes the registration
 * screen.
 */
package app.driver.network;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.Listener;

import com.selnetor.taseConductor.AfiliacionChofer;
import com.selnetor.taseConductor.LogIn;
import com.selnetor.taseConductor.R;


public class RegisterSuccessListener implements Listener {
    
    public final AfiliacionChofer chofer;
    
    public RegisterSuccessListener(AfiliacionChofer chofer) {
        this.chofer = chofer;
    }

    @Override
    public void onResponse(Object o) {

        LayoutInflater inflater = chofer.getLayoutInflater();
        // If toast_root is absent from the current screen, inflate returns the layout detached,
        // which is what setView needs.
        View layout = inflater.inflate(R.layout.toastregister, (ViewGroup) chofer.findViewById(R.id.toast_root));

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
        text.setText("Registro exitoso.Hemos enviado un correo,en el cual nos podrás ayudar a confirmar tu registro");
        image.setImageResource(R.drawable.car);

        // The toast is created before finish(); a toast is not part of the activity window, so it
        // stays on screen while LogIn opens.
        Toast toast = new Toast(chofer.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

        // Navigate to login
        Intent intent = new Intent(chofer, LogIn.class);
        chofer.startActivity(intent);
        // finish() removes the registration screen, so pressing back from LogIn does not return to
        // the completed form.
        chofer.finish();
    }
}
