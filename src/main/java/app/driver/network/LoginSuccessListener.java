/*
 * Handles a successful login response. It closes the progress dialog, copies the driver profile
 * from data.driver_data into a new UserConductor row in the local BDtaxiConductor database, then
 * moves on to the PIN check. A missing JSON key sends control to showLoginError instead.
 */
package app.driver.network;

import android.app.ProgressDialog;

import com.selnetor.taseConductor.LogIn;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import com.android.volley.Response.Listener;

public class LoginSuccessListener implements Listener {
    
    public final LogIn loginActivity;
    public final ProgressDialog progressDialog;

    public LoginSuccessListener(LogIn loginActivity, ProgressDialog progressDialog) {
        this.loginActivity = loginActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        // The dialog is dismissed before parsing, so it closes on both the success path and the
        // JSON-error path.
        progressDialog.dismiss();
        
        try {
            JSONObject data = response.getJSONObject("data");
            JSONObject driverData = data.getJSONObject("driver_data");
            // Reading email first makes a response without it fail before the database is opened.
            String email = driverData.getString("email");
            // The helper and the writable database are stored on the activity, replacing any
            // earlier ones.
            loginActivity.dbHelper = new DatabaseHelper(loginActivity.getBaseContext(), "BDtaxiConductor", null, 1);
            loginActivity.database = loginActivity.dbHelper.getWritableDatabase();

            // All five getString calls run while the argument array is built, so a missing key
            // throws before the INSERT runs and no partial row is written. estatuschofer is always
            // the literal 'F ' with a trailing space.
            loginActivity.database.execSQL("INSERT INTO UserConductor(first_name,last_name,email, phone, imagen, estatuschofer) " +
                    "VALUES (?,?,?,?,?,'F ')",
                    new Object[] {driverData.getString("first_name"),
                            driverData.getString("last_name"),
                            driverData.getString("email"),
                            driverData.getString("phone"),
                            driverData.getString("photo")});
            // The database is closed before goToPinCheck runs.
            loginActivity.database.close();

            loginActivity.goToPinCheck();
        } catch (JSONException e) {
            e.printStackTrace();
            loginActivity.showLoginError();
        }
    }
}
