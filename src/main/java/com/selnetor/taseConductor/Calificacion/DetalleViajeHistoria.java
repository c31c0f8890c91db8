/*
 * Shows one past trip for the driver. onCreate takes the trip id and status from the launching
 * intent, reads the stored API token from the local UserConductor table and queues an
 * authenticated GET for the trip details; the response goes to TravelDetailListener and failures
 * to TravelDetailErrorListener, both given this activity. The map arrives later through
 * onMapReady, and onDirectionFinderSuccess draws on map, so the direction callbacks must come
 * after it. onDirectionFinderStart takes off the map whatever the previous success drew, and the
 * success then rebuilds the marker and polyline lists. The receipt button opens a modal dialog and
 * queues a second request whose listener receives that dialog's date, subtotal and total views.
 */
package com.selnetor.taseConductor.Calificacion;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.driver.network.ToolbarActivity;
import app.trips.adapter.ReceiptAdapter;
import app.database.DatabaseHelper;
import app.network.VolleySingleton;
import app.directions.DirectionFinderListener;
import app.directions.Route;
import app.travel.rating.AuthReceiptRequest;
import app.travel.rating.AuthTravelRequest;
import app.travel.rating.DialogCancelListener;
import app.travel.rating.ReceiptErrorListener;
import app.travel.rating.ReceiptListener;
import app.travel.rating.TravelDetailErrorListener;
import app.travel.rating.TravelDetailListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import com.android.volley.Request;
import com.google.android.gms.maps.SupportMapFragment;
import com.selnetor.taseConductor.Menu.DriverHistory;
import com.selnetor.taseConductor.Models.datosRecibo;
import com.selnetor.taseConductor.R;

import java.util.ArrayList;
import java.util.List;

public class DetalleViajeHistoria extends ToolbarActivity implements OnMapReadyCallback, DirectionFinderListener, View.OnClickListener {

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public String apiToken;
    public String receiptApiToken;

    /**
     * travelId and status come from the intent extras "travelP" and "status" and both go into the
     * details URL; only travelId goes into the receipt URL.
     */
    public String travelId;
    public String status;
    public String travelDistance;
    public String travelDuration;
    public String travelEndTime;
    public String travelEndDate;
    public String travelStatus;
    public String passengerId;
    public String travelEndAddress;
    public String travelStartAddress;
    public String travelStartDate;
    public String travelStartTime;
    public String comment;
    public String passengerRate;
    public String passengerName;
    public String passengerComments;


    public ReceiptAdapter receiptAdapter;
    public GoogleMap map;
    public TextView initAddress, endAddress, startDate, startTime, distanceText, endDate, endTime, driverIdText, commentText, ratingText;
    /**
     * These lists hold the map objects drawn by the last onDirectionFinderSuccess, so
     * onDirectionFinderStart can remove them from the map before the next route is drawn.
     */
    public List<Marker> startMarkers = new ArrayList<>();
    public List<Marker> endMarkers = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public SupportMapFragment mapFragment;
    public RecyclerView receiptList;
    public Button receiptButton;

    public ArrayList<datosRecibo> receipts = new ArrayList<>();

