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
import app.taxi.driver.notification.CancelTripRequest;
import app.notification.PassengerProfileListener;
import app.notification.PhotoErrorListener;
import app.notification.PhotoResponseListener;
import app.notification.ProfileErrorListener;
import app.notification.ProfileRequest;
import app.notification.TravelInfoErrorListener;
import app.notification.TravelInfoListener;
import app.notification.TravelInfoRequest;

import b.b.k.i;

import c.a.b.p;
import c.a.b.q;
import c.a.b.v;
import c.a.b.x.g_2;
import c.a.b.x.h_2;

import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for an incoming ride offer. It rings and vibrates, shows the fare and trip details, and
 * lets the driver accept or refuse.
 */
public class NotificationResponse extends i implements View.OnClickListener {

    public DatabaseHelper bda;
    public SQLiteDatabase db;
    public TextView distancia,total,origen,direccion,tiempo;

    public MediaPlayer notification;
    public String current_travel, travel, token, google_user, id_passenger_profile, user_name,
            email_conductor, telefono_conductor;

    public CircleImageView profile_photo;

    public Button aceptar, cancelar;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Accepting stops the looping ring started in onCreate, then sends the passenger
            // profile lookup and the accept call.
            case R.id.botonAceptar:

                    //Confirmación del Conductor
                    notification.stop();

                    bda = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
                    db = bda.getWritableDatabase();

                    // Trip id, passenger trip id and push target come from the last ViajeConductor
                    // row. The driver's email, phone and token come from the last UserConductor
                    // row.
                    Cursor cd = db.rawQuery("select travel, travel_pass,google_user from ViajeConductor ", null);


                    if(cd!=null ){
                        cd.moveToFirst();
                        do{
                            travel = cd.getString(0);
                            id_passenger_profile = cd.getString(1);
                            google_user = cd.getString(2);
                        }while(cd.moveToNext());
                        cd.close();
                    }

                    Cursor cv = db.rawQuery("select email, phone,api_token from UserConductor ", null);


                    if(cv!=null ){
                        cv.moveToFirst();
                        do{
                            email_conductor = cv.getString(0);
                            telefono_conductor = cv.getString(1);
                            token = cv.getString(2);
                        }while(cv.moveToNext());
                        cv.close();
                    }

                    // Body of the accept call, with keys travel, travel_passenger, driver_email
                    // and driver_phone.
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
                    final String user = id_passenger_profile;

                    bda = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
                    db = bda.getWritableDatabase();
                    Cursor ca = db.rawQuery("select api_token from UserConductor ", null);

                    if(ca!=null ){
                        ca.moveToFirst();
                        do{
                            token = ca.getString(0);
                        }while(ca.moveToNext());
                        ca.close();
                    }

                    //Request GetProfile
                    String URL_LOGIN = "https://www.driver-api.example/api_transport_driver/passenger/profile?passenger="+user;

                    //Request jsonObject
                    ProfileRequest jsonObjectRequest = new ProfileRequest(this, 0, URL_LOGIN, null,

                            new PassengerProfileListener(NotificationResponse.this), new ProfileErrorListener(NotificationResponse.this));


                    a.a.a.a.a_2.b(NotificationResponse.this).a(jsonObjectRequest);


                    AcceptRideRequest jsonRequest = new AcceptRideRequest(NotificationResponse.this, 1,
                            "https://www.driver-api.example/api_transport_driver/travel/accept",confirmar,
                            new AcceptRideListener(NotificationResponse.this),
                            new AcceptRideErrorListener(NotificationResponse.this));

                    a.a.a.a.a_2.b(NotificationResponse.this).a(jsonRequest);


                break;

            case R.id.buttonCancelar:

                // Stops the ring, which otherwise loops until a button is pressed.
                notification.stop();

                bda = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
                db = bda.getWritableDatabase();

                // google_user must be read before the trip rows are deleted below, because it is
                // the push target.
                Cursor cc = db.rawQuery("select google_user from ViajeConductor ", null);


                if(cc!=null ){
                    cc.moveToFirst();
                    do{
                        google_user = cc.getString(0);
                    }while(cc.moveToNext());
                    cc.close();
                }

                p notificacion = a.a.a.a.a_2.b(getApplicationContext());
                JSONObject data = new JSONObject();

