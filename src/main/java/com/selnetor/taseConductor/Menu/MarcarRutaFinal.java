/*
 * Tracks a trip in progress on a Google map. Each GPS fix moves a taxi marker and is
 * reverse-geocoded to an address; with the destination stored in the local SQLite table
 * ViajeConductor, that address is passed to DirectionFinder, and the returned route is drawn with
 * its remaining time and distance. A background thread started in onCreate writes the driver's
 * position to the Firebase Realtime Database node Driver every 30 seconds while the volatile flag
 * ejec stays true, and stop clears it. registrarFire must run before that thread because it sets
 * the id the thread compares against. When the route reports 8 metres or less, tracking stops and,
 * if the stored status is T, the EndTrip fragment fills its container. Leaving through the
 * navigation bar, the end-trip button or the back dialog clears the flag, at the latest in
 * onDestroy, which also removes the GPS listener.
 */
package com.selnetor.taseConductor.Menu;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.database.DatabaseHelper;
import app.directions.DirectionFinder;
import app.directions.DirectionFinderListener;
import app.directions.Route;
import app.network.VolleySingleton;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnetor.taseConductor.Finalizarporuser;
import com.selnetor.taseConductor.Menu.Fragment.EndTrip;
import com.selnetor.taseConductor.Models.UserConductor_Data;
import com.selnetor.taseConductor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the map through OnMapReadyCallback, routes through DirectionFinderListener and taps on the
 * two buttons through View.OnClickListener; enviarDatosDriver runs on the upload thread, the other
 * shown methods on the thread that calls them.
 */
@Keep
public class MarcarRutaFinal extends AppCompatActivity implements OnMapReadyCallback, DirectionFinderListener, View.OnClickListener {

    /**OBJETOS PARA GUARDAR EN LA BASE DE DATOS*/
    public DatabaseHelper usdbh;
    /**
     * Almost every method that reads the local tables builds a new helper and connection and
     * stores them here, replacing the previous references.
     */
    public SQLiteDatabase dbW;

    public String origen, destino;
    public GoogleMap mapita;
    public DatabaseReference databaseReference;
    public LocationManager locationManager;
    /**
     * Markers and polylines of the last drawn route; onDirectionFinderStart removes them from the
     * map and onDirectionFinderSuccess replaces the lists, so only one route stays visible.
     */
    public List<Marker> originMarkers = new ArrayList<>();
    public List<Marker> destinationMarkers = new ArrayList<>();
    public List<Polyline> polylinePaths = new ArrayList<>();


    /** VARIABLES QUE REQUIEREN SER INICIALIZADAS COMO NULAS**/
    public SupportMapFragment mapFragment;
    public Marker marcador;
    /**
     * marcador2 is the taxi marker for the latest fix; actualizaUbicacionUser removes it before
     * adding the next one, so only one taxi icon remains.
     */
    public Marker marcador2;
    public Location location;

    /**
     * iniciof is the reverse-geocoded address of the latest fix and serves as the route origin,
     * destinof is the destination read from ViajeConductor, and originnd is read from the same row
     * but is not passed to the route request.
     */
    public String iniciof,
            destinof,
            originnd,
            googleid;

    /**
     * Last coordinates, written by actualizaUbicacionUser on each valid fix and by registrarFire
     * at start.
     */
    public double lat,log;

    public String cost_total,travel,id_g,inf;
    /**Variables para obtener los datos del usuario registrado para facilitar el uso del layout*/
    public CircleImageView profileimage;
    public TextView tvNombreuser,tvcorreo,ratingBar,textphone,txttiempo,txtdistanciaa,txtorige,txtdest;
    public Button finaliviaje,botonsos;
    /**
     * The EndTrip instance that contenerdorvisualizar puts into contenedorfinal; the one built in
     * onCreate is a separate local object.
     */
    public EndTrip fina = new EndTrip();
    /**
     * google_id is shared: enviarDatosDriver fills it from UserConductor on the upload thread, and
     * enviarNotificacionfinalizar overwrites it with the google_user column of ViajeConductor. The
     * two distance fields keep the last route's distance text.
     */
    public String google_id,distanciaPfinalizar,distanciafinaldato,apitoken,status,statuss;
    /**
     * Its id is set only by registrarFire; enviarDatosDriver uploads only while the id read from
     * UserConductor equals it.
     */
    public UserConductor_Data userDriver = new UserConductor_Data();

