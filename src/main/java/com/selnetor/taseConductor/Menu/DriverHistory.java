/*
 * Trip history screen for the driver. onCreate sets up a vertical list and the bottom bar, then
 * reads the driver's email, phone and API token from the local UserConductor table. It builds a
 * GET URL with the encoded email and phone and queues an AuthorizedJsonRequest through the shared
 * Volley queue. The reply goes to TravelsResponseListener and failures go to TravelsErrorListener,
 * both built around this activity. Pressing back asks before closing the screen.
 */
package com.selnetor.taseConductor.Menu;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import app.database.DatabaseHelper;
import app.driver.listeners.DriverHistoryNavListener;
import app.driver.listeners.TravelsErrorListener;
import app.driver.listeners.TravelsResponseListener;
import app.driver.listeners.AuthorizedJsonRequest;
import app.trips.adapter.Trip;
import app.trips.adapter.TripHistoryAdapter;

import app.network.VolleySingleton;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnetor.taseConductor.R;

import java.util.ArrayList;

public class DriverHistory extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TripHistoryAdapter tripAdapter;
    String email;
    String phone;
    public String apiToken;
    public String tripStatus;
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public ArrayList<Trip> tripList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_history);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewhistorial);
        // The false flag keeps items in adapter order from top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSelectedItemId(R.id.nav_historial);
        // The tab is marked before the listener is attached, so this selection never reaches
        // DriverHistoryNavListener.
        bottomNavigationView.setOnNavigationItemSelectedListener(new DriverHistoryNavListener(DriverHistory.this));
        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();
        // Each row overwrites the three values, so the request uses the last row's email, phone
        // and token.
        Cursor c = database.rawQuery("select email,phone,api_token from UserConductor ", null);
        if (c != null) {
            c.moveToFirst();
            do {
                // recogemos el dato que nos muestre la columna.
                email = c.getString(0);
                phone = c.getString(1);
                apiToken = c.getString(2);
            } while (c.moveToNext());
            // cerramos el cursor
            c.close();
        }
        String url = "https://www.driver-api.example/api_transport_driver/travels/travels_list?email=" + Uri.encode(email) +
                "&phone=" + Uri.encode(phone);

        // The request is a GET with a null body; its reply is handled by the listener classes, not
        // by this method.
        AuthorizedJsonRequest  TravelsConReq = new AuthorizedJsonRequest(DriverHistory.this,Request.Method.GET, url, null,
                new TravelsResponseListener(DriverHistory.this), new TravelsErrorListener(DriverHistory.this));

        VolleySingleton.getInstance(getBaseContext()).add(TravelsConReq);
    }
    /**
     * Back does not leave at once: a dialog that cannot be cancelled asks first, "Si" finishes
     * this activity and "Cancelar" only closes the dialog.
     */
    @Override
    public void onBackPressed() {


        AlertDialog.Builder builderSPermiso = new AlertDialog.Builder(DriverHistory.this);
        builderSPermiso.setCancelable(false);
        builderSPermiso.setTitle("Cerrar Tase Conductor");
        builderSPermiso.setMessage("¿Desea cerrar la Aplicacion?");

        builderSPermiso.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // Click Cancelar.
        builderSPermiso.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderSPermiso.show();
    }
}
