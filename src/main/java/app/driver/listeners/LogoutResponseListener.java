package app.driver.listeners;

import app.database.DatabaseHelper;

import c.a.b.q;
import c.b.b.m.h_2;

import com.selnetor.taseConductor.Menu.ConfigDriver;

import org.json.JSONObject;

public class LogoutResponseListener implements q.b_2 {
    private final ConfigDriver driver;
    public LogoutResponseListener(ConfigDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        driver.viewHelper = h_2.c().b();
        // googleId holds the value read from UserConductor when the logout dialog was confirmed.
        driver.viewHelper.a("Driver").a(driver.googleId).a((Object) null);
        driver.dbHelper = new DatabaseHelper(driver.getBaseContext(), "BDtaxiConductor", null, 1);
        driver.database = driver.dbHelper.getWritableDatabase();
        // Rows are emptied first, then the whole file is deleted, and only then is the open handle
        // closed.
        driver.database.execSQL("delete from UserConductor");
        driver.database.execSQL("delete from Region");
        driver.database.execSQL("delete from ViajeConductor");
        driver.getApplicationContext().deleteDatabase("BDtaxiConductor");
        driver.database.close();
        driver.finish();
    }
}
