/*
 * Handles bottom-navigation taps on the trip-history screen, writing its state into fields of the
 * DriverHistory activity it wraps. Home opens the local database and checks for a stored trip in
 * ViajeConductor. A status of "P" opens MyTrip, "T" opens MarcarRutaFinal, and a null status or an
 * empty table opens Conductor_Home. Help and configuration open their own screens. Every branch
 * finishes the history activity and returns false, so the tapped item is not marked as selected.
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

public class DriverHistoryNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    private final DriverHistory history;

    public DriverHistoryNavListener(DriverHistory history) {
        this.history = history;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.nav_home:
                // A new helper and writable database are created on each Home tap and stored on
                // the activity, replacing whatever those fields held.
                history.dbHelper=new DatabaseHelper(history.getBaseContext(),"BDtaxiConductor",null,1);
                history.database=history.dbHelper.getWritableDatabase();
                // count(*) returns exactly one row even for an empty table, so moveToFirst and
                // getInt(0) always have a value to read.
                Cursor bancount= history.database.rawQuery("select count(*) from  ViajeConductor",null);
                bancount.moveToFirst();
                int count=bancount.getInt(0);
                if(count>0){
                    // A stored trip decides which screen home opens
                    Cursor cursor= history.database.rawQuery("select status from ViajeConductor ",null) ;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        // A do-while fits here because count>0 was just checked, so the cursor
                        // starts on a real row.
                        do {
                            // Only the last row's status is kept.
                            history.tripStatus =cursor.getString(0);
                        } while (cursor.moveToNext());
                        cursor.close();

                    }

                    // The three checks are independent ifs. A non-null status other than "P" or
                    // "T" matches none of them, so no screen starts and the history screen stays
                    // open.
                    if ("P".equals(history.tripStatus)){
                        Intent intent = new Intent(history, MyTrip.class);
                        history.startActivity(intent);
                        history.finish();
                    }
                    if ("T".equals(history.tripStatus)){
                        Intent intent = new Intent(history, MarcarRutaFinal.class);
                        history.startActivity(intent);
                        history.finish();
                    }
                    // tripStatus is null only when the last row's status column holds NULL.
                    if (history.tripStatus==null){
                        history.startActivity(new Intent(history, Conductor_Home.class));
                        history.finish();
                    }
                }else{
                    history.startActivity(new Intent(history, Conductor_Home.class));
                    history.finish();
                }
                return false;
            case R.id.nav_ayuda:
                // CLEAR_TOP with SINGLE_TOP reuses a DriverHelp instance already in the task
                // instead of stacking a new one.
                Intent es2 = new Intent (history.getBaseContext(),DriverHelp.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                history.startActivity(es2);
                history.finish();
                return false;
            case R.id.nav_confiracion:
                Intent es3 = new Intent (history, ConfigDriver.class);
                history.startActivity(es3);
                history.finish();
                return false;
        }
        return false;
    }
}