    /**
     * Volatile so the upload thread sees a false written by stop on another thread; nothing sets
     * it back to true, so once cleared the loop of this instance does not resume.
     */
    public volatile boolean ejec=true;


    @Override
    public void onBackPressed() {
        // The dialog cannot be dismissed by tapping outside; Si finishes the activity, so
        // onDestroy then stops the loop and the GPS updates, while Cancelar only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Cerrar Tase");
        builder.setMessage("¿Desea cerrar la Aplicacion?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen no longer follows the GPS nor sends its position.
        stop();
        // The manager is fetched again because the field is set only in MiUbicacion, which returns
        // early without permission.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marcar_ruta_final);

        /** METODO PARA MANTENER MANTENER LA PANTALLA ENCENDIDA MIENTRAS SE MUESTRA LA ACTIVIDAD EN PANTALLA**/
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getMapAsync later calls onMapReady, which starts GPS tracking, so no location handling
        // touches mapita before the map exists.
        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa));
        mapFragment.getMapAsync(this);

        tvNombreuser = (TextView)findViewById(R.id.tvNombreuser2);
        tvcorreo = (TextView)findViewById(R.id.tvcorreo2);
        ratingBar = (TextView)findViewById(R.id.ratingBar2);
        textphone = (TextView)findViewById(R.id.texttelefono2);
        profileimage = (CircleImageView)findViewById(R.id.profileimage2);
        txttiempo = (TextView)findViewById(R.id.txttiempot);
        txtdistanciaa = (TextView)findViewById(R.id.txtdis);

        finaliviaje = (Button)findViewById(R.id.finaliviaje);
        // Listeners are set on the buttons themselves, since findViewById on a view returns that
        // view when its own id matches.
        finaliviaje.findViewById(R.id.finaliviaje).setOnClickListener(this);

        botonsos = (Button)findViewById(R.id.botonsos);
        botonsos.findViewById(R.id.botonsos).setOnClickListener(this);

