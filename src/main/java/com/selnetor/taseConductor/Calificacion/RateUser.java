/*
 * Shows the passenger of the current trip and sends the driver's rating of them. onCreate reads
 * the passenger's name, phone and photo path from the local ViajeConductor table, fills the labels
 * and queues a Volley request for the photo. If a location permission is granted, it also stores
 * the last GPS fix. When the send button is pressed, onClick reads the API token and trip id from
 * SQLite at that moment. It then builds a JSON body with the trip id, the whole-star rating and
 * the trimmed comment, and queues an authorized PUT whose reply goes to the EndTrip listener
 * classes.
 */
package com.selnetor.taseConductor.Calificacion;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import app.database.DatabaseHelper;
import app.travel.rating.AuthRateRequest;
import app.travel.rating.EndTripErrorListener;
import app.travel.rating.EndTripListener;
import app.network.VolleySingleton;

import com.selnetor.taseConductor.Models.UserConductor_Data;
import com.selnetor.taseConductor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RateUser extends AppCompatActivity implements View.OnClickListener {

    RatingBar ratingBar;
    TextView commentText;
    TextView nameText;
    TextView phoneText;
    Button rateButton;
    private CircleImageView profileImage;

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;


    public String endTravelId;
    public String endPassengerId;
    public String endLong;
    public String endLat;

    String ratingValue;
    String commentValue;
    public String apiToken;
    public String startLong;

    String travelId;

    public String email;
    public String phone;

    public String endAddress;
    public String endDate;
    public String startLat;

    public Location lastLocation;
    public double latitude;
    public double longitude;

    public RateUser() {
        new UserConductor_Data();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_user);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        rateButton = (Button) findViewById(R.id.buttonEnviarcal);
        // Calling findViewById on the button with its own id returns the button itself, so this
        // activity becomes rateButton's click listener, and onClick tells the click apart by that
        // same id.
        rateButton.findViewById(R.id.buttonEnviarcal).setOnClickListener(this);
        commentText = (TextView) findViewById(R.id.textcomentario);
        profileImage= (CircleImageView) findViewById(R.id.imagenperfil);
        nameText = (TextView) findViewById(R.id.ratenombre);
        phoneText = (TextView) findViewById(R.id.ratephone);
        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();
        // Every row of ViajeConductor is read (none when the trip is already cleared). Each pass
        // overwrites the labels and queues another image request, so the last row's name and phone
        // are the ones left on screen.
        Cursor cu = database.rawQuery("select first_name,last_name,email,phone,length_years, photo from ViajeConductor ", null);
        if (cu != null) {
            while (cu.moveToNext()) {
                // recogemos los datos del viaje
                String firstName=cu.getString(0);
                String lastName=cu.getString(1);
               cu.getString(2);
               String phone=cu.getString(3);
               cu.getString(4);
                String photoUrl=cu.getString(5);

                nameText.setText(firstName+" "+lastName);

                phoneText.setText(phone);

                // Spaces in the stored photo path are escaped so Volley receives a valid URL, e.g.
                // "fotos/mi foto.jpg" becomes "fotos/mi%20foto.jpg"; no other character is
                // changed.
                String url = photoUrl.replaceAll(" ", "%20");
                // imagen
                ImageRequest imageReq = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        //cambiar el icono con el que nos retorne
                        Bitmap b = response;
                        // Volley delivers the bitmap on the main thread, so the view can be
                        // updated directly here.
                        profileImage.setImageBitmap(b);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER, null,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //en caso de error mostrar un aviso
                                Toast.makeText(RateUser.this, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
                            }
                        });
                // The labels are already set at this point, while the image may arrive after
                // onCreate has returned.
                VolleySingleton.getInstance(getApplicationContext()).add(imageReq);


            }
            // cerramos el cursor
            cu.close();
        }
        //getting the last location from GPS
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            // Without fine or coarse location permission the method ends here and lastLocation
            // stays null; this class makes no permission request.
            return;
        }
        LocationManager manager= (LocationManager) getSystemService(LOCATION_SERVICE);
        // This returns the GPS provider's cached fix without waiting for a new one, so it is null
        // when the device has no recent GPS position.
        lastLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onClick(View view) {
        // Only the send button is registered with this listener; any other id matches no case and
        // nothing happens.
        switch (view.getId()){
            case R.id.buttonEnviarcal:


                // The database is reopened on every press and the fields are overwritten, so the
                // token and trip id reflect the tables at click time rather than at onCreate.
                dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
                database = dbHelper.getWritableDatabase();
                // The do-while after moveToFirst walks every UserConductor row, leaving apiToken
                // holding the last row's token.
                Cursor c = database.rawQuery("select api_token  from UserConductor ", null);
                if (c != null) {
                    c.moveToFirst();
                    do {
                        // recogemos el dato que nos muestre la columna.
                        apiToken = c.getString(0);
                    } while (c.moveToNext());
                    // cerramos el cursor
                    c.close();
                }


                // This loop reads nothing on an empty table, so travelId keeps its earlier value,
                // which is null on the first press.
                Cursor cT = database.rawQuery("select travel  from ViajeConductor ", null);
                if (cT != null) {
                    while (cT.moveToNext()) {
                        // recogemos el dato que nos muestre la columna.
                        travelId = cT.getString(0);
                    }
                    // cerramos el cursor
                    cT.close();
                }



                // The bar's float rating is rounded half up to a whole number and sent as text,
                // e.g. 3.5 stars gives "4" and 2.4 gives "2".
                ratingValue = String.valueOf(Math.round(ratingBar.getRating()));


                // Leading and trailing spaces are removed, so a blank box sends an empty string.
                commentValue = commentText.getText().toString().trim();



                JSONObject jsonBody=new JSONObject();
                try {
                    jsonBody.put("travel", travelId);
                    jsonBody.put("passenger_rate", ratingValue);
                    jsonBody.put("passenger_comments", commentValue);

                } catch (JSONException e) {
                    // A failed put is only logged, and the request below is still sent with
                    // whatever fields were added.
                    e.printStackTrace();
                }


                // The request is sent as PUT with this activity as context; success and failure
                // are handed to EndTripListener and EndTripErrorListener, each built around this
                // activity.
                AuthRateRequest rateRequest = new AuthRateRequest(RateUser.this, Request.Method.PUT, "https://www.driver-api.example/api_transport_driver/rate/travel_rate", jsonBody,
                        new EndTripListener(RateUser.this), new EndTripErrorListener(RateUser.this));

                // Queuing is asynchronous and onClick returns at once, so each further press
                // before a reply queues another rating request.
                VolleySingleton.getInstance(getBaseContext()).add(rateRequest);
                break;
        }
    }
}
