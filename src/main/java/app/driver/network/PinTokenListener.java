/*
 * Handles the PIN token response. It stores data.api_token and data.driver_rate in UserConductor,
 * then has the pin_check screen send its Google token. A parse failure shows a long Error toast
 * and goes no further.
 */
package app.driver.network;

import android.widget.Toast;

import com.selnetor.taseConductor.pin_check;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response.Listener;

public class PinTokenListener implements Listener {
    
    public final pin_check pinCheck;
    
    public PinTokenListener(pin_check pinCheck) {
        this.pinCheck = pinCheck;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject jsonResponse = (JSONObject) o;
        
        try {
            JSONObject data = jsonResponse.getJSONObject("data");
            // pinCheck.database must already be open; every UserConductor row is updated, since
            // there is no WHERE clause.
            pinCheck.database.execSQL("update UserConductor SET api_token=?,driver_rate=?",
                    new Object[] {data.getString("api_token"), data.getString("driver_rate")});
            // sendGoogleToken runs only after the token has been stored.
            pinCheck.sendGoogleToken();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(pinCheck.getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
        }
    }
}
