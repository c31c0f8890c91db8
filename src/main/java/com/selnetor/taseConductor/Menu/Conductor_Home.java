/*
 * Runs the driver's home screen: a map that follows the device's position, an online/offline
 * switch and a bottom navigation bar. The local SQLite database BDtaxiConductor supplies the
 * driver's email, phone, token and status. online() and disabled() report the switch state to the
 * server with a PUT, and copy it into UserConductor only after a successful reply. registrarFire()
 * writes the driver's id and position under Driver in Firebase, and a thread started by
 * actualizar() repeats that write every 150 seconds until stop() clears ejec. regiones() posts the
 * position to a coverage endpoint and stores the returned regions, or takes the driver offline
 * when the call fails.
 */
package com.selnetor.taseConductor.Menu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.database.DatabaseHelper;
import app.network.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.selnetor.taseConductor.Models.UserConductor_Data;
import com.selnetor.taseConductor.Models.UserData;
import com.selnetor.taseConductor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map callback. The onClick it implements does nothing, so the switch's behavior
 * comes only from the checked-change listener set in onCreate.
 */
@Keep
public class Conductor_Home extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Null until onMapReady runs; GpsListener and onRequestPermissionsResult read it.
     */
    public GoogleMap mMap;
    public SupportMapFragment mapFragment;

    public String email2;
    public String phone2;
    /**
     * Sent unchanged as the Authorization header. online(), disabled() and regiones() reload it
     * from UserConductor before each request.
     */
    public String apitoken;
    public DatabaseReference databaseReference;
    public FusedLocationProviderClient mFusedLocationClient;
    public Location location;
    /**
     * With log, holds the last position, 0.0 until one is known. actualizaUbicacionUser writes it
     * when an address is found, GpsListener writes it on every fix, and regiones() posts it.
     */
    public double lat = 0.0;
    public double log = 0.0;
    public Switch swichtt;


    public String ema;
    public String pho;
    public String id_g;
    public String center_lat;
    public String center_long;
    public String radio;
    public String regionRegistrar;
    public String costokm;

    /**
     * Status of the last ViajeConductor row, read when the home tab is tapped.
     */
    public String status;
    public String first;
    public String second;
    public String google_id;

    /**
     * Payload written to Firebase under Driver/<id>. registrarFire is the only method here that
     * sets its id, and enviarDatosDriver writes only when the stored google_id equals that id.
     */
    public UserConductor_Data userDriver = new UserConductor_Data();
    public UserData user2 = new UserData();

    public LocationManager locationManager;
    public Conductor_Home.GpsListener gpsLocListener;
    public String inf;
    public Marker marcador2;
    public TextView Swiccc;
    /**
     * Holds "T" or "F" from UserConductor; onCreate reads it once to restore the switch.
     */
    public String estatusdelchofer;
    public ArrayList<Double> array = new ArrayList<>();


    /**
     * First address line of the last position that geocoded successfully.
     */
    public String ubicacion1;

    public SQLiteDatabase dbW;
    public DatabaseHelper usdbh;


    /**
     * Replaces the default back action with a confirmation dialog. super is never called, so back
     * closes the screen only through the Si button, and setCancelable(false) stops taps outside
     * the dialog from dismissing it.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(Conductor_Home.this);
        dialogo.setCancelable(false);
        dialogo.setTitle("Cerrar Tase");
        dialogo.setMessage("¿Desea cerrar la Aplicacion?");

        dialogo.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialogo.show();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen no longer follows the GPS nor sends its position.
        stop();
        // The manager is fetched again here rather than relying on an earlier method having set
        // the field.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locListener);
        // gpsLocListener exists only after onMapReady has run, hence the null check; locListener
        // is created with the activity and always exists.
        if (gpsLocListener != null) locationManager.removeUpdates(gpsLocListener);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Shifts the map's controls and centering down by 400 pixels from the top.
        mMap.setPadding(0, 400, 0, 0);

        Calendar calendar = Calendar.getInstance();
        // Hour and minute are joined into a decimal string: 20:15 gives "20.15", which parses to
        // 20.15 and gets the night style; 6:40 gives 6.4, also night; 19:00 gives 19.0, which is
        // not above 19, so the normal map is used.
        String clockText = calendar.get(Calendar.HOUR_OF_DAY) +
                "." + calendar.get(Calendar.MINUTE);
        double clockValue = Double.parseDouble(clockText);

        if (clockValue > 19 || clockValue < 7) {
            MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style);
            mMap.setMapStyle(mapStyleOptions);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsLocListener = new Conductor_Home.GpsListener();
        gpsLocListener.homeActivity = this;

        // startActivity does not block, so the method goes on and registers listeners while the
        // settings screen is open.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
            mMap.setMyLocationEnabled(true);

        } else {
            mMap.setMyLocationEnabled(false);

        }

        // Either fine or coarse permission is enough to go on. When neither is granted, the method
        // returns before any listener is registered, so the map follows the position only once the
        // permission is granted and onMapReady runs again.
        if (ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this
                    , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                    , 15000);

            return;
        }


        // Both providers feed the same listener with a 0 ms interval and a 0 m distance, so every
        // fix from either one moves the camera.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, gpsLocListener);


        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, gpsLocListener);

        // MiUbicacion adds a separate 15-second GPS subscription that only updates lat, log and
        // the address.
        MiUbicacion();
        locationStart();


    }

    /**
     * Repeats the settings and permission checks with request code 10000;
     * onRequestPermissionsResult treats it like 15000 and runs onMapReady again.
     */
    private void locationStart() {
        LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        if (!mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }
        if (ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this
                    , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                    , 10000);
        }

    }

    /**
     * Deletes every row of ViajeConductor. onCreate calls it last, after the other setup calls.
     */
    public void ELiminarTable() {
        usdbh = new DatabaseHelper(this, "BDtaxiConductor", null, 1);
        dbW = usdbh.getWritableDatabase();
        dbW.execSQL("delete from ViajeConductor");
        dbW.close();

    }

    /**
     * Passes GPS fixes to actualizaUbicacionUser; it is registered in MiUbicacion and removed in
     * onDestroy.
     */
    public LocationListener locListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            actualizaUbicacionUser(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Without either location permission it returns silently and leaves the prompt to onMapReady.
     * The last known GPS fix, which may be null, seeds the address at once; after that, updates
     * arrive at most every 15000 ms.
     */
    public void MiUbicacion() {

        if (ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        actualizaUbicacionUser(location);

        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 0, locListener);

    }

    /**
     * lat and log change only when the geocoder returns at least one address. A null location, a
     * zero coordinate, an empty result or an IOException leaves them as they were.
     * Geocoder.getFromLocation blocks the calling thread until it answers.
     */
    private void actualizaUbicacionUser(Location location) {
        if (location != null) {
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                try {
                    Geocoder geocoder =
                            new Geocoder(this);
                    List<Address> list =
                            geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (!list.isEmpty()) {
                        Address DirCalle = list.get(0);
                        ubicacion1 = DirCalle.getAddressLine(0);
                        lat = location.getLatitude();
                        log = location.getLongitude();


                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Marks the home tab selected before attaching the listener. Every branch returns false, so
     * the bar keeps its highlight while the chosen screen opens.
     */
    public void Navigation() {
        BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
        navigationView.setSelectedItemId(R.id.nav_home);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        // The home tab routes by the last trip row's status: "P" opens MyTrip, "T"
                        // opens MarcarRutaFinal, and no trip rows or a null status restart this
                        // screen. Any other status stays here.
                        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
                        dbW = usdbh.getWritableDatabase();

                        Cursor c3 = dbW.rawQuery("select count(*) from  ViajeConductor", null);

                        c3.moveToFirst();

                        if(c3.getInt(0) > 0){
                            Cursor c2 = dbW.rawQuery("select status from ViajeConductor ", null);
                            if (c2!= null){
                                c2.moveToFirst();
                                // The do-while overwrites status on each row, so the last row
                                // returned wins.
                                do {
                                    status = c2.getString(0);
                                } while (c2.moveToNext());
                                c2.close();
                            }

                            if ("P".equals(status)){
                                startActivity(new Intent(Conductor_Home.this, MyTrip.class));
                                finish();
                            }
                            if ("T".equals(status)){
                                startActivity(new Intent(Conductor_Home.this, MarcarRutaFinal.class));
                                finish();
                            }
                            if (status == null){
                                startActivity(new Intent(Conductor_Home.this, Conductor_Home.class));
                                finish();
                            }

                        }else{
                            startActivity(new Intent(Conductor_Home.this, Conductor_Home.class));
                            finish();
                        }

                        return false;
                    case R.id.nav_historial:
                        // Leaving for another tab ends the Firebase update loop first.
                        stop();
                        startActivity(new Intent(getBaseContext(), DriverHistory.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();
                        break;
                    case R.id.nav_confiracion:
                        stop();
                        startActivity(new Intent(getBaseContext(), ConfigDriver.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();
                        break;
                    case R.id.nav_ayuda:
                        stop();
                        startActivity(new Intent(getBaseContext(), DriverHelp.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();
                        break;
                }

                return false;
            }
        });
    }


    /**
     * Loop flag shared by the UI thread and the update thread; volatile makes the write in stop()
     * visible to the loop.
     */
    public volatile boolean ejec = true;

    /**
     * Starts a plain thread that sleeps 150000 ms (2.5 minutes), then pushes the position, and
     * repeats while ejec is true. The flag is checked only after each send, so a stop() during the
     * sleep still lets one more send run. Each call starts a new thread.
     */
    public void actualizar() {

        final Runnable r = new Runnable() {
            public void run() {
                while (ejec) {
                    try {

                        Thread.sleep(150000);
                        enviarDatosDriver();

                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop carries on while ejec stays true.
                        e.printStackTrace();
                    }
                }
            }
        };

        new Thread(r).start();

    }

    /**
     * Tells the server the driver is off duty (ondrive "F"). Email, phone and token come from the
     * first UserConductor row and are kept in fields for the request.
     */
    public void disabled() {

        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        dbW = usdbh.getWritableDatabase();

        Cursor c2 = dbW.rawQuery("select email,phone,api_token from UserConductor limit 1", null);

        if (c2 != null) {
            c2.moveToFirst();
            do {
                ema = c2.getString(0);
                pho = c2.getString(1);
                apitoken = c2.getString(2);

            } while (c2.moveToNext());
            c2.close();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("email", ema);
            json.put("phone", pho);
            json.put("ondrive", "F");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                "https://api.rideservice.example/api_transport_driver/drive/ondrive", json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                            // The local status becomes 'F' only after a successful reply. After an
                            // error it stays as it was, and the next onCreate restores the earlier
                            // switch state.
                            usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
                            dbW = usdbh.getWritableDatabase();
                            dbW.execSQL("update UserConductor set estatuschofer='F'");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls getHeaders when it sends the request, so apitoken is read at that
                // moment rather than when the request was built.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", apitoken);
                return headers;
            }
        };

        VolleySingleton.getInstance(Conductor_Home.this).add(request);
    }


    /**
     * Runs on the actualizar thread. If UserConductor is empty it ends the loop with stop();
     * otherwise it reads google_id and overwrites Driver/<id> in Firebase with the last GPS fix.
     */
    @Keep
    public void enviarDatosDriver() {

        if (ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // The loop thread keeps its own connection, so closing it leaves the UI thread's dbW open.
        DatabaseHelper usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        SQLiteDatabase dbW = usdbh.getWritableDatabase();

        Cursor c3 = dbW.rawQuery("select count(*) from UserConductor", null);

        c3.moveToFirst();
        if (c3.getInt(0) > 0) {
            Cursor c2 = dbW.rawQuery("select google_id from UserConductor limit 1",
                    null);
            if (c2 != null) {
                c2.moveToFirst();
                do {
                    google_id = c2.getString(0);

                } while (c2.moveToNext());
                c2.close();
                dbW.close();
            }

            databaseReference = FirebaseDatabase.getInstance().getReference();


            // A missing fix or a zero coordinate skips this round; the loop tries again 150
            // seconds later.
            if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {

                // Only registrarFire in this class sets userDriver's id, so this write follows an
                // earlier registrarFire for the same google_id.
                if (google_id.equals(userDriver.getId())) {
                    userDriver.setLatitud(location.getLatitude());
                    userDriver.setLongitud(location.getLongitude());
                    DatabaseReference driverRef = databaseReference.child("Driver")
                            .child(userDriver.getId());
                    driverRef.setValue(userDriver);
                }
            }
        } else {
            stop();

        }

    }

    /**
     * Publishes the first position to Firebase and sets userDriver's id, which enviarDatosDriver
     * later compares against. Without a permission or a non-zero last GPS fix nothing is written,
     * and onCreate is its only caller here, so the id then stays as it was.
     */
    @Keep
    public void registrarFire() {

        databaseReference = FirebaseDatabase.getInstance().getReference();

        if (ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }


        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        actualizaUbicacionUser(location);

        if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0) {

            usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
            dbW = usdbh.getWritableDatabase();

            Cursor c2 = dbW.rawQuery("select google_id from UserConductor", null);

            if (c2 != null) {
                c2.moveToFirst();
                // With several UserConductor rows, the do-while leaves the last row's google_id.
                do {
                    id_g = c2.getString(0);

                } while (c2.moveToNext());
                c2.close();
            }

            userDriver.setId(id_g);
            userDriver.setLatitud(location.getLatitude());
            userDriver.setLongitud(location.getLongitude());
            DatabaseReference driverRef = databaseReference.child("Driver").child(userDriver.getId());
            driverRef.setValue(userDriver);
        }

    }


    /**
     * GpsListener calls this on each fix. The lookup runs only for non-zero coordinates, and an
     * IOException is just logged.
     */
    public void setLocation(Location loc) {
        //Obtener la direccion de la calle a partir de la latitud y la longitud
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder =
                        new Geocoder(this, Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(
                        loc.getLatitude(), loc.getLongitude(), 1);
                if (!list.isEmpty()) {
                    Address DirCalle = list.get(0);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Appends one Region row per call and stores the values as strings. This class never deletes
     * from Region, so each successful regiones() reply adds its rows again.
     */
    public void guardarValoresRegion(String regionR, String raidius,
                                     String cost_km, String cost_min) {
        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        dbW = usdbh.getWritableDatabase();

        ContentValues valuesp = new ContentValues();
        valuesp.put("regionR", regionR);
        valuesp.put("raidius", raidius);
        valuesp.put("cost_km", cost_km);
        valuesp.put("cost_min", cost_min);
        dbW.insert("Region", null, valuesp);

    }


    /**
     * Receives every network and GPS fix registered in onMapReady. homeActivity must be set before
     * registration, as onMapReady does, because onLocationChanged calls setLocation through it.
     */
    public class GpsListener implements LocationListener {

        public Conductor_Home homeActivity;

        @Override
        public void onLocationChanged(Location location) {

            lat = location.getLatitude();
            log = location.getLongitude();

            // A real fix centers the camera at zoom 16 and enables the switch. After
            // onProviderDisabled or a failed coverage call, the switch stays disabled until such a
            // fix arrives.
            if (lat != 0.0 && log != 0.0) {
                mMap.setMyLocationEnabled(true);
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
                mMap.moveCamera(update);
                swichtt.setEnabled(true);

                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Conductor_Home.this);
            } else {
                mMap.setMyLocationEnabled(false);

            }

            mMap.setMyLocationEnabled(true);
            homeActivity.setLocation(location);
        }

        /**
         * Turning off either provider forces the driver offline. When the switch was on,
         * setChecked(false) also fires its listener, which calls disabled() itself, so two
         * off-duty PUTs can be sent.
         */
        @Override
        public void onProviderDisabled(String provider) {

            swichtt.setChecked(false);
            swichtt.setEnabled(false);
            disabled();
            Swiccc.setText("Desconectado");
            mMap.setMyLocationEnabled(false);

            // Shows a custom toast with a car image in the middle of the screen.
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.toastregister,
                    (ViewGroup) findViewById(R.id.toast_root));

            // Definimos el TextView.
            TextView text = (TextView) layout.findViewById(R.id.toast_text);
            ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
            text.setText("Tu Gps ha sido Desactivado");
            image.setImageResource(R.drawable.car);

            @SuppressLint("ShowToast") Toast toast1 =
                    new Toast(getApplicationContext());
            toast1.setGravity(Gravity.CENTER, 0, 0);
            toast1.setDuration(Toast.LENGTH_SHORT);
            toast1.setView(layout);

            toast1.show();

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conductor__home);
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Swiccc = (TextView) findViewById(R.id.swiccc);


        swichtt = (Switch) findViewById(R.id.switch1);
        swichtt.findViewById(R.id.switch1).setOnClickListener(this);
        mFusedLocationClient = new FusedLocationProviderClient(this);

        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        dbW = usdbh.getWritableDatabase();

        Cursor c4 = dbW.rawQuery("select estatuschofer from UserConductor", null);

        if (c4 != null) {
            c4.moveToFirst();
            do {
                estatusdelchofer = (c4.getString(0));

            } while (c4.moveToNext());
            c4.close();
        }

        // Any value other than "T" or "F" leaves the switch as laid out and calls neither online()
        // nor disabled().
        if (estatusdelchofer.equals("F")) {
            swichtt.setChecked(false);
            Swiccc.setText("Desconectado");
            disabled();

        }
        if (estatusdelchofer.equals("T")) {
            swichtt.setChecked(true);
            Swiccc.setText("Conectado");
            online();

        }

        // The listener is attached after the initial setChecked calls, so restoring the saved
        // state does not fire it, and online() or disabled() runs only once.
        swichtt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean estadoSwitch) {
                //cuando se encuentre encendido el swtch cambiara a conectado

                String info;
                if (estadoSwitch) {
                    online();
                    info = "Conectado";
                    Swiccc.setText(info);


                } else if (!estadoSwitch) {

                    disabled();
                    info = "Desconectado";
                    Swiccc.setText(info);

                } else {

                    return;
                }

                // mapFragment is assigned further down in onCreate. The listener fires only after
                // onCreate returns, and by then the field is set.
                Snackbar.make(mapFragment.getView(), info, BaseTransientBottomBar.LENGTH_SHORT).show();

            }

        });

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        Navigation();
        // registrarFire runs before actualizar, so userDriver's id is set before the loop's first
        // send 150 seconds later.
        registrarFire();
        actualizar();
        regiones();
        ELiminarTable();


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both request codes lead back to onMapReady with the saved map, which now passes its
     * permission check and registers the listeners. A denial does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 15000 || requestCode == 10000) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                onMapReady(mMap);

        }
    }

    /**
     * Counterpart of disabled() with ondrive "T"; the local estatuschofer becomes 'T' only after a
     * successful reply.
     */
    public void online() {

        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        dbW = usdbh.getWritableDatabase();

        Cursor c2 = dbW.rawQuery("select email,phone,api_token from UserConductor limit 1",
                null);
        if (c2 != null) {
            c2.moveToFirst();
            do {
                ema = c2.getString(0);
                pho = c2.getString(1);
                apitoken = c2.getString(2);

            } while (c2.moveToNext());
            c2.close();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("email", ema);
            json.put("phone", pho);
            json.put("ondrive", "T");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                "https://api.rideservice.example/api_transport_driver/drive/ondrive", json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                            usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
                            dbW = usdbh.getWritableDatabase();
                            dbW.execSQL("update UserConductor set estatuschofer='T'");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", apitoken);
                return headers;
            }
        };

        VolleySingleton.getInstance(Conductor_Home.this).add(request);
    }

    /**
     * Posts the driver's email, phone and position to the coverage endpoint. The coordinates come
     * from lat and log, which actualizaUbicacionUser has just updated if this fix geocoded;
     * otherwise they keep older values, or 0.0. On success every returned region is stored. On any
     * error the switch is disabled, disabled() is sent and the Fuera de Cobertura toast is shown.
     */
    public void regiones() {
        if (ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        actualizaUbicacionUser(location);
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {

            usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
            dbW = usdbh.getWritableDatabase();

            Cursor c2 = dbW.rawQuery("select api_token, email, phone from UserConductor limit" +
                    " 1", null);
            if (c2 != null) {
                c2.moveToFirst();
                do {
                    apitoken = c2.getString(0);
                    email2 = c2.getString(1);
                    phone2 = c2.getString(2);


                } while (c2.moveToNext());
                c2.close();
            }


            JSONObject json = new JSONObject();
            try {
                json.put("email", email2);
                json.put("phone", phone2);
                json.put("lat", lat);
                json.put("long", log);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("Respuesta", String.valueOf(json));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://api.rideservice.example/api_transport_driver/region/coverage", json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Each entry must contain every key read below, since getString
                                // throws on a missing key. A JSONException stops the loop, and
                                // rows already inserted are kept.
                                JSONArray regionsArray = response.getJSONArray("region");

                                for (int i = 0; i < regionsArray.length(); i++) {
                                    JSONObject jsonObject = regionsArray.getJSONObject(i);

                                    regionRegistrar = jsonObject.getString("region");
                                    String name = jsonObject.getString("name");
                                    String state = jsonObject.getString("state");
                                    String city = jsonObject.getString("city");
                                    center_lat = jsonObject.getString("center_lat");
                                    center_long = jsonObject.getString("center_long");
                                    radio = jsonObject.getString("radius_km");
                                    costokm = jsonObject.getString("cost_km");
                                    String cost_min = jsonObject.getString("cost_min");
                                    String driver_region_distance =
                                            jsonObject.getString("driver_region_distance");


                                    guardarValoresRegion(regionRegistrar, radio, costokm, cost_min);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    swichtt.setEnabled(false);
                    disabled();
                    LayoutInflater inflater = getLayoutInflater();
                    @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.toastregister,
                            (ViewGroup) findViewById(R.id.toast_root));

                    // Definimos el TextView.
                    TextView text = (TextView) layout.findViewById(R.id.toast_text);
                    ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
                    text.setText("Fuera de Cobertura");
                    image.setImageResource(R.drawable.car);

                    @SuppressLint("ShowToast") Toast toast1 =
                            new Toast(getApplicationContext());
                    toast1.setGravity(Gravity.CENTER, 0, 0);
                    toast1.setDuration(Toast.LENGTH_LONG);
                    toast1.setView(layout);

                    toast1.show();


                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", apitoken);
                    return headers;
                }
            };

            VolleySingleton.getInstance(Conductor_Home.this).add(request);
        }

    }


    /**
     * Only clears the flag. The loop thread sees the change after its current sleep and send.
     */
    public void stop() {
        ejec = false;

    }

}