        EndTrip fina  = new EndTrip();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.contenedorfinal, fina);

        // Order matters: registrarFire stores userDriver's id before start launches the loop that
        // checks it, and visualizarDatos then fills the header from the trip row.
        Navigation();
        registrarFire();
        /**Ejecuta el metodo enviarDatosDriver cada 30000 milisegundos = 30 s**/
        start();
        visualizarDatos();

    }

    //edición botón navigation, esta se construye las rutas de la acctividad

    @Keep
    public void Navigation(){
        // Marks the configuration item as selected and routes each tab: home depends on the trip
        // status in ViajeConductor, the other tabs stop the upload loop, open their screen and
        // finish this one.
        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        navView.setSelectedItemId(R.id.nav_confiracion);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent intent;
                int id = item.getItemId();
                if (id == R.id.nav_home) {
                    // With at least one trip row, the last row's status picks the target: P opens
                    // MyTrip, T reopens this screen, null opens Conductor_Home. Any non-null
                    // status then reaches return false, and a status other than P or T leaves the
                    // screen as it is. With no row, Conductor_Home opens.
                    usdbh=new DatabaseHelper(getBaseContext(),"BDtaxiConductor", null,1);
                    dbW = usdbh.getWritableDatabase();
                    Cursor c= dbW.rawQuery("select count(*) from  ViajeConductor",null);
                    c.moveToFirst();
                    if(c.getInt(0)>0) {

                        Cursor e = dbW.rawQuery("select status from ViajeConductor ", null);
                        if (e != null) {
                            e.moveToFirst();
                            do {
                                status = e.getString(0);
                            } while (e.moveToNext());
                            e.close();
                        }
                        if("P".equals(status))
                        {
                            startActivity(new Intent(MarcarRutaFinal.this,MyTrip.class));
                            finish();
                        }
                        if("T".equals(status))
                        {
                            startActivity(new Intent(MarcarRutaFinal.this,MarcarRutaFinal.class));
                            finish();
                        }
                        if(status == null)
                        {
                            intent = new Intent(MarcarRutaFinal.this,Conductor_Home.class);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        intent = new Intent(MarcarRutaFinal.this,Conductor_Home.class);
                        startActivity(intent);
                        finish();
                    }

                } else if (id == R.id.nav_ayuda) {
                    stop();
                    intent = new Intent(getBaseContext(),DriverHelp.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else if (id == R.id.nav_confiracion) {
                    stop();
                    intent = new Intent(MarcarRutaFinal.this,ConfigDriver.class);
                    startActivity(intent);
                    finish();

                } else if (id == R.id.nav_historial){
                    stop();
                    intent = new Intent(getBaseContext(),DriverHistory.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();

                }
                // Returning false keeps the tapped item from being shown as selected; the tabs
                // leave through finish instead.
                return false;
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap mapita) {
        // A 400 px top padding moves the map controls, and the point camera moves centre on,
        // downward.
        this.mapita = mapita;
        this.mapita.setPadding(0, 400, 0, 0);
        MiUbicacion();

        // Estilo nocturno del mapa entre las 19:00 y las 7:00
        Calendar calendar = Calendar.getInstance();
        // Hour and minute are joined as a decimal string, so 19:05 gives "19.5" and 6:45 gives
        // "6.45"; night style applies above 19.0 or below 7.0, so 19:00 exactly and times from
        // 7:00 up to 19:00 get the normal map.
        String hora = calendar.get(Calendar.HOUR_OF_DAY)+"." +calendar.get(Calendar.MINUTE);
        double horita= Double.parseDouble(hora);

        if(horita>19 || horita <7){
            MapStyleOptions style = MapStyleOptions.loadRawResourceStyle( this,R.raw.map_style);
            this.mapita.setMapStyle(style);
        }
        else{
            this.mapita.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    @Keep
    public void MiUbicacion(){
        // Without either location permission the method returns before any tracking, so no marker,
        // route or GPS updates appear.
        if (ContextCompat.checkSelfPermission(MarcarRutaFinal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&  ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        /** Obtiene el objeto LocationManager de acceso a los servicios de ubicacion.**/
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        /**Devuelve la ultima posicion informada por el proveedor de ubicacion**/
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        /**Actualiza el marcador y la ruta con la ultima posicion conocida**/
        actualizaUbicacionUser(location);

        /**Permiso al GPS para el calculo de la ubicación, el parametro 1000,cada cuanto tiempo quieres actualizar la ubicacion**/
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locListener);
    }

    /**Vigilamos cualquier cambio de posición y lo enviamos al método actualizaUbicacionUser**/
    public LocationListener locListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location3) {
            // Each GPS fix follows the same path as the initial last-known location.
            actualizaUbicacionUser(location3);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    @Keep
    private void actualizaUbicacionUser(Location location3) {
        // A null fix, or one with a coordinate of exactly 0, skips the marker step and leaves
        // iniciof unchanged, but the trip table is still read and a route is still requested with
        // the previous address.
        if (location3 != null && location3.getLatitude() != 0 && location3.getLongitude() != 0) {
            lat = location3.getLatitude();
            log = location3.getLongitude();
            try {
                Geocoder geocoder = new Geocoder(this);
                // Reverse geocoding asks for one result, and its first address line becomes the
                // route origin; an IOException is only logged, leaving iniciof as it was.
                List<Address> addresses = geocoder.getFromLocation(location3.getLatitude(), location3.getLongitude(), 1);
                if (!addresses.isEmpty()) {
                    iniciof = addresses.get(0).getAddressLine(0);
                    LatLng auxposition = new LatLng(lat, log);

                    CameraUpdateFactory.newLatLngZoom(auxposition, 16);
                    //Voy a quitar el marcador para que se actualice
                    if (marcador2 != null) {
                        marcador2.remove();
                    }
                    // The taxi icon is centred on the position and rotated by the fix's bearing,
                    // so it points along the direction of travel.
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(auxposition);
                    markerOptions.rotation(location3.getBearing());
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxito));
                    marcador2 = mapita.addMarker(markerOptions);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After the marker step, the trip table decides: with a row, a route is requested from the
        // current address to the stored destination; with no row, the upload loop stops.
        usdbh=new DatabaseHelper(getBaseContext(),"BDtaxiConductor", null,1);
        dbW = usdbh.getWritableDatabase();
        Cursor z= dbW.rawQuery("select count(*) from ViajeConductor",null);
        z.moveToFirst();
        if(z.getInt(0)>0) {
                Cursor f= dbW.rawQuery("select origen,destino from ViajeConductor limit 1",null);
                if (f != null) {
                    f.moveToFirst();
                    do {
                            originnd = f.getString(0);
                            destinof = f.getString(1);
                    } while (f.moveToNext());
                    f.close();
                }
                // If no address has been geocoded yet, iniciof is still null and obtenerValor
                // replaces this screen with Conductor_Home, as happens when the first last-known
                // location is null.
                obtenerValor(iniciof, destinof);

        }
        else {
            stop();
        }
        // Closing the helper also closes the connection stored in dbW.
        z.close();
        usdbh.close();
    }




    @Keep
    public void enviarNotificacionfinalizar(){
        // Reads google_user from ViajeConductor, where the last row wins, and posts a data message
        // with titulo and detalle to the FCM send endpoint addressed to that value; both listeners
        // are null, so neither the response nor an error is handled.
        usdbh=new DatabaseHelper(getBaseContext(),"BDtaxiConductor", null,1);
        dbW = usdbh.getWritableDatabase();

        Cursor f= dbW.rawQuery("select google_user from ViajeConductor ",null);
        if (f != null) {
            f.moveToFirst();
            do {
                google_id = f.getString(0);
            } while (f.moveToNext());
            f.close();
        }
        RequestQueue requestQueue = VolleySingleton.getInstance(MarcarRutaFinal.this.getBaseContext());
        JSONObject main = new JSONObject();
        try {
            main.put("to",google_id);
            JSONObject notification = new JSONObject();
            notification.put("titulo", "Tase Conductor");
            notification.put("detalle", "Ha finalizado el viaje");
            main.put("data", notification);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://fcm.googleapis.com/fcm/send", main,
                    null, null) {
                // Sends the request as JSON along with the authorization header the endpoint
                // reads.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String,String> header = new HashMap<>();
                    header.put("content-type","application/json");
                    header.put("Authorization","key=YOUR_FCM_SERVER_KEY");
                    return header;
                }
            };
            requestQueue.add(jsonObjectRequest);
        }catch (JSONException e ) {
            e.printStackTrace();
        }
    }


    @Keep
    public void obtenerValor(String iniciof,String destinof) {
        try {
            // A route is requested only when both addresses are known, with this activity given to
            // DirectionFinder as its listener; otherwise the screen is replaced by Conductor_Home.
            if(iniciof !=null && destinof !=null) {
                new DirectionFinder(this, iniciof, destinof).requestDirections();
            }
            else{
                startActivity(new Intent(MarcarRutaFinal.this, Conductor_Home.class));
                finish();

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ending the trip opens Finalizarporuser, clears the upload flag and closes this screen.
        if(id == R.id.finaliviaje){
            startActivity(new Intent(this, Finalizarporuser.class));
            stop();
            finish();
        }

        // The SOS button only shows a centred long toast built from the toastregister layout; no
        // request is sent.
        if(id == R.id.botonsos){
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toastregister,(ViewGroup)findViewById(R.id.toast_root));

            TextView texto = (TextView) layout.findViewById(R.id.toast_text);
            ImageView imagen = (ImageView) layout.findViewById(R.id.toast_image);

            texto.setText("Se encuentra Inactivo");
            imagen.setImageResource(R.drawable.car);

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0,0);

            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);

            toast.show();
        }
    }

    /**
     * Removes the previous route's markers and polylines from the map before a new answer is
     * drawn; the lists themselves are replaced in onDirectionFinderSuccess.
     */
    @Override
    public void onDirectionFinderStart() {
        if (originMarkers != null) {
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

    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        // A route answer that reaches a closed screen changes nothing.
        if (isDestroyed()) return;

        // Fresh lists hold only this answer's objects, so the next onDirectionFinderStart removes
        // exactly these.
        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();

        // With several routes each is drawn, and the camera, the labels and the distance fields
        // end up with the last one's values.
        for (Route route : routes) {
            mapita.animateCamera(CameraUpdateFactory.newLatLngZoom(route.startLocation, 17));
            ((TextView) findViewById(R.id.txttiempot)).setText(route.duration.text);
            ((TextView) findViewById(R.id.txtdis)).setText(route.distance.text);
            // Both fields get the same text: one supplies the number and the other the unit below.
            distanciaPfinalizar = route.distance.text;
            distanciafinaldato = route.distance.text;

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icono2));
            markerOptions.title(route.endAddress);
            markerOptions.position(route.endLocation);
            destinationMarkers.add(mapita.addMarker(markerOptions));

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.geodesic(true);
            polylineOptions.color(ContextCompat.getColor(getApplicationContext(), R.color.bluee));
            polylineOptions.width(14);

            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));

            polylinePaths.add(mapita.addPolyline(polylineOptions));
        }
        // Si quedan 8 metros o menos hasta el destino se detiene el seguimiento
        String distanceNumber = distanciaPfinalizar.replaceAll("[^0-9.]","");
        // For "1.2 km" the number is "1.2" and the unit "km", giving 1200 m, so tracking goes on;
        // for "7 m" the number is 7 and the unit "m", within 8, so tracking ends and the end-trip
        // check runs.
        String distanceUnit = distanciafinaldato.trim().replaceAll("[0-9. ]","");
        if(distanceUnit.equals("km") && (int)Math.round(Double.parseDouble(distanceNumber) * 1000)<=8 ){
            stop();
            contenerdorvisualizar();

        }
        if(distanceUnit.equals("m") && Double.parseDouble(distanceNumber) <= 8){
            stop();
            contenerdorvisualizar();

        }
    }
    /**
     * Stops the loop, reads the trip status (last row wins) and, for status T, puts the fina
     * EndTrip fragment into contenedorfinal; for any other status only the stopped loop remains.
     */
    public void contenerdorvisualizar(){
        stop();
        ejec = false;
        usdbh=new DatabaseHelper(getBaseContext(),"BDtaxiConductor", null,1);
        dbW = usdbh.getWritableDatabase();
        Cursor o = dbW.rawQuery("select status from ViajeConductor",null);

        if (o != null) {
            o.moveToFirst();
            do {
                statuss = o.getString(0);
            } while (o.moveToNext());
            o.close();
        }
        usdbh.close();

        // Muestra el fragmento EndTrip cuando el viaje esta en estado T
        if(statuss.equals("T")){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction= fragmentManager.beginTransaction();
            transaction.replace(R.id.contenedorfinal,fina);
            transaction.commit();
            stop();
        }

    }
    //registrar la ubicacion del conductor en Firebase (nodo Driver)
    @Keep
    public void registrarFire(){
        // Without location permission neither the id nor the position is set, so the upload loop
        // never finds a matching id.
        if (ContextCompat.checkSelfPermission(MarcarRutaFinal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&  ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        android.location.LocationManager locationManager = (android.location.LocationManager) MarcarRutaFinal.this.getSystemService(Context.LOCATION_SERVICE);
        Location location2 = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);

        // Reads the driver id from UserConductor into id_g, with the last row winning.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        usdbh=new DatabaseHelper(getBaseContext(),"BDtaxiConductor", null,1);
        dbW = usdbh.getWritableDatabase();
        Cursor t= dbW.rawQuery("select google_id from UserConductor",null);
        if (t != null) {
            t.moveToFirst();
            do {
                id_g = t.getString(0);
            } while (t.moveToNext());
            t.close();
        }

        // Without a GPS fix nothing is written, and the id stays unset until the screen opens again.
        if (location2 == null) return;
        lat = location2.getLatitude();
        log = location2.getLongitude();

        // The whole UserConductor_Data object is written under Driver/<id>, replacing whatever
        // that child held.
        userDriver.setId(id_g);
        userDriver.setLatitud(lat);
        userDriver.setLongitud(log);
        databaseReference.child("Driver").child(userDriver.getId()).setValue(userDriver);
    }

    //Obtener los datos del conductor registrado.
    public void visualizarDatos(){
        // Fills the header from each row of ViajeConductor, so the last row's text stays on
        // screen; every row also queues a Volley request for its photo URL, and the bitmap whose
        // response arrives last is the one shown.
        usdbh=new DatabaseHelper(getBaseContext(),"BDtaxiConductor", null,1);
        dbW = usdbh.getWritableDatabase();
        Cursor t= dbW.rawQuery("select first_name,last_name,email,phone,length_years, photo, calificacion from ViajeConductor ",null);
        if (t != null) {
            t.moveToFirst();
            do {
                String nombre = t.getString(0);
                String apellido = t.getString(1);
                String correo = t.getString(2);
                String telef = t.getString(3);
                t.getString(4);
                String photodriver = t.getString(5);
                String calif = t.getString(6);
                this.tvNombreuser.setText(nombre + " " + apellido);
                this.tvcorreo.setText(correo);
                this.ratingBar.setText(calif);
                this.textphone.setText(telef);
                // A maxWidth and maxHeight of 0 make Volley decode the image at full size; a
                // failed download only shows a short toast.
                VolleySingleton.getInstance(MarcarRutaFinal.this.getApplicationContext()).add(new ImageRequest(photodriver, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        profileimage.setImageBitmap(response);
                    }

                }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MarcarRutaFinal.this, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
                    }
                }));

            } while (t.moveToNext());
            t.close();
        }

    }

    /**
     * The loop sleeps 30 s before each upload, so the first position goes out 30 s after onCreate;
     * a stop during a sleep still lets one more upload run before the flag is checked, and an
     * interrupt is only logged while the loop goes on.
     */
    public void start() {
        Runnable uploadLoop = new Runnable() {
            @Override
            public void run() {
                while (ejec) {
                    try {
                        Thread.sleep(30000);
                        enviarDatosDriver();


                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

        };
        // lanzamos el hilo para que funcione.
        Thread mihilo = new Thread(uploadLoop);
        mihilo.start();
    }


    //detener el hilo
    public void stop() {
        // Only clears the flag; the thread ends at its next check, after its current sleep.
        ejec = false;
    }


    @Keep
    public void enviarDatosDriver() {
        // Runs on the upload thread; without location permission nothing is sent this round.
        if (ContextCompat.checkSelfPermission(MarcarRutaFinal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&  ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        android.location.LocationManager locationManager = (android.location.LocationManager) MarcarRutaFinal.this.getSystemService(Context.LOCATION_SERVICE);
        Location location24 = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);


        // The loop thread keeps its own connection, closed here after each read, so the UI thread's
        // dbW stays open.
        DatabaseHelper usdbh=new DatabaseHelper(getBaseContext(),"BDtaxiConductor", null,1);
        SQLiteDatabase dbW = usdbh.getWritableDatabase();
        // Takes the first UserConductor row's google_id; the position is uploaded only when that
        // id equals the one registrarFire stored and the fix is non-null with both coordinates
        // non-zero.
        Cursor t= dbW.rawQuery("select google_id from UserConductor limit 1",null);
        if (t != null) {
            t.moveToFirst();
            do {
                google_id = t.getString(0);
            } while (t.moveToNext());
            t.close();
            dbW.close();
        }
        databaseReference = FirebaseDatabase.getInstance().getReference();
        if(location24 != null){
            if (location24.getLatitude() != 0 && location24.getLongitude() != 0)
            {
                if(google_id.equals(userDriver.getId()))
                {
                    userDriver.setLatitud(location24.getLatitude());
                    userDriver.setLongitud(location24.getLongitude());
                    // Only latitude and longitude change; the object is written whole under
                    // Driver/<id>, as in registrarFire.
                    databaseReference.child("Driver").child(userDriver.getId()).setValue(userDriver);
                }
            }
        }
    }

}
