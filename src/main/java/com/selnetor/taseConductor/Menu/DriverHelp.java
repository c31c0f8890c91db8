/*
 * Help screen whose only logic is the bottom bar. Tapping Home checks the local ViajeConductor
 * table to pick a destination: status "P" opens MyTrip, "T" opens MarcarRutaFinal, and an empty
 * table or a null status opens Conductor_Home. The history and settings items open their screens
 * directly. Every screen opened closes this one.
 */
package com.selnetor.taseConductor.Menu;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnetor.taseConductor.R;

public class DriverHelp extends AppCompatActivity {
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    String tripStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_help);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSelectedItemId(R.id.nav_ayuda);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent i;
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        // The database is opened on each Home tap, so the choice reflects the trip
                        // table at that moment.
                        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
                        db = dbHelper.getWritableDatabase();
                        Cursor countCursor = db.rawQuery("select count(*) from  ViajeConductor", null);
                        // count(*) always yields exactly one row, so there is always a row for
                        // getInt(0) to read.
                        countCursor.moveToFirst();
                        int count= countCursor.getInt(0);
                        if (count>0){
                            // Only the last row's status is kept in tripStatus.
                            Cursor c = db.rawQuery("select status from ViajeConductor ", null);
                            if (c != null) {
                                c.moveToFirst();
                                do {
                                    // recogemos el dato que nos muestre la columna.
                                    tripStatus = c.getString(0);

                                } while (c.moveToNext());
                                // cerramos el cursor
                                c.close();
                            }
                            // Both "P" and "T" start their screen here and then reach the else
                            // below, which sets i to null so the shared start at the end does not
                            // launch a second screen.
                            if ("P".equals(tripStatus)){
                                Intent cto =new Intent (getBaseContext(), MyTrip.class);
                                startActivity(cto);
                                finish();
                            }
                            if ("T".equals(tripStatus)){
                                Intent cto =new Intent (DriverHelp.this, MarcarRutaFinal.class);
                                startActivity(cto);
                                finish();
                            }
                            // A null status leads to Conductor_Home; any other value, e.g. "A",
                            // leaves i null and the tap does nothing.
                            if (tripStatus==null) {
                                i = new Intent(DriverHelp.this, Conductor_Home.class);
                            }
                else {
                                i=null;

                            }
                        }else {
                            // An empty trip table also leads to Conductor_Home.
                            i = new Intent(DriverHelp.this, Conductor_Home.class);
                        }
                        break;
                    case R.id.nav_historial:
                        i = new Intent(DriverHelp.this, DriverHistory.class);
                        break;

                    case R.id.nav_confiracion:
                        i = new Intent(DriverHelp.this, ConfigDriver.class);
                        break;
                    default:
                        i=null;
                }
                if (i!=null) {
                    // iniciamos la nueva "Activity"
                    startActivity(i);
                    finish();
                }
                // Returning false tells BottomNavigationView not to mark the tapped item as
                // selected, so Ayuda stays highlighted.
                return false;
            }
        });

    }
}
