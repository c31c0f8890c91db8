/*
 * Shows the final fare of the stored trip and lets the driver end it. onCreate binds the views and
 * calls obtenerTotal. That method reads the driver's api_token from UserConductor and the travel
 * id, origin, destination and total from ViajeConductor in the local BDtaxiConductor database,
 * fills the screen, then requests the receipt details for that travel with the token as the
 * Authorization header. The finish button reads the passenger's google_user, sends an FCM data
 * message saying the trip has ended, and opens RateUser in a fresh task.
 */
package com.selnetor.taseConductor;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import app.driver.network.FcmSendRequest;
import app.database.DatabaseHelper;
import app.network.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.Calificacion.RateUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Mostrarfinaltotal extends AppCompatActivity implements View.OnClickListener{

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    /**
     * These values are filled from the local database. When a table has several rows, each read
     * loop keeps the values of the last row.
     */
    public String apiToken;
    public String travelId;
    public String googleUser;
    public String origin;
    public String destination;

    public Button finishButton;
    public TextView originText;
    public TextView destinationText;
    public TextView amountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrarfinaltotal);

        originText = findViewById(R.id.textorigennnn);
        destinationText = findViewById(R.id.textDestino);
        amountText = findViewById(R.id.txtMontoPagar);
        finishButton = findViewById(R.id.buttonfinalizarViaje);
        findViewById(R.id.buttonfinalizarViaje).setOnClickListener(this);

        obtenerTotal();
    }

    @Keep
    public void obtenerTotal(){
        dbHelper= new DatabaseHelper(this,"BDtaxiConductor",null,1);
        database = dbHelper.getWritableDatabase();

        // The loop visits every row and each one overwrites apiToken, so the token from the last
        // row is the one sent.
        Cursor c = database.rawQuery("select api_token from UserConductor",null);

        if ( c != null){
            c.moveToFirst();
            do{
                apiToken = c.getString(0);
            }while(c.moveToNext());
            c.close();
        }

        Cursor f = database.rawQuery("select travel, origen, destino, total from ViajeConductor ",null);
        if (f != null){
            f.moveToFirst();
            do{
                travelId = f.getString(0);
                origin = f.getString(1);
                destination = f.getString(2);
                String total = f.getString(3);
                // The amount text is rewritten for each row, so it shows the last row's total
                // after "$ ". For example, a total of "12.50" displays as "$ 12.50".
                this.amountText.setText("$ " + total);
            }while(f.moveToNext());
            f.close();
        }

        originText.setText(origin);
        destinationText.setText(destination);

         // travelId from the last ViajeConductor row becomes the travel query parameter.
         String receiptDetails = "https://www.driver-service.example/api_transport_driver/receipt/receipt_details?travel=" + travelId;
        JsonObjectRequest getReceiptDetails = new JsonObjectRequest(Request.Method.GET, receiptDetails, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject r = (JSONObject) response;
                try {

                    // The receipt is read from the nested path receipt.receipt. A missing key
                    // raises a JSONException, which is only printed.
                    JSONObject receipt = r.getJSONObject("receipt").getJSONObject("receipt");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String,String> getHeaders() {
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                headers.put("Authorization",apiToken);
                return headers;
            }
        };
        VolleySingleton.getInstance(this).add(getReceiptDetails);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.buttonfinalizarViaje:
                dbHelper= new DatabaseHelper(this,"BDtaxiConductor",null,1);
                database = dbHelper.getWritableDatabase();

                // As in obtenerTotal, the google_user of the last row is the one used.
                Cursor g = database.rawQuery("select google_user from ViajeConductor ",null);
                if (g != null){
                    g.moveToFirst();
                    do{
                        googleUser = g.getString(0);

                    }while(g.moveToNext());
                    g.close();
                }

                RequestQueue queue = VolleySingleton.getInstance(this);
                final JSONObject data = new JSONObject();
                try{
                    // The stored google_user is the FCM "to" target, and the "data" object carries
                    // the titulo and detalle keys.
                    data.put("to", googleUser);
                    JSONObject notification = new JSONObject();
                    notification.put("titulo","Tase Conductor");
                    notification.put("detalle","Ha finalizado el viaje");
                    data.put("data",notification);
                    // The listeners are null, so the push result is ignored and the navigation
                    // below does not wait for it.
                    FcmSendRequest FCM = new FcmSendRequest(this,Request.Method.POST,"https://fcm.googleapis.com/fcm/send", data,null,null);
                    queue.add(FCM);
                }catch(JSONException e){
                    e.printStackTrace();
                }

                // Each setFlags call replaces the earlier flags, so only NEW_TASK | CLEAR_TASK
                // from the last call apply. RateUser starts in a new task and the old back stack,
                // including this screen, is cleared.
                Intent inh = new Intent(this,RateUser.class);
                inh.setAction(Intent.ACTION_MAIN);
                inh.addCategory(Intent.CATEGORY_HOME);
                inh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                inh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                inh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(inh);
                finish();
                break;
        }
    }
}