    /**
     * Back shows a confirmation dialog instead of leaving. Because the dialog is not cancelable,
     * only its buttons close it: "Si" finishes just this activity, and "Cancelar" closes the
     * dialog with no other effect.
     */
    @Override
    public void onBackPressed() {
        //Aqui se le pregura al usuario si desea cerrar la app o no
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setCancelable(false);
        alerta.setTitle("Cerrar Tase Conductor")
                .setMessage("¿Desea cerrar la Aplicacion?")
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //aqui no se define nada
            }
        });
        alerta.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_viaje_historia);

        setupToolbar(R.id.inc_toolbar, R.id.tv_title, "Detalle del viaje", R.drawable.ic_back_white, R.color.primary_blue, R.color.white);

        // getMapAsync hands the map to onMapReady later, so map is still null while the rest of
        // onCreate runs.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapita);
        mapFragment.getMapAsync(this);

        initAddress = findViewById(R.id.initaddress);
        endAddress = findViewById(R.id.endadresss);
        startDate = findViewById(R.id.dateinicial1);
        startTime = findViewById(R.id.timeinicial1);
        distanceText = findViewById(R.id.distancce1);
        endDate = findViewById(R.id.datefinal);
        endTime = findViewById(R.id.timefinal);
        driverIdText = findViewById(R.id.idconductor1);
        commentText = findViewById(R.id.comentariofinal);
        ratingText = findViewById(R.id.ratiBarr);
        receiptButton = findViewById(R.id.butonrecibo);
        // View.findViewById also matches the view's own id, so this lookup returns receiptButton
        // itself and the listener is set on it; its clicks reach onClick below.
        receiptButton.findViewById(R.id.butonrecibo).setOnClickListener(this);


        Bundle extras = getIntent().getExtras();
        // Without extras, travelId and status stay null, and string concatenation then writes the
        // text "null" into the URL.
        if (extras != null) {
            travelId = extras.getString("travelP");
            status = extras.getString("status");
        }

        final String url = "https://www.backend.example/api_transport_driver/travel/details?travel=" + travelId + "&status=" + status;
        // Opens the local database by name with schema version 1; onClick opens it again with the
        // same name and version.
        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();

        String query = "select api_token from UserConductor ";
        Cursor cursor = database.rawQuery(query, null);
        // Every row is visited and each one overwrites apiToken, so the token of the last row is
        // kept. The do-while reads before it tests, so it expects the table to hold at least one
        // row.
        if (cursor != null) {
            cursor.moveToFirst();
            do {
                apiToken = cursor.getString(0);
            } while (cursor.moveToNext());
            cursor.close();
        }

        // The request gets this activity as its context. The parsed response goes to
        // TravelDetailListener and failures go to TravelDetailErrorListener, and both also receive
        // this activity.
        AuthTravelRequest jsonPost = new AuthTravelRequest(this, Request.Method.GET, url, null, new TravelDetailListener(this), new TravelDetailErrorListener(this));
        VolleySingleton.getInstance(this).add(jsonPost);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home item opens the trip history list and finishes this screen; super is
        // still called afterwards and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(getBaseContext(), DriverHistory.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The 400-pixel top padding shrinks the area the map treats as visible, so the camera
        // centers targets below that band.
        map.setPadding(0, 400, 0, 0);

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

    }

    @Override
    public void onDirectionFinderStart() {
        // This only takes the drawn objects off the map. The lists keep their stale references
        // until onDirectionFinderSuccess replaces them.
        if (startMarkers != null) {
            for (Marker marker : startMarkers) {
                marker.remove();
            }
        }
        if (endMarkers != null) {
            for (Marker marker : endMarkers) {
                marker.remove();
            }
        }
        if (polylines != null) {
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
        }
    }

    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        // New lists replace the old ones, whose objects onDirectionFinderStart has already removed
        // from the map.
        polylines = new ArrayList<>();
        startMarkers = new ArrayList<>();
        endMarkers = new ArrayList<>();

        for (Route route : routes) {
            // Each route moves the camera to its own start at zoom 16, so with several routes the
            // camera ends at the start of the last one.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(route.startLocation, 16.0F));

            MarkerOptions startOptions = new MarkerOptions();
            startOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icono2));
            startOptions.title(route.startAddress);
            startOptions.position(route.startLocation);
            startMarkers.add(map.addMarker(startOptions));

            MarkerOptions endOptions = new MarkerOptions();
            // Start and end markers use the same icon and differ only in title and position.
            endOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icono2));
            endOptions.title(route.endAddress);
            endOptions.position(route.endLocation);
            endMarkers.add(map.addMarker(endOptions));

            PolylineOptions polylineOptions = new PolylineOptions();
            // A geodesic line follows the earth's curvature between points; the width is in
            // pixels.
            polylineOptions.geodesic(true);
            polylineOptions.color(Color.BLACK);
            polylineOptions.width(12.0F);

            // Copies every point of the route, in order, so the line traces the whole path.
            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));

            polylines.add(map.addPolyline(polylineOptions));
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.butonrecibo:
                // setCancelable(false) stops back presses and outside taps from dismissing the
                // dialog. The dialog is shown before its views are looked up, which works because
                // view1 is already inflated.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View view1 = inflater.inflate(R.layout.recibodelviaje, null);
                builder.setView(view1);
                AlertDialog dialog = builder.create();

                dialog.setCancelable(false);
                dialog.show();

                receiptList = (RecyclerView) view1.findViewById(R.id.recyclerrecibbo);
                // Sets up a vertical list that is not reversed, for the receipt rows.
                receiptList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

                ImageView cancel = view1.findViewById(R.id.cerrar);
                TextView fecha = (TextView) view1.findViewById(R.id.text_fecharecibo);
                TextView subtotal = (TextView) view1.findViewById(R.id.text_subtotal);
                TextView total = (TextView) view1.findViewById(R.id.text_total);


                // DialogCancelListener is given the dialog so the close icon can act on it.
                cancel.setOnClickListener(new DialogCancelListener(this, dialog));

                // Each click reopens the database and reads the token again.
                dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
                database = dbHelper.getWritableDatabase();

                // The token is read again here into receiptApiToken, separate from the apiToken
                // read in onCreate; the last row wins.
                String query = "select api_token from UserConductor";
                Cursor cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    do {
                        receiptApiToken = cursor.getString(0);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                final String url1 = "https://www.backend.example/api_transport_driver/receipt/receipt_details?travel=" + travelId;

                // ReceiptListener receives this dialog's date, subtotal and total views along with
                // the activity; failures go to ReceiptErrorListener.
                AuthReceiptRequest jsonPost1 = new AuthReceiptRequest(this, Request.Method.GET, url1, null,
                        new ReceiptListener(this, fecha, subtotal, total), new ReceiptErrorListener(this));
                VolleySingleton.getInstance(this).add(jsonPost1);
                break;
        }

    }
}
