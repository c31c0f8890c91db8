/*
 * Fragment where the driver enters the passenger's trip code to start the ride. On click it checks
 * the code, takes the last GPS fix, loads driver and travel data from the local SQLite tables and
 * sends a PUT start request. StartTravelResponseListener, TravelDetailsListener and the request
 * classes then read and write this fragment's public fields, such as authToken, apiToken,
 * startLat, startLong, travelId and database. Once the details are stored, TravelDetailsListener
 * calls sendStartNotification to push a message to the passenger through FCM.
 */
package app.pickup;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.network.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import com.selnetor.taseConductor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PickupFragment extends Fragment implements View.OnClickListener, LocationListener {
    /**
     * Shared with the listeners. StartTravelResponseListener writes through this handle, closes it
     * and puts a new one here, which TravelDetailsListener then uses.
     */
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public Button startButton;
    public EditText codeInput;
    /**
     * authToken authorizes the start call and apiToken the details call. The date, duration and
     * cost fields are filled by TravelDetailsListener from the server response.
     */
    public String dateInit, timeInit, datetimeInit, duration, status, distance,
            costKm, costMin, cost, costTotal, authToken, apiToken, startLat, startLong;
    /**
     * travelId and travelPassenger come from the last ViajeConductor row, and driverEmail and
     * driverPhone from UserConductor. All are sent in the start body.
     */
    public String googleUser, travelPassenger, travelId, driverEmail, driverPhone;
    public Location lastLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_recoger_user, container, false);
        startButton = (Button) fragment.findViewById(R.id.botoiniciarviaje);
        codeInput = (EditText) fragment.findViewById(R.id.txtCodigo);

        // Looking up the button's own id on the button returns the button itself, so this
        // registers the click listener on it.
        startButton.findViewById(R.id.botoiniciarviaje).setOnClickListener(this);

        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.botoiniciarviaje:
                // The code as typed is sent unchanged as travel_code and later saved locally by
                // the response listener.
                String code = codeInput.getText().toString();
                codeInput.setError(null);

                // The trip code must be exactly five characters long
                boolean hasInputMatchingCode;
                String codeText = codeInput.getText().toString();
                // The length check accepts "12345" but rejects both "1234" and "123456".
                if (codeText.isEmpty() || codeText.length() > 5 || codeText.length() < 5) {
                    codeInput.setError("Verifica el codigo ");

                    hasInputMatchingCode = false;
                } else {
                    codeInput.setError(null);

                    hasInputMatchingCode = true;
                }

                if (!hasInputMatchingCode) {
                    codeInput.requestFocus();
                }

                if (!hasInputMatchingCode){
                    Toast.makeText(getContext(), "Verifica el Codigo", Toast.LENGTH_SHORT).show();
                    codeInput.setText("");
                    // Both branches leave the button enabled, so the driver can retry at once.
                    startButton.setEnabled(true);
                }else {
                    startButton.setEnabled(true);
                    LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    // Either fine or coarse permission passes this check, although the GPS
                    // provider is read. Without any location permission the click ends with no
                    // message.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // Only the last GPS fix is used, read once per click; the empty location
                        // callbacks play no part. Without a fix, nothing is sent.
                        this.lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation == null) break;
                        double latitude = lastLocation.getLatitude();
                        double longitude = lastLocation.getLongitude();
                        // The coordinates are kept as strings on the fragment. The start body
                        // sends them, and StartTravelResponseListener later saves them as startlat
                        // and startlog.
                        startLat = String.valueOf(latitude);
                        startLong = String.valueOf(longitude);


                        dbHelper = new DatabaseHelper(getContext(), "BDtaxiConductor", null, 1);
                        database = dbHelper.getWritableDatabase();

                        // "limit 1" reads only the first driver row. Its api_token becomes
                        // authToken, the Authorization header of StartTravelRequest.
                        Cursor cursor = database.rawQuery("select email,phone,api_token from UserConductor limit 1", null);

                        if (cursor != null) {
                            cursor.moveToFirst();
                            do {
                                driverEmail = cursor.getString(0);
                                driverPhone = cursor.getString(1);
                                authToken = cursor.getString(2);
                            } while (cursor.moveToNext());
                            cursor.close();
                        }

                        // Each row overwrites travelId and travelPassenger, so the last
                        // ViajeConductor row is the trip being started.
                        Cursor cursorTravel = database.rawQuery("select travel, travel_pass from ViajeConductor", null);
                        if (cursorTravel != null) {
                            cursorTravel.moveToFirst();
                            do {
                                travelId = cursorTravel.getString(0);
                                travelPassenger = cursorTravel.getString(1);
                            } while (cursorTravel.moveToNext());
                            cursorTravel.close();
                        }

                        Date dateStartTravel = new Date();
                        String startDate;
                        // The pattern ends with a space, so the sent date has a trailing space
                        // after the seconds. It is formatted in the device's default time zone.
                        SimpleDateFormat startDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
                        startDate = startDateFormat.format(dateStartTravel);

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("travel", travelId);
                            jsonObject.put("travel_code", code);
                            jsonObject.put("travel_passenger", travelPassenger);
                            jsonObject.put("driver_email", driverEmail);
                            jsonObject.put("driver_phone", driverPhone);
                            jsonObject.put("travel_start_date", startDate);
                            jsonObject.put("travel_start_lat", startLat);
                            jsonObject.put("travel_start_long", startLong);
                        } catch (JSONException e) {
                            // The exception is only printed, and the request still goes out with
                            // whichever fields were already put.
                            e.printStackTrace();
                        }

                        // The code goes to the response listener, so it is saved locally only
                        // after the server accepts it. A failure reaches StartTravelErrorListener
                        // instead, which clears the input.
                        StartTravelRequest confirmTravelRequest = new StartTravelRequest(this, Request.Method.PUT,
                                "https://www.transport-api.example/api_transport_driver/travel/start",
                                jsonObject, new StartTravelResponseListener(this, code),
                                new StartTravelErrorListener(this));
                        VolleySingleton.getInstance(getContext()).add(confirmTravelRequest);
                    }
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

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

    // Tells the passenger through FCM that the trip has started
    public void sendStartNotification() {
        // Opens a fresh database handle and stores it on the fragment, replacing the one
        // TravelDetailsListener just wrote through.
        dbHelper = new DatabaseHelper(getContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();

        // Each row overwrites googleUser, so the push goes to the last row's google_user, which
        // TravelInfoListener saved.
        Cursor cursor_n = database.rawQuery("select google_user from ViajeConductor ", null);
        if (cursor_n != null) {
            cursor_n.moveToFirst();
            do {
                googleUser = cursor_n.getString(0);
            } while (cursor_n.moveToNext());
            cursor_n.close();
        }

        RequestQueue mRequestQueue = VolleySingleton.getInstance(getContext());
        JSONObject object = new JSONObject();
        try {
            object.put("to", googleUser);

            JSONObject object2 = new JSONObject();
            object2.put("titulo", "Tase");
            object2.put("detalle", "Iniciar");

            object.put("data", object2);

            // With null listeners, the push outcome is not checked. The "data" payload carries the
            // titulo and detalle keys for the receiving app.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://fcm.googleapis.com/fcm/send", object, null,null) {
                @Override
                public Map<String, String> getHeaders(){
                    HashMap <String, String> params = new HashMap <String, String> ();
                    params.put("content-type", "application/json");
                    params.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                    return params;
                }
            };
            mRequestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
