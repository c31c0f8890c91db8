/*
 * Does the same bottom-navigation routing for the configuration screen, storing its state in
 * ConfigDriver fields. Home reads ViajeConductor: status "P" opens MyTrip, "T" opens
 * MarcarRutaFinal, and an empty table opens Conductor_Home. History and help open their screens,
 * and every branch that starts one also finishes the configuration activity. All branches return
 * false, leaving the tapped item unselected.
 */
package app.driver.listeners;

import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;

import app.database.DatabaseHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.Menu.ConfigDriver;
import com.selnetor.taseConductor.Menu.DriverHelp;
import com.selnetor.taseConductor.Menu.DriverHistory;
import com.selnetor.taseConductor.Menu.MarcarRutaFinal;
import com.selnetor.taseConductor.Menu.MyTrip;
import com.selnetor.taseConductor.R;

public class DriverNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    private final ConfigDriver driver;
    public DriverNavListener(ConfigDriver driver) {
        this.driver = driver;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.nav_home:
                // Each Home tap builds a fresh helper and writable database and assigns them to
                // the activity's fields.
                driver.dbHelper=new DatabaseHelper(driver.getBaseContext(),"BDtaxiConductor",null,1);
                driver.database=driver.dbHelper.getWritableDatabase();
                Cursor bancount= driver.database.rawQuery("select count(*) from  ViajeConductor",null);
                bancount.moveToFirst();
                int count=bancount.getInt(0);
                if(count>0){
                    // A stored trip decides which screen home opens
                    Cursor cursor= driver.database.rawQuery("select status from ViajeConductor ",null) ;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        do {
                            // Each pass overwrites tripStatus, so only the last row's status
                            // decides the screen.
                            driver.tripStatus =cursor.getString(0);
                        } while (cursor.moveToNext());
                        cursor.close();

                    }

                    // This listener has no null branch, unlike the history listener. If rows exist
                    // but the status is neither "P" nor "T", including null, nothing starts and
                    // the configuration screen stays.
                    if ("P".equals(driver.tripStatus)){
                        Intent intent = new Intent(driver, MyTrip.class);
                        driver.startActivity(intent);
                        driver.finish();
                    }
                    if ("T".equals(driver.tripStatus)){
                        Intent intent = new Intent(driver, MarcarRutaFinal.class);
                        driver.startActivity(intent);
                        driver.finish();
                    }

                }else{
                    driver.startActivity(new Intent(driver , Conductor_Home.class));
                    driver.finish();
                }

                return false;
            case R.id.nav_historial:
                // The configuration activity is finished after each navigation, so back does not
                // return to it.
                driver.startActivity(new Intent(driver  , DriverHistory.class));
                driver.finish();
                return false;
            case R.id.nav_ayuda:
                driver.startActivity(new Intent(driver , DriverHelp.class));
                driver.finish();
                return false;


        }
        return false;
    }
}
