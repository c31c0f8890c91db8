/*
 * Runs after the server accepts logout. It removes the driver's node under "Driver" in Firebase,
 * keyed by the googleId read before the request. Then it empties all three local tables, deletes
 * the database file, and closes the configuration screen.
 */
package app.driver.listeners;

import app.database.DatabaseHelper;

import com.android.volley.Response;
import com.google.firebase.database.FirebaseDatabase;

import com.selnetor.taseConductor.Menu.ConfigDriver;


public class LogoutResponseListener implements Response.Listener {
    private final ConfigDriver driver;
    public LogoutResponseListener(ConfigDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onResponse(Object o) {
        driver.databaseReference = FirebaseDatabase.getInstance().getReference();
        driver.databaseReference.child("Driver").child(driver.googleId).setValue(null);
        // The tables are emptied through this connection before the file is deleted, and the
        // connection is closed after.
        driver.dbHelper = new DatabaseHelper(driver.getBaseContext(), "BDtaxiConductor", null, 1);
        driver.database = driver.dbHelper.getWritableDatabase();
        driver.database.execSQL("delete from UserConductor");
        driver.database.execSQL("delete from Region");
        driver.database.execSQL("delete from ViajeConductor");
        driver.getApplicationContext().deleteDatabase("BDtaxiConductor");
        driver.database.close();
        driver.finish();
    }
}
