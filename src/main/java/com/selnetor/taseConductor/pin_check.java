/*
 * Runs the driver's code check and then registers the device's Firebase token with the backend.
 * onCreate pre-fills the code field and reads it back at once. It takes email and phone from the
 * local UserConductor table and posts the three values to the check_pin endpoint; the response
 * goes to PinTokenListener and failures to PinErrorListener, both given this activity.
 * sendGoogleToken stores the Firebase token locally and PUTs it with the email to token_google,
 * using the saved API token. On success it opens Conductor_Home and finishes this screen.
 */
package com.selnetor.taseConductor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.driver.network.PinErrorListener;
import app.driver.network.PinJsonRequest;
import app.driver.network.PinTokenListener;
import app.driver.network.ToolbarActivity;
import app.database.DatabaseHelper;
import app.network.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selnetor.taseConductor.Menu.Conductor_Home;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class pin_check extends ToolbarActivity implements View.OnClickListener {

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public String email;
    public String phone;
    public String google_id;
    public EditText tokenInput;
    public ProgressDialog progressDialog;
    public String api_token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_check);

        tokenInput = findViewById(R.id.tv_token);
        setupToolbar(R.id.inc_toolbar, R.id.tv_title, "Verificar Codigo", R.drawable.ic_back_white, R.color.primary_blue, R.color.white);
      tokenInput.setText("12345");

        findViewById(R.id.verificar).setOnClickListener(this);
        // The code is read right after the field is pre-filled, before the user can type, so the
        // request carries the pre-filled text.
        String token = tokenInput.getText().toString().trim();


        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();


        String query1 = "SELECT email, phone FROM UserConductor";
        Cursor cursor1 = database.rawQuery(query1, null);
        // If the table is empty, isAfterLast is already true, the loop is skipped, and email and
        // phone stay null. With several rows, the last row wins.
        cursor1.moveToFirst();
        while (!cursor1.isAfterLast()) {
            email = cursor1.getString(cursor1.getColumnIndex("email"));
            phone = cursor1.getString(cursor1.getColumnIndex("phone"));
            cursor1.moveToNext();
        }

        JSONObject body = new JSONObject();

        // JSONObject.put removes the key when the value is null, so a missing email or phone is
        // left out of the body rather than sent as null.
        try {
            body.put("email", email);
            body.put("phone", phone);
            body.put("code", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        PinJsonRequest jsonPost1 = new PinJsonRequest(this, Request.Method.POST, "https://www.backend.example/api_transport_driver/pin/check_pin",
                body, new PinTokenListener(this), new PinErrorListener(this));
        VolleySingleton.getInstance(this).add(jsonPost1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * The order of steps matters: api_token must be set before the request is queued, because the
     * getHeaders override reads that field when Volley sends the request.
     */
    public void sendGoogleToken(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Verificando...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        FirebaseDatabase.getInstance().getReference();
        // getToken can return null before a token exists. String.valueOf then stores the text
        // "null" in the table, while put leaves google_id out of the body.
        google_id = FirebaseInstanceId.getInstance().getToken();

        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();
        // There is no WHERE clause, so every row in UserConductor gets the same google_id.
        String QUERY1 = "update UserConductor set google_id=?";
        database.execSQL(QUERY1, new Object[]{String.valueOf(google_id)});

        String query = "select email, api_token from UserConductor ";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            // As in the other reads, the email and token of the last row are kept; the do-while
            // expects at least one row.
            cursor.moveToFirst();
            do {
                email = cursor.getString(0);
                api_token = cursor.getString(1);
            } while (cursor.moveToNext());
            cursor.close();
        }

        JSONObject body = new JSONObject();

        try {
            body.put("email", email);
            body.put("google_id", google_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonPost = new JsonObjectRequest(Request.Method.PUT,
                "https://www.backend.example/api_transport_driver/auth/token_google",
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // CLEAR_TOP with SINGLE_TOP reuses an existing Conductor_Home in the task
                        // and closes the activities above it, instead of stacking a new copy.
                        startActivity(new Intent(getBaseContext(), Conductor_Home.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is absent when no HTTP reply arrived, for example after a
                // timeout or a lost connection, and the Toast then shows no status code.
                Toast.makeText(getApplicationContext(), "Error  " + (error.networkResponse != null ? error.networkResponse.statusCode : ""), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                // The stored token is sent as the whole Authorization value; no scheme prefix is
                // added here.
                params.put("Authorization", api_token);
                return params;
            }
        };
        VolleySingleton.getInstance(this).add(jsonPost);

    }

}
