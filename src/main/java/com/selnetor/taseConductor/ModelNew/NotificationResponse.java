/*
 * Presents an incoming trip offer to the driver and handles the answer. onCreate plays a looping
 * ring and vibrates for five seconds. It shows the estimated total stored in ViajeConductor and
 * queues a travel-details request for that trip, which TravelInfoListener handles. Accepting stops
 * the ring and reads the trip ids and the driver's email, phone and token from SQLite. It then
 * queues a passenger-profile request and a POST that accepts the trip. Cancelling stops the ring,
 * sends an FCM data message with detail "No" to the passenger's stored target, empties
 * ViajeConductor and Region, and returns to Conductor_Home. loadPassengerProfile fetches a profile
 * and then its photo through an ImageHolder.
 */
package com.selnetor.taseConductor.ModelNew;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.DatabaseHelper;
import app.notification.AcceptRideErrorListener;
import app.notification.AcceptRideListener;
import app.notification.AcceptRideRequest;
import app.driver.network.FcmSendRequest;
import app.notification.PassengerProfileListener;
import app.notification.PhotoErrorListener;
import app.notification.PhotoResponseListener;
import app.notification.ProfileErrorListener;
import app.notification.ProfileRequest;
import app.notification.TravelInfoErrorListener;
import app.notification.TravelInfoListener;
import app.notification.TravelInfoRequest;
import app.network.VolleySingleton;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationResponse extends AppCompatActivity implements View.OnClickListener {

    public DatabaseHelper databaseHelper;
    public SQLiteDatabase database;
    public TextView distanceText,total,originText,addressText,timeText;

    public MediaPlayer notification;
    /**
     * Shared between onCreate, onClick and loadPassengerProfile. apiToken is also read by
     * loadPassengerProfile's getHeaders when Volley sends that request, so it must already be
     * loaded by then.
     */
    public String current_travel, travel, apiToken, googleUser, id_passenger_profile, user_name,
            email_conductor, telefono_conductor, pendingTravelId;

    public CircleImageView mapImage;

    public Button aceptar, cancelar;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.botonAceptar:

                    //Confirmación del Conductor
                    notification.stop();

                    databaseHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
                    database = databaseHelper.getWritableDatabase();

                    // travel_pass becomes id_passenger_profile, which is used both as the profile
                    // query value and as travel_passenger in the confirmation. As in the other
                    // loops, the last row wins.
                    Cursor cd = database.rawQuery("select travel, travel_pass,google_user from ViajeConductor ", null);


                    if(cd!=null ){
                        cd.moveToFirst();
                        do{
                            travel = cd.getString(0);
                            id_passenger_profile = cd.getString(1);
                            googleUser = cd.getString(2);
                        }while(cd.moveToNext());
                        cd.close();
                    }

                    // The driver's contact details fill the confirmation body, and the token is
                    // read again just below.
                    Cursor cv = database.rawQuery("select email, phone,api_token from UserConductor ", null);


                    if(cv!=null ){
                        cv.moveToFirst();
                        do{
                            email_conductor = cv.getString(0);
                            telefono_conductor = cv.getString(1);
                            apiToken = cv.getString(2);
                        }while(cv.moveToNext());
                        cv.close();
                    }

                    // With travel "7" and passenger "3", the body is
                    // {"travel":"7","travel_passenger":"3","driver_email":…,"driver_phone":…}.
                    JSONObject confirmar = new JSONObject();
                    try {

                        confirmar.put("travel",travel);
                        confirmar.put("travel_passenger",id_passenger_profile);
                        confirmar.put("driver_email",email_conductor );
                        confirmar.put("driver_phone",telefono_conductor);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Verificar_Pasajero

                    databaseHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
                    database = databaseHelper.getWritableDatabase();
                    Cursor ca = database.rawQuery("select api_token from UserConductor ", null);

                    if(ca!=null ){
                        ca.moveToFirst();
                        do{
                            apiToken = ca.getString(0);
                        }while(ca.moveToNext());
                        ca.close();
                    }

                    //Request GetProfile
                    String passengerProfileUrl = "https://www.driver-api.example/api_transport_driver/passenger/profile?passenger="+id_passenger_profile;

                    //Request jsonObject
                    ProfileRequest jsonObjectRequest = new ProfileRequest(this, Request.Method.GET, passengerProfileUrl, null,

                            new PassengerProfileListener(NotificationResponse.this), new ProfileErrorListener(NotificationResponse.this));


                    // The profile request is queued first, but the accept request is not chained
                    // to it. Volley may run both at once, so their responses can arrive in either
                    // order.
                    VolleySingleton.getInstance(NotificationResponse.this).add(jsonObjectRequest);


                    // This sends the confirmation object as the POST body. The result is handled
                    // by AcceptRideListener or AcceptRideErrorListener, each given this activity.
                    AcceptRideRequest jsonRequest = new AcceptRideRequest(NotificationResponse.this, Request.Method.POST,
                            "https://www.driver-api.example/api_transport_driver/travel/accept",confirmar,
                            new AcceptRideListener(NotificationResponse.this),
                            new AcceptRideErrorListener(NotificationResponse.this));

                    VolleySingleton.getInstance(NotificationResponse.this).add(jsonRequest);


                break;

            case R.id.buttonCancelar:

                // The ring is stopped before anything else so it does not keep playing while the
                // cancel runs.
                notification.stop();

                databaseHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
                database = databaseHelper.getWritableDatabase();

                Cursor cc = database.rawQuery("select google_user from ViajeConductor ", null);


                if(cc!=null ){
                    cc.moveToFirst();
                    do{
                        // Only the last row's google_user survives, and it becomes the FCM target
                        // below.
                        googleUser = cc.getString(0);
                    }while(cc.moveToNext());
                    cc.close();
                }

                RequestQueue queue = VolleySingleton.getInstance(getApplicationContext());
                JSONObject data = new JSONObject();

                try {
                    data.put("to", googleUser);

                    JSONObject nota = new JSONObject();
                    nota.put("titulo","Tase Conductor");
                    // The detail text "No" is the only thing that tells this message apart from
                    // the end-of-trip one sent with the same title.
                    nota.put("detalle","No");

                    data.put("data", nota);

                    FcmSendRequest fcmRequest = new FcmSendRequest(this, Request.Method.POST,
                            "https://fcm.googleapis.com/fcm/send",data,null,null);

                    queue.add(fcmRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                databaseHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
                database = databaseHelper.getWritableDatabase();
                // Both tables are emptied, so the next offer reads only rows that are written for
                // it.
                database.execSQL("delete from ViajeConductor ");
                database.execSQL("delete from Region ");

                Intent cancelarOrden = new Intent(this, Conductor_Home.class);
                startActivity(cancelarOrden);
                // The offer screen finishes after Conductor_Home starts, so Back does not return
                // to it.
                finish();

                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the offer, by a button or by Back, ends the ring.
        notification.release();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_response);

        originText = findViewById(R.id.txtOriginii);
        addressText= findViewById(R.id.txtAddres);
        aceptar = findViewById(R.id.botonAceptar);
        cancelar = findViewById(R.id.buttonCancelar);
        distanceText = findViewById(R.id.respuestadistancia);
        timeText = findViewById(R.id.respuestatiempo);
        total = findViewById(R.id.respuestatotal);
        mapImage = findViewById(R.id.map_image);


        cancelar.findViewById(R.id.buttonCancelar).setOnClickListener(this);
        aceptar.findViewById(R.id.botonAceptar).setOnClickListener(this);

        // MediaPlayer.create returns a player that is already prepared, so start can be called
        // right away.
        notification = MediaPlayer.create(NotificationResponse.this, R.raw.notification);
        // Looping keeps the ring going until stop() is called in onClick or the screen closes.
        notification.setLooping(true);
        notification.start();


        databaseHelper = new DatabaseHelper(NotificationResponse.this, "BDtaxiConductor",null, 1);
        database = databaseHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select travel, total from ViajeConductor", null);


        if(cursor!=null ){
            cursor.moveToFirst();
            do{
                current_travel=cursor.getString(0);
                String total_monto = cursor.getString(1);
                // The text is set on every row, so only the last row's total stays on screen. For
                // example, a total of "30" shows as "$30 Aprox.".
                total.setText("$"+total_monto+" Aprox.");

            }while(cursor.moveToNext());
            cursor.close();
        }
        Vibrator vibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // This is a single 5000 ms vibration, separate from the looping sound.
        vibrator.vibrate(5000);

        // The URL is built after the cursor loop, so it uses the last row's travel and asks for
        // status S.
        final String viaje = "https://www.driver-api.example/api_transport_driver/travel/details?travel="+current_travel+"&status=S";
        databaseHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
        database = databaseHelper.getWritableDatabase();

        Cursor cv = database.rawQuery("select api_token from UserConductor ", null);

        if(cv!=null ){
            cv.moveToFirst();
            do{
                apiToken = cv.getString(0);
            }while(cv.moveToNext());

            cv.close();
        }

        // The response and any error go to the listener classes, which are given this activity.
        TravelInfoRequest travelInfoRequest = new TravelInfoRequest(this, Request.Method.GET,viaje,
                null, new TravelInfoListener(this), new TravelInfoErrorListener(this));
        VolleySingleton.getInstance(NotificationResponse.this).add(travelInfoRequest);


    }

    /**
     * Reads the token, then GETs the profile for passengerId with that token in the Authorization
     * header. From the response it takes passenger.passenger_profile.photo and queues an
     * ImageRequest for it. The photo listeners receive the ImageHolder, not the activity.
     */
    public void loadPassengerProfile(String passengerId) {
        databaseHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
        database = databaseHelper.getWritableDatabase();
        Cursor ca = database.rawQuery("select api_token from UserConductor ", null);


        if(ca!=null ){
            ca.moveToFirst();
            do{
                apiToken = ca.getString(0);
            }while(ca.moveToNext());
            ca.close();
        }

        String url = "https://www.driver-api.example/api_transport_driver/passenger/profile?passenger="+passengerId;

        JsonObjectRequest passengerProfileRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new ImageHolder() {
                    @Override
                    public void onResponse(Object response) {
                        // ImageHolder implements the raw Listener type, so the response arrives as
                        // Object. It is cast back to JSONObject, which is what JsonObjectRequest
                        // delivers.
                        JSONObject profileResponse = (JSONObject) response;
                        try {

                            JSONObject passenger = profileResponse.getJSONObject("passenger");

                            JSONObject passengerProfile = passenger.getJSONObject("passenger_profile");

                            String photo = passengerProfile.getString("photo");
                            // Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg", and any
                            // other character passes through unchanged.
                            photo = photo.replaceAll(" ","%20");

                            // Max width and height of 0 tell Volley to decode the image without
                            // scaling it down.
                            VolleySingleton.getInstance(NotificationResponse.this.getApplicationContext())
                                    .add(new ImageRequest(photo, new PhotoResponseListener(this),
                                            0, 0, ImageView.ScaleType.CENTER, null, new PhotoErrorListener(this)));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // On failure no photo request is made, and nothing else changes.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String>  params = new HashMap<>();
                params.put("Content-Type", "application/json");
                // apiToken is read when Volley builds the headers, not when the request is
                // created.
                params.put("Authorization", apiToken);

                return params;
            }};
        VolleySingleton.getInstance(NotificationResponse.this).add(passengerProfileRequest);
    }

    /** The profile listener of loadPassengerProfile; the photo listeners reach this screen through it. */
    public abstract class ImageHolder implements Response.Listener {
        /**
         * This field has the same name as the outer MediaPlayer field, so inside ImageHolder
         * subclasses "notification" refers to the activity, not the player.
         */
        public final NotificationResponse notification = NotificationResponse.this;
    }

}
