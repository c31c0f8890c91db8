/*
 * The constructor URL-encodes both addresses once, so requestDirections can build the query by
 * plain concatenation. requestDirections reports the start on the calling thread. A worker thread
 * then runs download and parseRoutes, and parseRoutes calls decodePolyline for each route's
 * overview line. A Handler on the main looper carries the parsed list back, so
 * onDirectionFinderSuccess runs on the main thread whichever thread made the request. Each call
 * starts its own thread, and the instance keeps no state between calls beyond its final fields.
 */
package app.directions;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Google Directions web service for the routes between two addresses and hands them to
 * the listener on the main thread. A failed request hands on nothing.
 */
public class DirectionFinder {

    private static final String DIRECTION_URL_API = "https://maps.googleapis.com/maps/api/directions/json?";
    private static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    private final DirectionFinderListener listener;
    private final String origin;
    private final String destination;

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination) throws UnsupportedEncodingException {
        this.listener = listener;
        // Encoded as form data, so "Calle 5, Centro" becomes "Calle+5%2C+Centro" and can be
        // spliced straight into the query.
        this.origin = URLEncoder.encode(origin, "utf-8");
        this.destination = URLEncoder.encode(destination, "utf-8");
    }

    public void requestDirections() {
        // Runs synchronously on the caller's thread before the worker starts, so it is on the main
        // thread only when requestDirections is called from there.
        listener.onDirectionFinderStart();
        final String url = DIRECTION_URL_API + "origin=" + origin + "&destination=" + destination + "&key=" + GOOGLE_API_KEY;
        // Bound to the main looper rather than the caller's, so the post below always reaches the
        // main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Android forbids network calls on the main thread, so the download runs on a thread of
        // its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Route> routes = parseRoutes(download(url));
                    // No route (NOT_FOUND, ZERO_RESULTS): the request failed, and the screens expect one.
                    if (routes.isEmpty()) return;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDirectionFinderSuccess(routes);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // Network and parse errors are only logged, and the listener gets no call
                    // after onDirectionFinderStart.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static String download(String link) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        try {
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            is.close();
            // Decoding once, after all chunks are in, avoids splitting a multi-byte character at a
            // 4096-byte boundary.
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static List<Route> parseRoutes(String data) throws JSONException {
        List<Route> routes = new ArrayList<>();
        // A ZERO_RESULTS answer carries an empty routes array, so the loop adds nothing and the
        // caller gets an empty list.
        JSONArray jsonRoutes = new JSONObject(data).getJSONArray("routes");
        for (int i = 0; i < jsonRoutes.length(); i++) {
            JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
            // Only the first leg is read. With waypoints, the addresses, distance and duration
            // cover just the first stretch, while the points still come from the whole route's
            // overview line.
            JSONObject leg = jsonRoute.getJSONArray("legs").getJSONObject(0);
            JSONObject distance = leg.getJSONObject("distance");
            JSONObject duration = leg.getJSONObject("duration");
            JSONObject start = leg.getJSONObject("start_location");
            JSONObject end = leg.getJSONObject("end_location");

            Route route = new Route();
            route.startAddress = leg.getString("start_address");
            route.endAddress = leg.getString("end_address");
            route.startLocation = new LatLng(start.getDouble("lat"), start.getDouble("lng"));
            route.endLocation = new LatLng(end.getDouble("lat"), end.getDouble("lng"));
            route.distance = new Distance(distance.getString("text"), distance.getInt("value"));
            route.duration = new Duration(duration.getString("text"), duration.getInt("value"));
            route.points = decodePolyline(jsonRoute.getJSONObject("overview_polyline").getString("points"));
            routes.add(route);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline: each coordinate is a zig-zag encoded difference from the
     * previous one, in 5-bit groups offset by 63, scaled by 1e5.
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // An odd result is negative. Trace: "A" gives b = 65 - 63 = 2 with no continuation
                // bit, which is even, so the delta is 1. "@" gives b = 1, which is odd, so the
                // delta is ~0 = -1.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // The running sums are in units of 1e-5 degrees, so after "AA" lat = lng = 1 and the
            // point is (0.00001, 0.00001).
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