                try {
                    data.put("to", google_user);

                    JSONObject nota = new JSONObject();
                    nota.put("titulo","Tase Conductor");
                    // The refusal is sent as detalle "No" under the same title used for the
                    // end-of-trip push.
                    nota.put("detalle","No");

                    data.put("data", nota);

                    CancelTripRequest response = new CancelTripRequest(this, 1,
                            "https://fcm.googleapis.com/fcm/send",data,null,null);

                    notificacion.a(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                bda = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
                db = bda.getWritableDatabase();
                // Clearing ViajeConductor and Region drops the refused trip, so later reads of
                // these tables find no pending trip.
                db.execSQL("delete from ViajeConductor ");
                db.execSQL("delete from Region ");

                // Home opens and this screen closes, so back navigation does not return to the
                // offer.
                Intent cancelarOrden = new Intent(this, Conductor_Home.class);
                startActivity(cancelarOrden);
                finish();

                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_response);

        origen = findViewById(R.id.txtOriginii);
        direccion= findViewById(R.id.txtAddres);
        aceptar = findViewById(R.id.botonAceptar);
        cancelar = findViewById(R.id.buttonCancelar);
        distancia = findViewById(R.id.respuestadistancia);
        tiempo = findViewById(R.id.respuestatiempo);
        total = findViewById(R.id.respuestatotal);
        profile_photo = findViewById(R.id.map_image);


        cancelar.findViewById(R.id.buttonCancelar).setOnClickListener(this);
        aceptar.findViewById(R.id.botonAceptar).setOnClickListener(this);

        notification = MediaPlayer.create(NotificationResponse.this, R.raw.notification);
        // Looping keeps the ring going until stop() is called in onClick.
        notification.setLooping(true);
        notification.start();


        bda = new DatabaseHelper(NotificationResponse.this, "BDtaxiConductor",null, 1);
        db = bda.getWritableDatabase();
        Cursor cursor = db.rawQuery("select travel, total from ViajeConductor", null);


        if(cursor!=null ){
            cursor.moveToFirst();
            do{
                current_travel=cursor.getString(0);
                String total_monto = cursor.getString(1);
                // The text is set for each row, so the last row wins. For example, a total of "12"
                // reads "$12 Aprox.".
                total.setText("$"+total_monto+" Aprox.");

            }while(cursor.moveToNext());
            cursor.close();
        }
        Vibrator vibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 5000 ms, that is 5 s.
        vibrator.vibrate(5000);

        // current_travel must be read above before this URL is built. status=S is passed as is.
        final String viaje = "https://www.driver-api.example/api_transport_driver/travel/details?travel="+current_travel+"&status=S";
        bda = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
        db = bda.getWritableDatabase();

        Cursor cv = db.rawQuery("select api_token from UserConductor ", null);

        if(cv!=null ){
            cv.moveToFirst();
            do{
                token = cv.getString(0);
            }while(cv.moveToNext());

            cv.close();
        }

        TravelInfoRequest travelInfoRequest = new TravelInfoRequest(this, 0,viaje,
                null, new TravelInfoListener(this), new TravelInfoErrorListener(this));
        a.a.a.a.a_2.b(NotificationResponse.this).a(travelInfoRequest);


    }

    /**
     * Looks up the passenger's profile with the stored token, then loads the photo from the URL in
     * the reply.
     */
    public void loadPassengerProfile(String userName) {
        bda = new DatabaseHelper(getBaseContext(), "BDtaxiConductor",null, 1);
        db = bda.getWritableDatabase();
        Cursor ca = db.rawQuery("select api_token from UserConductor ", null);


        if(ca!=null ){
            ca.moveToFirst();
            do{
                token = ca.getString(0);
            }while(ca.moveToNext());
            ca.close();
        }

        String url = "https://www.driver-api.example/api_transport_driver/passenger/profile?passenger="+userName;

        h_2 travelCanceled = new h_2(0, url, null,
                new q.b_2() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject jsonEnviar = (JSONObject) response;
                        try {

                            // Expected reply shape is
                            // {"passenger":{"passenger_profile":{"photo":...}}}.
                            JSONObject passenger_profile = jsonEnviar.getJSONObject("passenger");

                            JSONObject data = passenger_profile.getJSONObject("passenger_profile");

                            String photo = data.getString("photo");
                            // Only spaces in the photo URL are encoded. For example, "fotos/mi
                            // foto.jpg" becomes "fotos/mi%20foto.jpg", and other characters stay
                            // as they are.
                            photo = photo.replaceAll(" ","%20");

                            // Inside this anonymous listener, this refers to the listener object,
                            // not the activity, and that is what the photo listeners receive.
                            a.a.a.a.a_2.b(NotificationResponse.this.getApplicationContext())
                                    .a(new g_2(photo, new PhotoResponseListener(this),
                                            0, 0, ImageView.ScaleType.CENTER, null, new PhotoErrorListener(this)));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new q.a_2() {
                    @Override
                    public void onErrorResponse(v error) {

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String>  params = new HashMap<>();
                params.put("Content-Type", "application/json");
                // Authorization carries the raw api_token read just above.
                params.put("Authorization", token);

                return params;
            }};
        a.a.a.a.a_2.b(NotificationResponse.this).a(travelCanceled);
    }

}
