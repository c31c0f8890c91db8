/*
 * Runs the driver's screen while they drive to pick up a passenger, reading the active trip from
 * the local SQLite table ViajeConductor and the driver's id from UserConductor. onCreate either
 * handles a cancellation extra by clearing the trip, deleting the driver's Firebase node and going
 * home, or binds the views, publishes a first position and starts a background loop. That loop
 * writes the driver's last GPS fix to Firebase "Driver/<id>" every 40 seconds. Once the map is
 * ready, condiciones may start GPS updates; each fix is geocoded, the passenger is looked up in
 * Firebase and a route is requested, and a short enough route shows PickupFragment. The UI thread
 * and the loop thread share the volatile flag ej, which stop() clears.
 */
package com.selnetor.taseConductor.Menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import app.database.DatabaseHelper;
import app.directions.DirectionFinder;
import app.directions.DirectionFinderListener;
import app.directions.Route;
import app.network.VolleySingleton;
import app.pickup.PickupFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnetor.taseConductor.Models.UserConductor_Data;
import com.selnetor.taseConductor.Models.UserData;
import com.selnetor.taseConductor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The three interfaces are the route-result callbacks from DirectionFinder, the map-ready callback
 * and the click handler for the phone text.
 */
@Keep
public class MyTrip extends AppCompatActivity implements DirectionFinderListener, OnMapReadyCallback, View.OnClickListener {

    /**
     * Assigned only in onMapReady; every marker and polyline call depends on it, and the tracking
     * chain only starts from onMapReady through condiciones.
     */
    public GoogleMap mMap;
    /**
     * Emptied in onDirectionFinderStart before each new route request and replaced with a fresh
     * list in onDirectionFinderSuccess.
     */
    public List<Marker> originMarkers  = new ArrayList<Marker>();

    /**
     * Address line of the driver's latest geocoded fix; it becomes the origin of each route
     * request.
     */
    public String ubicacion1;
    public List<Marker> destinationMarkers = new ArrayList<Marker>();
    /**
     * Route lines drawn for the latest directions answer; they are removed when the next request
     * starts, so only one route shows at a time.
     */
    public List<Polyline> polylinePaths = new ArrayList<Polyline>();
    public TextView tvNombreuser, textphone, txtdistanciaa, tvcorreo, ratingBar;
    public String destino,travlepass;
    public String origen,status,codigoV;
    public String distanciaEstimada,distanciaestimadadato,direccionPasajero;
    /**
     * googleid is read only in the cancellation path, googleidUser is the passenger id used in the
     * Firebase query, google_id is read by the loop thread and id_g by registrarFire.
     */
    public String googleid, googleidUser, google_id, id_g, apitoken;
    public CircleImageView profileimage;
    /**
     * Record written to Firebase "Driver/<id>"; registrarFire gives it its id and first
     * coordinates, and enviarDatosDriver later updates the coordinates.
     */
    public UserConductor_Data userDriver = new UserConductor_Data();
    public DatabaseHelper usdbh;
    public SQLiteDatabase dbW;
    public UserData pasajero = new UserData();
    public LocationManager locationManager;
    public Location location;
    public DatabaseReference databaseReference;
    public SupportMapFragment mapFragment;
    /**
     * marcador marks the passenger and marcador2 marks the taxi; each is removed before it is
     * redrawn, so at most one of each is on the map.
     */
    public Marker marcador,marcador2;
    /**
     * Fragment put into R.id.contenedor when the route distance drops to 5 metres or less.
     */
    public PickupFragment codigoR =new PickupFragment();
    /**
     * Last accepted driver fix; both stay 0.0 until actualizaUbicacionUser or registrarFire
     * accepts a non-zero location.
     */
    public double lat = 0.0, log=0.0;
    public Runnable runnable;
    /**
     * The UI thread writes this in stop() and the loop thread in start() reads it; volatile makes
     * the write visible to the loop. Nothing in the class sets it back to true.
     */
    public volatile boolean ej = true;


