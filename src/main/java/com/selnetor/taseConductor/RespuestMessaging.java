/*
 * Presents an incoming trip offer to the driver and handles accepting or declining it. onCreate
 * starts a looping notification sound, vibrates for five seconds, reads the stored travel id and
 * api token from the local database, and requests the travel details with status S, handled by
 * TravelInfoListener. Accept stops the sound, reads trip and driver data, requests the passenger
 * profile and posts the acceptance with TravelStartListener as its handler. Decline stops the
 * sound, sends an FCM "No" message to the passenger's google_user, deletes the ViajeConductor and
 * Region rows and returns to Conductor_Home. loadPassengerPhoto fetches the passenger profile and
 * then the photo, using ImageHolder as the profile listener.
 */
package com.selnetor.taseConductor;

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

import androidx.appcompat.app.AppCompatActivity;

import app.driver.network.AuthJsonRequest;
import app.driver.network.DriverAuthRequest;
import app.driver.network.DriverTokenRequest;
import app.driver.network.FcmSendRequest;
import app.driver.network.ImageLoadErrorListener;
import app.driver.network.ImageLoadListener;
import app.driver.network.MessagingQuietErrorListener;
import app.driver.network.MessagingSilentErrorListener;
import app.driver.network.PassengerErrorListener;
import app.driver.network.PassengerProfileListener;
import app.driver.network.TravelInfoListener;
import app.driver.network.TravelStartListener;
import app.database.DatabaseHelper;
import app.network.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.Menu.Conductor_Home;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RespuestMessaging extends AppCompatActivity implements View.OnClickListener {

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public MediaPlayer notificationPlayer;

    public String passengerId;
    public String travelId;
    public String googleUser;
    public String apiToken;
    /**
     * Read from ViajeConductor only when the driver accepts, and sent as the travel field of the
     * acceptance.
     */
    public String acceptedTravelId;
    public String pendingTravelId;

    public String driverEmail;
    public String driverPhone;

    public TextView originText;
    public TextView addressText;
    public TextView distanceText;
    public TextView timeText;
    public TextView totalText;
    public Button acceptButton;
    public Button cancelButton;

    public CircleImageView photoImage;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the offer, by a button or by Back, ends the ring.
        notificationPlayer.release();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_respuest_messaging);

        originText = findViewById(R.id.txtOriginii);
        addressText = findViewById(R.id.txtAddres);
        acceptButton= findViewById(R.id.botonAceptar);
        cancelButton = findViewById(R.id.buttonCancelar);
        distanceText = findViewById(R.id.respuestadistancia);
        timeText = findViewById(R.id.respuestatiempo);
        totalText = findViewById(R.id.respuestatotal);
        photoImage = findViewById(R.id.map_image);

        findViewById(R.id.buttonCancelar).setOnClickListener(this);
        findViewById(R.id.botonAceptar).setOnClickListener(this);
        // The sound loops until one of the two buttons calls stop() or the screen closes.
        notificationPlayer = MediaPlayer.create(this,R.raw.notification);
        notificationPlayer.setLooping(true);
        notificationPlayer.start();

        dbHelper= new DatabaseHelper(this, "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();

        // Each row overwrites travelId, so the details request uses the last stored travel.
        Cursor c = database.rawQuery("select travel from ViajeConductor",null);

        if (c != null){
            c.moveToFirst();
            do{
                travelId = c.getString(0);

            }while(c.moveToNext());
            c.close();
        }

        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);

        //mando vibrador
        vibrator.vibrate(5000);

        // The status value S is fixed. The travel id comes from the query just above.
        String travelDetailsUrl = "https://www.driver-service.example/api_transport_driver/travel/details?travel=" + travelId + "&status=S";

        dbHelper= new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();

        // apiToken is read here, after the URL is built but before the details request is queued.
        Cursor b = database.rawQuery("select api_token from UserConductor ",null);

        if (b != null){
            b.moveToFirst();
            do{
                apiToken = b.getString(0);

            }while(b.moveToNext());
            b.close();
        }

        // Both listeners receive this activity. An error goes to MessagingSilentErrorListener, not
        // to the UI code in this class.
        DriverAuthRequest showTravel = new DriverAuthRequest(this, Request.Method.GET, travelDetailsUrl,null, new TravelInfoListener(this), new MessagingSilentErrorListener(this));
        VolleySingleton.getInstance(this).add(showTravel);
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.botonAceptar:
                // stop ends the looping sound, but the player itself is freed only in onDestroy.
                notificationPlayer.stop();

                dbHelper= new DatabaseHelper(getBaseContext(),"BDtaxiConductor",null,1);
                database = dbHelper.getWritableDatabase();

                // The last row supplies the travel id, the passenger id from travel_pass, and the
                // passenger's google_user.
                Cursor r = database.rawQuery("select travel, travel_pass,google_user from ViajeConductor ",null);
                if (r != null){
                    r.moveToFirst();
                    do{
                        acceptedTravelId = r.getString(0);
                        passengerId = r.getString(1);
                        googleUser = r.getString(2);
                    }while(r.moveToNext());
                    r.close();
                }

                // The driver's email, phone and token come from the last UserConductor row.
                Cursor x = database.rawQuery("select email, phone,api_token from UserConductor ",null);
                if (x != null){
                    x.moveToFirst();
                    do{
                        driverEmail = x.getString(0);
                        driverPhone = x.getString(1);
                        apiToken = x.getString(2);
                    }while(x.moveToNext());
                    x.close();
                }

                // The acceptance body holds travel, travel_passenger, driver_email and
                // driver_phone. A JSONException is only printed, and the body is still sent as far
                // as it was filled.
                final JSONObject parameters1 = new JSONObject();
                try{
                    parameters1.put("travel",acceptedTravelId);
                    parameters1.put("travel_passenger",passengerId);
                    parameters1.put("driver_email",driverEmail);
                    parameters1.put("driver_phone",driverPhone);

                }catch(JSONException e){
                    e.printStackTrace();
                }

                dbHelper= new DatabaseHelper(getBaseContext(),"BDtaxiConductor",null,1);
                database = dbHelper.getWritableDatabase();

                Cursor k = database.rawQuery("select api_token from UserConductor ",null);
                if (k != null){
                    k.moveToFirst();
                    do{
                        apiToken = k.getString(0);
                    }while(k.moveToNext());
                    k.close();
                }

                // passengerId here is the travel_pass value read from ViajeConductor.
                String passengerProfile = "https://www.driver-service.example/api_transport_driver/passenger/profile?passenger=" + passengerId;
                AuthJsonRequest passengerProfileRequest = new AuthJsonRequest(this, Request.Method.GET,passengerProfile,null, new PassengerProfileListener(this), new PassengerErrorListener(this));
                VolleySingleton.getInstance(this).add(passengerProfileRequest);
                // Both requests are on the same queue with no ordering between them, so their
                // responses can arrive in either order.
                DriverTokenRequest acceptTravel = new DriverTokenRequest(this, Request.Method.POST, "https://www.driver-service.example/api_transport_driver/travel/accept",parameters1,new TravelStartListener(this), new MessagingQuietErrorListener(this));
                VolleySingleton.getInstance(this).add(acceptTravel);

                // The accept branch neither navigates nor finishes this screen, so it stays open
                // after both requests are queued.
                break;
            case R.id.buttonCancelar:

                notificationPlayer.stop();

                dbHelper= new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null,1);
                database = dbHelper.getWritableDatabase();

                Cursor l = database.rawQuery("select google_user from ViajeConductor ",null);
                if (l != null){
                    l.moveToFirst();
                    do{
                        googleUser = l.getString(0);
                    }while(l.moveToNext());
                    l.close();
                }

                // This branch queues through the application context, while the other requests use
                // the activity.
                RequestQueue queue = VolleySingleton.getInstance(getApplicationContext());
                final JSONObject data = new JSONObject();
                try{
                    data.put("to", googleUser);
                    JSONObject notification= new JSONObject();
                    notification.put("titulo","Tase Conductor");
                    // The message's detalle value "No" is what marks this push as the decline.
                    notification.put("detalle","No");
                    data.put("data",notification);
                    // With null listeners, the push result is ignored, and the cleanup and
                    // navigation below run at once.
                    FcmSendRequest FCM = new FcmSendRequest(this,Request.Method.POST,"https://fcm.googleapis.com/fcm/send", data,null,null);
                    queue.add(FCM);


                }catch(JSONException e){
                    e.printStackTrace();
                }

                dbHelper= new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null,1);
                database = dbHelper.getWritableDatabase();
                // Every row of both tables is deleted, so the declined trip no longer feeds later
                // reads of ViajeConductor.
                database.execSQL("delete from ViajeConductor ");
                database.execSQL("delete from Region ");



                Intent intent = new Intent(this, Conductor_Home.class);
                startActivity(intent);
                // Finishing leads to onDestroy, which releases the already stopped player.
                finish();
                break;
        }
    }

    /**
     * The parameter shadows the passengerId field, so the URL uses the argument and not the stored
     * value.
     */
    public void loadPassengerPhoto(String passengerId){

        dbHelper= new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null,1);
        database = dbHelper.getWritableDatabase();

        Cursor y = database.rawQuery("select api_token from UserConductor ",null);
        if (y != null){
            y.moveToFirst();
            do{
                apiToken = y.getString(0);
            }while(y.moveToNext());
            y.close();
        }

        String passengerProfile = "https://www.driver-service.example/api_transport_driver/passenger/profile?passenger=" + passengerId;
        // Inside this anonymous ImageHolder, "this" is the holder, not the activity, and that
        // holder is what the photo listeners receive.
        JsonObjectRequest getPassengerProfile = new JsonObjectRequest(Request.Method.GET, passengerProfile, null, new ImageHolder() {
            @Override
            public void onResponse(Object response) {
                JSONObject r = (JSONObject) response;
                try {

                    // The photo URL is read from the path passenger.passenger_profile.photo. A
                    // missing key is only printed, and then no image is requested.
                    JSONObject profile = r.getJSONObject("passenger").getJSONObject("passenger_profile");
                    String photoUrl = profile.getString("photo");
                    //codifica los espacios de la URL de la foto
                    photoUrl = photoUrl.replaceAll(" ","%20");
                    // With spaces encoded, a name like "a b.jpg" is requested as "a%20b.jpg".
                    // Passing 0 for both maximum width and height keeps the decoded bitmap at full
                    // size.
                    ImageRequest passengerPhotoRequest = new ImageRequest(photoUrl, new ImageLoadListener(this), 0, 0, ImageView.ScaleType.CENTER, null, new ImageLoadErrorListener(this));
                    VolleySingleton.getInstance(getApplicationContext()).add(passengerPhotoRequest);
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
                // The token read at the top of this method is put into the Authorization header
                // when Volley sends the request.
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type","application/json");
                headers.put("Authorization",apiToken);
                return headers;
            }
        };
        VolleySingleton.getInstance(this).add(getPassengerProfile);
    }

    /** The profile listener of loadPassengerPhoto; the photo listeners reach this screen through it. */
    public abstract class ImageHolder implements Response.Listener {
        /**
         * Fixed at construction to the RespuestMessaging instance whose code created the holder.
         */
        public final RespuestMessaging messaging = RespuestMessaging.this;
    }
}
