/*
 * Runs when logout is confirmed on the configuration screen. It first reads the stored credentials
 * from UserConductor into ConfigDriver's email, phone, apiToken and googleId fields. It then sends
 * an authorized DELETE to the logout endpoint. The read has to come first: AuthorizedJsonRequest
 * takes apiToken for the Authorization header, and LogoutResponseListener uses googleId to remove
 * the driver's Firebase entry.
 */
package app.driver.listeners;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import app.database.DatabaseHelper;
import app.network.VolleySingleton;

import com.android.volley.Request;

import com.selnetor.taseConductor.Menu.ConfigDriver;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutDialogListener implements DialogInterface.OnClickListener {
    private final ConfigDriver driver;
    public LogoutDialogListener(ConfigDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        driver.dbHelper =new DatabaseHelper(driver.getBaseContext(),"BDtaxiConductor",null,1);
        driver.database = driver.dbHelper.getWritableDatabase();
        // The loop keeps only the last row's values.
        Cursor cursor = driver.database.rawQuery("select email,phone,api_token,google_id from UserConductor ",null);
        if (cursor != null) {
            cursor.moveToFirst();
            do {

                driver.email =cursor.getString(0);
                driver.phone =cursor.getString(1);
                driver.apiToken =cursor.getString(2);
                driver.googleId =cursor.getString(3);

            } while (cursor.moveToNext());
            cursor.close();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("email", driver.email);
            object.put("phone", driver.phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Email and phone go URL-encoded in the query string. The request body passed below is null.
        String url = "https://www.driverapp.example/api_transport_driver/auth/logout?" +
                "email="+ Uri.encode(driver.email) +
                "&phone="+ Uri.encode(driver.phone);
        // The ConfigDriver constructor passes a null history, so getHeaders takes the token from
        // driver.apiToken, which was just loaded.
        AuthorizedJsonRequest request = new AuthorizedJsonRequest(driver,
                Request.Method.DELETE, url, null,
                new LogoutResponseListener(driver),
                new LogoutErrorListener(driver)
        );
        // The request is added to the shared Volley queue. Its outcome goes to
        // LogoutResponseListener or LogoutErrorListener.
        VolleySingleton.getInstance(driver).add(request);
    }
}