    /**
     * Back asks for confirmation first; "Si" ends the position loop and closes the screen, and
     * "Cancelar" leaves everything running.
     */
    @Override
    public void onBackPressed(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyTrip.this);
        // parámetros del diálogo: no cancelable, título, mensaje y botones
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Cerrar");
        alertDialog.setMessage("¿Desea cerrar la Aplicacion?");
        alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Clearing the flag before finish lets the loop thread end on its next check
                // instead of outliving the screen.
                stop();
                finish();
            }
        });
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen no longer follows the GPS nor sends its position.
        stop();
        // The manager is fetched again because the locationManager field is only assigned after a
        // location-permission check succeeds.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locListener);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//evita el apagado de la pantalla
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapita);
        mapFragment.getMapAsync(this);
        Bundle datos = this.getIntent().getExtras();
        String cancelar;
        if (datos != null) {
            cancelar = datos.getString("cancelar");
            // Only the exact text "Cancelar Viaje" triggers the teardown; any other value leaves
            // the screen with unbound views.
            if ((cancelar).equals("Cancelar Viaje")) {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toastregister, (ViewGroup) findViewById(R.id.toast_root));
                TextView txtMensaje = (TextView) layout.findViewById(R.id.toast_text);
                ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
                txtMensaje.setText("El Usuario  ha Cancelado el  Viaje");

                image.setImageResource(R.drawable.car);

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();

                // Clearing the trip table first means the home screen and later checks of
                // ViajeConductor find no active trip.
                eliminaTabla();
                databaseReference = FirebaseDatabase.getInstance().getReference();
                Intent intent = new Intent(this, Conductor_Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
                dbW = usdbh.getWritableDatabase();
                // The driver's own id is needed to find the Firebase node to delete; with LIMIT 1
                // the loop below reads a single row.
                Cursor c1 = dbW.rawQuery("select google_id from UserConductor LIMIT 1", null);

                if(c1!=null){
                    c1.moveToFirst();
                    do{
                        googleid = c1.getString(0);

                    } while(c1.moveToNext());
                    c1.close();
                    dbW.close();
                }
                // Writing null to "Driver/<googleid>" removes that node from the Realtime
                // Database, so the driver no longer appears as a published location.
                databaseReference.child("Driver").child(googleid).setValue(null);
                // setFlags overwrites the flags added when the intent was built, so home opens as
                // a new task with the old task cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

        }else{
            // Normal entry: bind the passenger card views, then set up navigation, the first
            // Firebase position, the send loop and the passenger data, in that order.
            txtdistanciaa = (TextView) findViewById(R.id.txtdistanciaa);
            tvNombreuser = (TextView) findViewById(R.id.tvNombreuser);
            tvcorreo = (TextView) findViewById(R.id.tvcorreo);
            ratingBar = (TextView) findViewById(R.id.ratingBar);
            textphone = (TextView) findViewById(R.id.texttelefono);
            // findViewById on a view matches the view itself when the id is its own, so the
            // listener ends up on textphone.
            textphone.findViewById(R.id.texttelefono).setOnClickListener(this);
            profileimage = (CircleImageView) findViewById(R.id.profileimage);
            Navigation();
            // registrarFire must run before start(), because the loop only publishes when the id
            // it reads matches the id that registrarFire put on userDriver.
            registrarFire();
            start();
            visualizarDatos();
        }
    }
    /**
     * The parameters shadow the lat/log fields, so the passenger's coordinates never overwrite the
     * driver's stored fix. The old passenger marker is removed, and the camera jumps to the new
     * one at zoom 16.
     */
    public void agregarMarcador(double lat, double  log) {
        LatLng coordenadas = new LatLng(lat, log);
        CameraUpdate miUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas, 16);
        if (marcador != null) marcador.remove();
        MarkerOptions opciones = new MarkerOptions();
        opciones.position(coordenadas);
        opciones.icon(BitmapDescriptorFactory.fromResource(R.drawable.miubica));
        marcador = mMap.addMarker(opciones);
        mMap.moveCamera(miUbicacion);
    }
    /**
     * Looks up the passenger of the active trip in Firebase and hands each match to the marker and
     * route code. With an empty ViajeConductor table, the send loop is stopped instead.
     */
    public void obtenerUbicacionPasajero(final String ubicacion1) {
        databaseReference = FirebaseDatabase.getInstance().getReference();
        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        dbW = usdbh.getWritableDatabase();
        String sSelectAll = "select count(*) from ViajeConductor";
        Cursor cursor = dbW.rawQuery(sSelectAll, null);
        // count(*) always returns exactly one row, so moveToFirst and getInt(0) have data even for
        // an empty table.
        cursor.moveToFirst();
        int iRows = cursor.getInt(0);
        if (iRows > 0) {
            Cursor c1 = dbW.rawQuery("select google_user from ViajeConductor", null);
            if(c1!=null){
                c1.moveToFirst();
                do{
                    // With several trip rows, the id from the last row is the one kept.
                    googleidUser = c1.getString(0);
                } while(c1.moveToNext());
                c1.close();
            }
            // consulta de "User" ordenada por "id", acotada entre googleidUser y googleidUser
            ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each passenger found is marked on the map and a route is asked for from the
                    // driver's address to the passenger.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // addValueEventListener delivers the current data once and again on each
                        // later change, so the marker and route are refreshed whenever the
                        // passenger's record changes.
                        pasajero = snapshot.getValue(UserData.class);
                        agregarMarcador(pasajero.getLatitud(), pasajero.getLongitud());
                        obtenerUbica(pasajero.getLatitud(), pasajero.getLongitud(), ubicacion1);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            // Bounding the ordered query with the same value at both ends returns only the
            // children whose "id" equals googleidUser.
            databaseReference.child("User").orderByChild("id").startAt(googleidUser).endAt(googleidUser).addValueEventListener(listener);
        }else
        {
            // ej is cleared directly and then again through stop(); either write ends the loop.
            ej = false;
            stop();
        }
    }

    /**
     * Starts following the driver. It returns only when both fine and coarse location are denied,
     * because 0 is PERMISSION_GRANTED. The last known fix is handled at once, and GPS updates are
     * then requested every 15 s with no minimum distance.
     */
    public void MiUbicacion() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation may give null; actualizaUbicacionUser ignores null and zero fixes.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        actualizaUbicacionUser(location);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 0, locListener);
        mMap.setMyLocationEnabled(true);
    }
    /**
     * Only onLocationChanged acts; each fix goes through the same path as the first one in
     * MiUbicacion.
     */
    public LocationListener locListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            actualizaUbicacionUser(location);

        }

        @Override
        public void onProviderDisabled(String arg0) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };



    /**
     * Accepts a fix only when both coordinates are non-zero and stores it in lat/log. It
     * reverse-geocodes the fix to one address; when an address is found, it starts the passenger
     * lookup and route from that address and draws the taxi marker. If the geocoder finds nothing,
     * lat/log still change but the map and route do not.
     */
    private void actualizaUbicacionUser(Location location) {
        if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
            lat = location.getLatitude();
            log = location.getLongitude();

            try {
                Geocoder geocoder = new Geocoder(this);
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (!addressList.isEmpty()) {
                    Address direccion = addressList.get(0);
                    ubicacion1 = direccion.getAddressLine(0);
                    // Every accepted fix starts a new Firebase query and route request from the
                    // new address.
                    obtenerUbicacionPasajero(ubicacion1);
                    LatLng coordenadas = new LatLng(lat, log);
                    CameraUpdate miUbicacion = CameraUpdateFactory.newLatLngZoom(coordenadas, 16);
                    if (marcador2 != null) marcador2.remove();

                    // marcador del taxi orientado según el rumbo y anclado al centro
                    MarkerOptions opciones = new MarkerOptions();
                    opciones.position(coordenadas);
                    // Turning the marker by the fix's bearing points the taxi in its direction of
                    // travel; the 0.5/0.5 anchor keeps the icon centred on the coordinate so
                    // rotation does not shift it.
                    opciones.rotation(location.getBearing());
                    opciones.anchor(0.5f, 0.5f);
                    opciones.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxito));
                    marcador2 = mMap.addMarker(opciones);
                    mMap.moveCamera(miUbicacion);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the bottom bar with home preselected. Help, history and settings stop the send loop
     * and leave; home picks its target from the trip's status.
     */
    public void Navigation()
    {
        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        navigationView.setSelectedItemId(R.id.nav_home);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The listener returns false, so the bar does not show the tapped item as
                // selected; the activity is replaced instead.
                switch(menuItem.getItemId()){
                    case R.id.nav_confiracion:
                        stop();
                        startActivity(new Intent(MyTrip.this,ConfigDriver.class));
                        finish();
                        break;
                    // Home branches on the last row's status: "P" reopens this screen, "T" opens
                    // MarcarRutaFinal, and null or an empty table opens Conductor_Home. Any other
                    // status does nothing. This branch does not change ej.
                    case R.id.nav_home:
                        {
                            usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);;
                            dbW = usdbh.getWritableDatabase();
                            String sSelectAll = "select count(*) from "+" ViajeConductor";
                            Cursor cursor = dbW.rawQuery(sSelectAll, null);
                            cursor.moveToFirst();
                            int iRows = cursor.getInt(0);

                            if (iRows > 0){
                                Cursor c1 = dbW.rawQuery("select status from ViajeConductor ", null);
                                if(c1!=null){
                                    c1.moveToFirst();
                                    do{
                                        status = c1.getString(0);
                                    } while(c1.moveToNext());
                                    c1.close();
                                }

                                if("P".equals(status)){
                                    startActivity(new Intent(getBaseContext(), MyTrip.class));
                                    finish();
                                }
                                if("T".equals(status)){
                                    startActivity(new Intent(MyTrip.this, MarcarRutaFinal.class));
                                    finish();
                                }
                                if(status == null){
                                    Intent i= new Intent(MyTrip.this, Conductor_Home.class);
                                    startActivity(i);
                                    finish();
                                }
                            }else {
                                Intent i= new Intent(MyTrip.this, Conductor_Home.class);
                                startActivity(i);
                                finish();
                            }
                        }break;
                    case R.id.nav_ayuda:
                        stop();
                        Intent intent = new Intent(MyTrip.this, DriverHelp.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.nav_historial:
                        stop();
                        Intent in = new Intent(MyTrip.this, DriverHistory.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(in);
                        finish();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Called once the map is ready. Reads the last row's status and code; status "P" with no code
     * yet starts GPS tracking, and "S" returns to the home screen. Other statuses and an empty
     * table leave the screen idle.
     */
    public void condiciones(){
        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);;
        dbW = usdbh.getWritableDatabase();
        String sSelectAll = "select count(*) from "+"ViajeConductor";
        Cursor cursor = dbW.rawQuery(sSelectAll, null);
        cursor.moveToFirst();
        int iRows = cursor.getInt(0);
        if (iRows > 0){
            Cursor c1 = dbW.rawQuery("select status, codigo from ViajeConductor ", null);
            if(c1!=null){
                c1.moveToFirst();
                do{
                    status = c1.getString(0);
                    codigoV = c1.getString(1);
                } while(c1.moveToNext());
                c1.close();
            }
            if(status.equals("P") && codigoV == null){
                MiUbicacion();
            }else {
                if((status).equals("S")){
                    startActivity(new Intent(this,Conductor_Home.class));
                    finish();
                }
            }
        }

    }


    /**
     * Deletes every row of ViajeConductor, which ends the local record of the active trip.
     */
    public void eliminaTabla(){
        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        dbW = usdbh.getWritableDatabase();
        String sDelete = "delete from "+"ViajeConductor";
        dbW.execSQL(sDelete);
        dbW.close();
    }
    /**
     * Starts a directions request from the driver's address to the passenger's address, with
     * results arriving in the DirectionFinderListener callbacks. If either address is still null,
     * the screen goes home instead.
     */
    public void obtenerValor(String directionStart, String destinationEnd){
        try {
            if (directionStart != null && destinationEnd != null) {
                new DirectionFinder(this, directionStart, destinationEnd).requestDirections();
            } else {
                startActivity(new Intent(this, Conductor_Home.class));
                finish();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the loop thread every 40 s. It reads the driver id and the last GPS fix, and writes
     * new coordinates to "Driver/<id>" only for a non-zero fix whose id matches userDriver's.
     */
    @Keep
    public void enviarDatosDriver()
    {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The stored lat/log fields are not used here; each tick asks the manager for its last GPS
        // fix.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // The loop thread keeps its own connection, so closing it leaves the UI thread's dbW open.
        DatabaseHelper usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);;
        SQLiteDatabase dbW = usdbh.getWritableDatabase();
        Cursor c1 = dbW.rawQuery("select google_id from UserConductor limit 1", null);

        if(c1 !=null){
            c1.moveToFirst();
            do{
                google_id = c1.getString(0);
            } while(c1.moveToNext());
            c1.close();
            dbW.close();
        }
        databaseReference = FirebaseDatabase.getInstance().getReference();

        if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {


            // userDriver gets its id only in registrarFire, and only when a fix existed at
            // startup.
            if(google_id.equals(userDriver.getId())){

                userDriver.setLatitud(location.getLatitude());

                userDriver.setLongitud(location.getLongitude());

                databaseReference.child("Driver").child(userDriver.getId()).setValue(userDriver);

            }

        }

    }
    /**
     * Clears the previous route's markers and lines before a new request, so repeated requests
     * triggered by GPS fixes do not stack routes on the map.
     */
    @Override
    public void onDirectionFinderStart() {

        if (originMarkers!= null) {
            for (Marker marker : originMarkers) {
                marker.remove();
            }
        }

        if (destinationMarkers != null) {
            for (Marker marker : destinationMarkers) {
                marker.remove();
            }
        }

        if (polylinePaths != null) {
            for (Polyline polyline:polylinePaths ) {
                polyline.remove();
            }
        }

    }
    /**
     * Draws each returned route, shows its duration and distance, and moves the camera to its
     * start at zoom 16. It then parses the last distance text and opens PickupFragment when that
     * distance is at most 5 m.
     */
    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        // A route answer that reaches a closed screen changes nothing.
        if (isDestroyed()) return;
        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();

        for (Route route : routes) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(route.startLocation, 16));

            TextView text = (TextView) findViewById(R.id.txttiempo);
            text.setText(route.duration.text);
            TextView textdis = (TextView) findViewById(R.id.txtdistanciaa);
            textdis.setText(route.distance.text);

            distanciaEstimada = route.distance.text;
            distanciaestimadadato = distanciaEstimada;

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.geodesic(true);
            polylineOptions.color(ContextCompat.getColor(getApplicationContext(), R.color.bluee));
            polylineOptions.width(14);

            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));

            polylinePaths.add(mMap.addPolyline(polylineOptions));
        }

        // The number is the distance text with everything but digits and dots removed. The unit is
        // the trimmed text with digits, dots and spaces removed. For example, "1.2 km" gives "1.2"
        // and "km", and "4 m" gives "4" and "m".
        Pattern pattern = Pattern.compile("[^0-9.]");
        String truenumber = pattern.matcher(distanciaEstimada).replaceAll("");
        if(distanciaestimadadato.trim().replaceAll("[0-9. ]","").equals("km"))
        {
            // Kilometres are converted to whole metres: "1.2 km" gives round(1.2 × 1000) = 1200,
            // which is above 5, so nothing happens.
            int distanciametros = (int) Math.round(Double.parseDouble(truenumber)*1000);
            if(distanciametros <= 5)
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contenedor, codigoR);
                fragmentTransaction.commit(); //confirma los cambios
                // Once the pickup fragment is shown, the position loop is stopped.
                stop();
            }
        }

        if(distanciaestimadadato.trim().replaceAll("[0-9. ]","").equals("m"))
        {
            // Metres are compared directly: "4 m" gives 4.0 ≤ 5, so the pickup fragment replaces
            // the container.
            if(Double.parseDouble(truenumber) <= 5)
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contenedor, codigoR);
                fragmentTransaction.commit(); //confirma los cambios
                stop();
            }
        }

    }
    /**
     * Stores the map, sets the night or day look, and only then runs condiciones, because tracking
     * draws on mMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // A 400-pixel top padding moves the map's centre and controls downward.
        mMap.setPadding(0, 400, 0, 0);

        Calendar calendar = Calendar.getInstance();
        // Hour and minute are glued as "H.M" with minutes not zero-padded. So 19:05 becomes 19.5,
        // which is dark; 19:00 becomes 19.0, which is not above 19 and stays normal; and 7:30
        // becomes 7.3, which is normal. Hours 0 to 6 always get the dark style.
        double dato = Double.parseDouble(calendar.get(Calendar.HOUR_OF_DAY)+"."+calendar.get(Calendar.MINUTE));
        if(dato > 19.0 || dato < 7.0){
            MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style);
            mMap.setMapStyle(style);
        }else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        mMap.setMyLocationEnabled(true);
        condiciones();


    }
    /**
     * Publishes the driver's first position when the screen opens. It reads the id (the last
     * UserConductor row wins) and writes id and coordinates to "Driver/<id>" only if a non-zero
     * last GPS fix exists. Without one, userDriver gets no id here.
     */
    @Keep
    public void registrarFire()
    {

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        databaseReference = FirebaseDatabase.getInstance().getReference();

        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);;
        dbW = usdbh.getWritableDatabase();
        Cursor c1 = dbW.rawQuery("select google_id from UserConductor", null);
        if(c1 !=null){
            c1.moveToFirst();
            do{
                id_g = c1.getString(0);
            } while(c1.moveToNext());
            c1.close();
        }

        if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
            lat = location.getLatitude();
            log = location.getLongitude();

            userDriver.setId(id_g);
            userDriver.setLatitud(lat);
            userDriver.setLongitud(log);
            databaseReference.child("Driver").child(userDriver.getId()).setValue(userDriver);
        }
    }

    /**
     * Reverse-geocodes the passenger's coordinates into an address and requests the route from the
     * driver's address to it.
     */
    public final void obtenerUbica(double lat1, double long1, final String direccionChofer) {
        try {
            Geocoder geocoder = new Geocoder(this);
            List<Address> addressList = geocoder.getFromLocation(lat1, long1, 1);
            if (!addressList.isEmpty()) {
                Address direccion = addressList.get(0);
                direccionPasajero =  direccion.getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If geocoding finds nothing or fails, direccionPasajero keeps its previous value, which
        // may be null and then sends the screen home.
        obtenerValor(direccionChofer, direccionPasajero);
    }

    /**
     * Only the phone text reacts. Without CALL_PHONE permission it returns silently. It places a
     * call for each row in ViajeConductor, so an empty table places none.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.texttelefono)
        {
            usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
            dbW = usdbh.getWritableDatabase();
            if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != 0) {
                return;
            }
            Cursor c1 = dbW.rawQuery("select phone from ViajeConductor ", null);
            if(c1!=null){
                while(c1.moveToNext()){
                    String numero = c1.getString(0);
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"'"+numero+"'")));

                }
                c1.close();
            }
        }
    }

    /**
     * The loop sleeps before each send, so the first update goes out 40 s after start. If stop()
     * runs during a sleep, one more update is still sent on waking before ej is checked again. An
     * interrupt is logged and the loop continues.
     */
    public void start() {
        runnable = new Runnable() {
            @Override
            public void run() {
                while (ej) {
                    try {
                        Thread.sleep(40000);
                        enviarDatosDriver();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(runnable).start();
    }
    /**
     * Only clears the flag; the loop thread is not interrupted and ends on its next check.
     */
    public void stop() {
        ej = false;
    }
    /**
     * Fills the passenger card from ViajeConductor: origin, destination and travel_pass come from
     * the first row; name, email, rating and photo are set for each row, so the last row is what
     * stays visible.
     */
    public void visualizarDatos() {
        usdbh = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);;
        dbW = usdbh.getWritableDatabase();
        Cursor c1 = dbW.rawQuery("select origen,destino, travel_pass from ViajeConductor limit 1", null);
        if(c1 !=null){
            c1.moveToFirst();
            do{
                origen = c1.getString(0);
                destino = c1.getString(1);
                travlepass = c1.getString(2);
            } while(c1.moveToNext());
            c1.close();
        }

        Cursor c2 = dbW.rawQuery("select first_name,last_name,email,phone,length_years, photo, calificacion from ViajeConductor ", null);
        if(c2 !=null){
            c2.moveToFirst();
            do{
                 String first_name = c2.getString(0);
                 String last_name = c2.getString(1);
                 String email = c2.getString(2);
                 c2.getString(3);
                 c2.getString(4);
                 String image = c2.getString(5);
                 String rating = c2.getString(6);


                 tvNombreuser.setText(first_name + " " + last_name);
                 tvcorreo.setText(email);
                 ratingBar.setText(rating);
                // The photo loads asynchronously through the shared Volley queue. Passing 0 for
                // both maximum sizes asks for no resizing. Success sets the round profile image,
                // and failure shows a short toast.
                VolleySingleton.getInstance(getApplicationContext()).add(new ImageRequest(image, new Response.Listener<Bitmap>() {
                    public void onResponse(Bitmap response) {
                        profileimage.setImageBitmap(response);

                    }
                }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MyTrip.this, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
                    }
                }));
            } while(c2.moveToNext());
            c2.close();
        }
    }
}
