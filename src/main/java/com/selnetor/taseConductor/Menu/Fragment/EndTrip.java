/*
 * Shows the end-of-trip screen and lets the driver close the trip. When the view is created,
 * obtenerTotal reads the driver's api_token and the trip's travel id, origin and destination from
 * the local SQLite tables. It shows origin and destination, then fetches the receipt over Volley
 * and writes the fare into montopagar when the response arrives. Tapping the finish button sends
 * an FCM data message to the stored google_user and opens RateUser in a new task. It then finishes
 * the host activity. The other button only shows a toast.
 */
package com.selnetor.taseConductor.Menu.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.driver.network.FcmSendRequest;
import app.network.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.Calificacion.RateUser;
import com.selnetor.taseConductor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EndTrip extends Fragment implements View.OnClickListener {

    public Button finalizar, codi;
    public TextView origen, destinoViaje, montopagar;
    public SQLiteDatabase db;
    public DatabaseHelper bda;
    /**
     * Filled from SQLite by obtenerTotal and onClick. token is read again by getHeaders when
     * Volley sends the receipt request, and total is set only by that request's response.
     */
    public String travel, origin, destination, token, total, google_user;


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.codi:
                Toast.makeText(getContext()," Se encuentra Inactivo", Toast.LENGTH_SHORT).show();
                break;

            case R.id.buttonfinalizarViaje:
                bda = new DatabaseHelper(getContext(), "BDtaxiConductor",null, 1);
                db = bda.getWritableDatabase();


                // The loop visits every row and overwrites google_user each time, so if the table
                // holds rows A then B, the message goes to B.
                Cursor cc = db.rawQuery("select google_user from ViajeConductor ", null);
                if(cc!=null ){
                    cc.moveToFirst();
                    do{
                        google_user = cc.getString(0);
                    }while(cc.moveToNext());
                    cc.close();
                }

                RequestQueue queue = VolleySingleton.getInstance(getContext());
                JSONObject data = new JSONObject();

                try {
                    // The stored google_user is used as the FCM "to" target, and the nested data
                    // object carries the title and detail text.
                    data.put("to", google_user);

                    JSONObject nota = new JSONObject();
                    nota.put("titulo","Tase Conductor");
                    nota.put("detalle","Ha finalizado el viaje");

                    data.put("data", nota);

                    // No listeners are passed here, so this screen does not react to the send
                    // result and moves on as soon as the request is queued.
                    FcmSendRequest fcmRequest = new FcmSendRequest(this, Request.Method.POST,
                            "https://fcm.googleapis.com/fcm/send",data,null,null);

                    queue.add(fcmRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Intent ratUser = new Intent(getContext(),RateUser.class);
                ratUser.setAction(Intent.ACTION_MAIN);
                ratUser.addCategory(Intent.CATEGORY_HOME);
                ratUser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ratUser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Each setFlags call replaces the flags set before it, so the intent keeps only
                // NEW_TASK and CLEAR_TASK. RateUser therefore opens in a fresh task that replaces
                // the current one.
                ratUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(ratUser);
                // Finishing the host activity too keeps it from staying behind RateUser.
                getActivity().finish();
                break;
        }
    }

    @Keep
    public void obtenerTotal() {

        bda = new DatabaseHelper(getContext(), "BDtaxiConductor",null, 1);
        db = bda.getWritableDatabase();

        Cursor cv = db.rawQuery("select api_token from UserConductor", null);

        if(cv!=null){
            cv.moveToFirst();
            do{
                token = cv.getString(0);
            }while(cv.moveToNext());

            cv.close();
        }

        // As with the token, the values from the last row are the ones kept.
        Cursor ca = db.rawQuery("select travel, origen, destino from ViajeConductor ", null);


        if(ca!=null ){
            ca.moveToFirst();
            do{
                travel = ca.getString(0);
                origin = ca.getString(1);
                destination = ca.getString(2);
            }while(ca.moveToNext());
            ca.close();
        }
        origen.setText(origin);
        destinoViaje.setText(destination);

        // The travel id from the last row is appended as the query value, as it stands.
        String receiptDetailsUrl = "https://www.driver-api.example/api_transport_driver/receipt/receipt_details?travel="+travel;

        //Request jsonObject
        JsonObjectRequest receiptRequest = new JsonObjectRequest(Request.Method.GET, receiptDetailsUrl, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // The total sits two levels deep, so
                            // {"receipt":{"receipt":{"total":"12.50"}}} is shown as "$12.50".
                            JSONObject receiptWrapper = response.getJSONObject("receipt");

                            JSONObject receipt = receiptWrapper.getJSONObject("receipt");

                            total = receipt.getString("total");

                            montopagar.setText("$" + total );

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On failure nothing is updated, so montopagar keeps the text it has from the
                    // layout.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String>  params = new HashMap<>();
                params.put("Content-Type", "application/json");
                // The stored token is sent as the Authorization value exactly as read, with no
                // prefix added.
                params.put("Authorization", token);

                return params;
            }};

        VolleySingleton.getInstance(getContext()).add(receiptRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentLayout = inflater.inflate(R.layout.fragment_end_trip, container, false);

        origen = fragmentLayout.findViewById(R.id.textorigennnn);
        destinoViaje = fragmentLayout.findViewById(R.id.textDestino);
        montopagar = fragmentLayout.findViewById(R.id.txtMontoPagar);


        finalizar = (Button) fragmentLayout.findViewById(R.id.buttonfinalizarViaje);
        // View.findViewById returns the view itself when its own id matches, so the listener is
        // set on the button.
        finalizar.findViewById(R.id.buttonfinalizarViaje).setOnClickListener(this);
        codi = (Button) fragmentLayout.findViewById(R.id.codi);
        codi.findViewById(R.id.codi).setOnClickListener(this);

        // This call must come after the views are bound, because it sets text on origen and
        // destinoViaje, and its response writes to montopagar.
        obtenerTotal();
        return fragmentLayout;
    }


}
