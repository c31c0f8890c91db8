/*
 * Handles the token response on the LogIn screen. It writes data.api_token and data.driver_rate
 * into UserConductor through the screen's database, then goes home. A response without those keys
 * shows a long centered custom toast that reads Error, and the screen does not navigate.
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

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response.Listener;

public class LoginTokenListener implements Listener {
    
    public final LogIn loginActivity;
    
    public LoginTokenListener(LogIn loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        
        try {
            JSONObject data = response.getJSONObject("data");
            // With no WHERE clause, every UserConductor row gets the same token and rate. Both
            // getString calls run before execSQL, so a missing key changes nothing in the table.
            loginActivity.database.execSQL("update UserConductor SET api_token=?,driver_rate=?",
                    new Object[] {data.getString("api_token"), data.getString("driver_rate")});
            // goToHome is reached only after the update has run.
            loginActivity.goToHome();
        } catch (JSONException e) {
            e.printStackTrace();
            
            LayoutInflater inflater = loginActivity.getLayoutInflater();
            // Builds the same toastregister layout that LoginTokenErrorListener uses, so parse
            // failures and request failures look alike to the user.
            View layout = inflater.inflate(R.layout.toastregister, (ViewGroup) loginActivity.findViewById(R.id.toast_root));
            
            TextView text = (TextView) layout.findViewById(R.id.toast_text);
            ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
            text.setText("Error");
            image.setImageResource(R.drawable.car);
            
            // The application context is used for the toast; the inflated layout still comes from
            // the activity.
            Toast toast = new Toast(loginActivity.getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
