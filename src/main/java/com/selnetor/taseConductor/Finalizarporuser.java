/*
 * onCreate reads the driver's token and the stored trip from the local SQLite database. It then
 * asks the server for the trip's estimate and hands this screen to EstimateListener. A tap on the
 * finish button sends the trip id and the typed code as a PUT, and the button stays disabled until
 * the listeners answer. enviarNotificacionfinalizar is a separate public step that reads the
 * passenger's push token and posts the end-of-trip message. The fields are public and filled in
 * onCreate, and each listener object receives the screen itself.
 */
package com.selnetor.taseConductor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;
import app.driver.network.EstimateListener;
import app.driver.network.FcmSendRequest;
import app.driver.network.FinishAuthRequest;
import app.driver.network.FinishErrorListener;
import app.driver.network.FinishIgnoreErrorListener;
import app.driver.network.FinishTokenRequest;
import app.driver.network.FinishTripListener;
import app.network.VolleySingleton;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finish screen: shows the trip's distance and cost once the estimate answers, and
 * finishes the trip with the code the passenger gives. FinishTripListener then notifies the
 * passenger and opens RateUser; FinishErrorListener lets the driver retry.
 */
public class Finalizarporuser extends AppCompatActivity implements View.OnClickListener {

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public String apiToken;
    public String travelId;
    public String googleUser;
    public String distanceValue;
    public String costValue;

    public TextView distanceView;
    public TextView costView;
    public EditText codeInput;
    public Button finishButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalizarporuser);

        distanceView = findViewById(R.id.tv_final_distance);
        costView = findViewById(R.id.tv_final_cost);
        codeInput = findViewById(R.id.et_final_code);
        finishButton = findViewById(R.id.bt_final_finish);
        findViewById(R.id.bt_final_finish).setOnClickListener(this);

        // Uses the same database name and version as LogIn, so both screens read one file.
        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();

        // The last row wins, as in the other screens' cursor loops.
        Cursor c = database.rawQuery("select api_token from UserConductor", null);
        if (c != null) {
            c.moveToFirst();
            do {
                apiToken = c.getString(0);
            } while (c.moveToNext());
            c.close();
        }

        Cursor f = database.rawQuery("select travel, distance, cost_total from ViajeConductor", null);
        if (f != null) {
            f.moveToFirst();
            do {
                travelId = f.getString(0);
                // Suffixes are added as the values are read, so a distance of "4.2" and a
                // cost_total of "85" become "4.2 km" and "$85".
                distanceValue = f.getString(1) + " km";
                costValue = "$" + f.getString(2);
            } while (f.moveToNext());
            f.close();
        }

        // EstimateListener shows the estimate's distance and total; a failed estimate shows nothing.
        String estimateUrl = "https://www.backend.example/api_transport_driver/travel/estimate?travel=" + travelId;
        FinishTokenRequest estimateRequest = new FinishTokenRequest(this, Request.Method.GET, estimateUrl, null,
                new EstimateListener(this), new FinishIgnoreErrorListener(this));
        // Added to the application-wide queue from VolleySingleton.
        VolleySingleton.getInstance(this).add(estimateRequest);
    }

    @Override
    public void onClick(View v) {
        // Only the finish button is registered with this listener.
        switch (v.getId()) {
            case R.id.bt_final_finish:
                // Disabled while the request is pending; FinishErrorListener enables it again.
                finishButton.setEnabled(false);
                JSONObject body = new JSONObject();
                try {
                    body.put("travel", travelId);
                    // Trimmed, so spaces typed around the code are not sent; an empty field sends
                    // an empty code.
                    body.put("travel_code", codeInput.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FinishAuthRequest finishRequest = new FinishAuthRequest(this, Request.Method.PUT, "https://www.backend.example/api_transport_driver/travel/finish",
                        body, new FinishTripListener(this), new FinishErrorListener(this));
                VolleySingleton.getInstance(this).add(finishRequest);
                break;
        }
    }

    /**
     * Tells the passenger of the stored trip that the trip has ended.
     */
    public void enviarNotificacionfinalizar() {
        // Opens the helper again and replaces the fields set in onCreate, so the read below does
        // not depend on that earlier handle.
        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();

        // google_user supplies the push target for the "to" field below.
        Cursor g = database.rawQuery("select google_user from ViajeConductor ", null);
        if (g != null) {
            g.moveToFirst();
            do {
                googleUser = g.getString(0);
            } while (g.moveToNext());
            g.close();
        }

        JSONObject payload = new JSONObject();
        try {
            payload.put("to", googleUser);
            JSONObject notification = new JSONObject();
            notification.put("titulo", "Tase Conductor");
            notification.put("detalle", "Ha finalizado el viaje");
            // Sent as a data message, so the receiving app's messaging service gets "titulo" and
            // "detalle" in its data map instead of the system showing a notification.
            payload.put("data", notification);
            // No listeners: the outcome of the push is not handled.
            FcmSendRequest request = new FcmSendRequest(this, Request.Method.POST, "https://fcm.googleapis.com/fcm/send", payload, null, null);
            VolleySingleton.getInstance(this).add(request);
        } catch (JSONException e) {
            // A JSON error here skips the send, and the screen is not told.
            e.printStackTrace();
        }
    }
}
