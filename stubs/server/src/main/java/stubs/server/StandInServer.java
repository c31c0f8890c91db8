// Stand-in for what the app reaches over HTTPS and cannot be had here: the ride service's backend (every
// `…/api_transport_driver/…` host), the push send endpoint (fcm.googleapis.com/fcm/send), the directions
// engine (maps.googleapis.com/maps/api/directions/json) and the photo host. One JDK HttpsServer on
// 127.0.0.1:443 with its own data (stubs/server/data.json): it stores, checks and computes from that data
// and from what the app sends. stubs/hosts points the app's host names at it.
package stubs.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public final class StandInServer {
    /**
     * Robolectric loads this class once per sandbox, so the state lives JVM-wide in the system properties
     * under this key (plain JDK types only), and this interned string is the lock of every request.
     */
    private static final String KEY = "stubs.server.state";
    private static final String API = "/api_transport_driver/";
    private static final String[] TRIP_KEYS = {"travel", "status", "passenger", "start_address", "start_lat",
            "start_long", "suggested_address", "suggested_lat", "suggested_long", "date_init", "time_init",
            "date_end", "time_end", "passenger_comments", "end_distance", "end_lat", "end_long"};

    private StandInServer() {
    }

    /** Starts the server once per JVM: data from stubs.server.data, certificate from tls.keystore. */
    public static void start() {
        synchronized (KEY) {
            if (System.getProperties().get(KEY) != null) return;
            try {
                Map<String, Object> data = Json.parse(Files.readString(
                        Path.of(System.getProperty("stubs.server.data", "stubs/server/data.json")), UTF_8));
                data.put("pushes", new ArrayList<>());
                for (Map<String, Object> trip : list(data, "trips")) {
                    for (String end : new String[] {"start", "suggested"}) {
                        List<Object> at = (List<Object>) ((Map<String, Object>) data.get("places")).get(str(trip, end + "_address"));
                        trip.put(end + "_lat", at.get(0));
                        trip.put(end + "_long", at.get(1));
                    }
                }
                char[] password = "changeit".toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("tls.keystore"))) {
                    keys.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", StandInServer::exchange);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread thread = new Thread(r, "stand-in server");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
                System.getProperties().put(KEY, data);
            } catch (Exception e) {
                throw new IllegalStateException("the stand-in server did not start", e);
            }
        }
    }

    /** The bodies sent to fcm/send, oldest first. */
    public static List<Map<String, Object>> pushes() {
        return list(data(), "pushes");
    }

    /** The stored trip with this travel id (status, driver, codes, points…), or null. */
    public static Map<String, Object> trip(String travel) {
        return find(data(), "trips", "travel", travel);
    }

    /** The stored driver with this email (api_token, google_id, ondrive…), or null. */
    public static Map<String, Object> driver(String email) {
        return find(data(), "drivers", "email", email);
    }

    private static Map<String, Object> data() {
        return (Map<String, Object>) System.getProperties().get(KEY);
    }

    /** An answer with an error status. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
            synchronized (KEY) {
                out = route(data(), ex.getRequestMethod(), ex.getRequestURI().getPath(), query,
                        body.isBlank() ? new HashMap<>() : Json.parse(body), ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Fail f) {
            status = f.status;
            out = obj("error", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = obj("error", String.valueOf(e));
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : Json.write(out).getBytes(UTF_8);
        ex.getResponseHeaders().add("Content-Type", out instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Object route(Map<String, Object> d, String method, String path, Map<String, String> query,
                                Map<String, Object> body, String auth) throws IOException {
        if (method.equals("GET") && path.startsWith("/photos/")) return photo(d, path);
        if (method.equals("POST") && path.equals("/fcm/send")) return push(d, body, auth);
        if (method.equals("GET") && path.equals("/maps/api/directions/json")) return directions(d, query);
        if (!path.startsWith(API)) throw new Fail(404, "no such path: " + path);
        String call = method + " " + path.substring(API.length());
        if (!call.matches("POST (driver/register|auth/login|pin/check_pin)")
                && (auth == null || auth.isEmpty() || find(d, "drivers", "api_token", auth) == null)) {
            throw new Fail(401, "api token missing or wrong");
        }
        Map<String, Object> in = new HashMap<>(query);   // query and body keys are read alike
        in.putAll(body);
        Map<String, Object> driver;
        Map<String, Object> trip;
        switch (call) {
            case "POST driver/register":
                for (String key : new String[] {"first_name", "last_name", "email", "phone", "password"}) need(in, key);
                if (find(d, "drivers", "email", str(in, "email")) != null || find(d, "drivers", "phone", str(in, "phone")) != null) {
                    throw new Fail(400, "Usuario existente");
                }
                driver = new LinkedHashMap<>(in);
                driver.putAll(obj("code", d.get("issued_code"), "driver_rate", "0", "ondrive", "F",
                        "photo", str(d, "photo_base") + "driver-" + str(in, "phone") + ".png"));
                list(d, "drivers").add(driver);
                return obj("driver", pick(driver, "first_name", "last_name", "email", "phone"));
            case "POST auth/login":
                driver = find(d, "drivers", "email", need(in, "email"));
                if (driver == null || !str(driver, "password").equals(str(in, "password"))) throw new Fail(401, "wrong email or password");
                return obj("data", obj("driver_data", pick(driver, "first_name", "last_name", "email", "phone", "photo")));
            case "POST pin/check_pin":
                driver = find(d, "drivers", "email", need(in, "email"));
                if (driver == null || !str(driver, "phone").equals(str(in, "phone")) || !str(driver, "code").equals(str(in, "code"))) {
                    throw new Fail(401, "wrong code");
                }
                driver.put("api_token", UUID.randomUUID().toString());
                return obj("data", pick(driver, "api_token", "driver_rate"));
            case "PUT auth/token_google":
                driver = found(d, "drivers", "email", need(in, "email"));
                driver.put("google_id", need(in, "google_id"));
                return obj("driver", pick(driver, "email", "google_id"));
            case "DELETE auth/logout":
                driver = found(d, "drivers", "email", need(in, "email"));
                driver.put("api_token", null);
                driver.put("ondrive", "F");
                return obj("driver", pick(driver, "email", "ondrive"));
            case "PUT drive/ondrive":
                driver = found(d, "drivers", "email", need(in, "email"));
                if (!need(in, "ondrive").matches("[TF]")) throw new Fail(400, "ondrive is T or F");
                driver.put("ondrive", str(in, "ondrive"));
                return obj("driver", pick(driver, "email", "ondrive"));
            case "POST region/coverage": {
                List<Object> regions = new ArrayList<>();
                for (Map<String, Object> region : list(d, "regions")) {
                    double km = km(num(in, "lat"), num(in, "long"), num(region, "center_lat"), num(region, "center_long"));
                    if (km > num(region, "radius_km")) continue;
                    Map<String, Object> r = pick(region, "region", "name", "state", "city", "center_lat", "center_long", "radius_km", "cost_km", "cost_min");
                    r.replaceAll((k, v) -> String.valueOf(v));
                    r.put("driver_region_distance", money(km));
                    regions.add(r);
                }
                if (regions.isEmpty()) throw new Fail(404, "Fuera de cobertura");
                return obj("region", regions);
            }
            case "GET travels/travels_list": {
                driver = found(d, "drivers", "email", need(in, "email"));
                List<Object> travels = new ArrayList<>();
                for (Map<String, Object> t : list(d, "trips")) {
                    if (!str(driver, "email").equals(str(t, "driver"))) continue;
                    travels.add(pick(view(d, t), "travel", "start_address", "end_address", "date_init", "time_init",
                            "distance", "duration_minutes", "status", "passenger_rate"));
                }
                return obj("travels", travels);
            }
            case "GET travel/details":
                trip = found(d, "trips", "travel", need(in, "travel"));
                if (!str(in, "status").isEmpty() && !str(in, "status").equals(str(trip, "status"))) {
                    throw new Fail(404, "trip " + str(trip, "travel") + " is not in status " + str(in, "status"));
                }
                return obj("travel", view(d, trip));
            case "GET passenger/profile": {
                Map<String, Object> p = found(d, "passengers", "passenger", need(in, "passenger"));
                Map<String, Object> profile = pick(p, "first_name", "last_name", "email", "phone", "photo");
                profile.put("length_years", String.valueOf(Period.between(LocalDate.parse(str(p, "since")), LocalDate.now()).getYears()));
                double sum = 0;
                int rated = 0;
                for (Map<String, Object> t : list(d, "trips")) {
                    if (str(t, "passenger").equals(str(p, "passenger")) && !str(t, "passenger_rate").isEmpty()) { sum += num(t, "passenger_rate"); rated++; }
                }
                return obj("passenger", obj("passenger_profile", profile,
                        "passenger_rate", obj("passenger_rate", rated == 0 ? "0" : String.format(Locale.US, "%.1f", sum / rated))));
            }
            case "POST travel/accept":
                trip = found(d, "trips", "travel", need(in, "travel"));
                driver = found(d, "drivers", "email", need(in, "driver_email"));
                inStatus(trip, "S");
                trip.put("driver", driver.get("email"));
                trip.put("status", "P");
                return obj("travel", view(d, trip));
            case "PUT travel/start":
                trip = found(d, "trips", "travel", need(in, "travel"));
                inStatus(trip, "P");
                checkCode(trip, in);
                trip.put("status", "T");
                if (!str(in, "travel_start_lat").isEmpty()) {
                    trip.put("start_lat", num(in, "travel_start_lat"));
                    trip.put("start_long", num(in, "travel_start_long"));
                }
                when(trip, "init", str(in, "travel_start_date"));
                return obj("travel", view(d, trip));
            case "GET travel/estimate": {
                Map<String, Object> v = view(d, found(d, "trips", "travel", need(in, "travel")));
                return obj("estimate", obj("travel_distance", v.get("distance"), "travel_duration", v.get("duration"),
                        "travel_cost_km", v.get("cost_km"), "travel_cost_min", v.get("cost_min"), "travel_cost", v.get("cost"),
                        "travel_tax", v.get("tax"), "travel_total", v.get("total")));
            }
            case "PUT travel/finish":
                trip = found(d, "trips", "travel", need(in, "travel"));
                inStatus(trip, "T");
                checkCode(trip, in);
                trip.put("status", "F");
                when(trip, "end", "");
                return obj("travel", view(d, trip));
            case "GET receipt/receipt_details": {
                Map<String, Object> v = view(d, found(d, "trips", "travel", need(in, "travel")));
                return obj("receipt", obj("receipt", obj("date_travel", v.get("date_init"), "subtotal", v.get("cost"),
                        "total", v.get("total")), "taxes", v.get("taxes")));
            }
            case "PUT rate/travel_rate":
                trip = found(d, "trips", "travel", need(in, "travel"));
                if (num(in, "passenger_rate") < 0 || num(in, "passenger_rate") > 5) throw new Fail(400, "passenger_rate is 0 to 5");
                trip.put("passenger_rate", str(in, "passenger_rate"));
                trip.put("passenger_comments", str(in, "passenger_comments"));
                return obj("travel", view(d, trip));
            case "DELETE travel/end":
                trip = found(d, "trips", "travel", need(in, "travel"));
                inStatus(trip, "T", "F");
                trip.put("end_lat", num(in, "end_lat"));
                trip.put("end_long", num(in, "end_long"));
                trip.put("end_distance", str(in, "end_distance"));
                trip.put("end_address", str(in, "end_address"));
                trip.put("status", "F");
                when(trip, "end", str(in, "end_date"));
                return obj("travel", view(d, trip));
            default:
                throw new Fail(404, "no such endpoint: " + call);
        }
    }

    /** Everything the app reads of a trip, with distance, duration, cost and taxes computed from it. */
    private static Map<String, Object> view(Map<String, Object> d, Map<String, Object> t) {
        boolean ended = !str(t, "end_lat").isEmpty();
        double km = km(num(t, "start_lat"), num(t, "start_long"),
                num(t, ended ? "end_lat" : "suggested_lat"), num(t, ended ? "end_long" : "suggested_long"));
        long minutes = Math.round(km / num(d, "speed_kmh") * 60);
        Map<String, Object> region = null;   // the region whose centre is nearest the start sets the prices
        for (Map<String, Object> r : list(d, "regions")) {
            if (region == null || km(num(t, "start_lat"), num(t, "start_long"), num(r, "center_lat"), num(r, "center_long"))
                    < km(num(t, "start_lat"), num(t, "start_long"), num(region, "center_lat"), num(region, "center_long"))) region = r;
        }
        double cost = km * num(region, "cost_km") + minutes * num(region, "cost_min");
        double tax = 0;
        List<Object> taxes = new ArrayList<>();
        for (Map<String, Object> line : list(d, "taxes")) {
            double amount = cost * num(line, "percentage") / 100;
            tax += amount;
            taxes.add(obj("name", line.get("name"), "percentage", str(line, "percentage"), "amount", money(amount)));
        }
        Map<String, Object> p = find(d, "passengers", "passenger", str(t, "passenger"));
        Map<String, Object> v = new LinkedHashMap<>();
        for (String key : TRIP_KEYS) v.put(key, str(t, key));
        v.putAll(obj("end_address", str(t, "end_address").isEmpty() ? str(t, "suggested_address") : str(t, "end_address"),
                "datetime_init", (str(t, "date_init") + " " + str(t, "time_init")).trim(),
                "distance", money(km), "duration", String.valueOf(minutes), "duration_travel", String.valueOf(minutes),
                "duration_minutes", String.valueOf(minutes), "cost_km", str(region, "cost_km"), "cost_min", str(region, "cost_min"),
                "cost", money(cost), "tax", money(tax), "total", money(cost + tax), "cost_total", money(cost + tax), "taxes", taxes,
                "travel_passenger", str(t, "passenger"), "travel_passenger_google", str(p, "google_id"),
                "passenger_name", (str(p, "first_name") + " " + str(p, "last_name")).trim(),
                "passenger_rate", str(t, "passenger_rate")));
        return v;
    }

    /** A route as a straight line between two places the data knows (or "lat,lng" points), at the set speed. */
    private static Map<String, Object> directions(Map<String, Object> d, Map<String, String> query) {
        // Unlike the Directions API, this checks no key parameter and follows no roads. The route
        // is one straight great-circle leg at the data's speed, and its start and end addresses
        // repeat the query instead of geocoded addresses.
        double[] from = place(d, query.get("origin"));
        double[] to = place(d, query.get("destination"));
        if (from == null || to == null) return obj("routes", List.of(), "status", "NOT_FOUND");
        long meters = Math.round(km(from[0], from[1], to[0], to[1]) * 1000);
        long seconds = Math.round(meters / (num(d, "speed_kmh") / 3.6));
        Map<String, Object> leg = obj(
                "distance", obj("text", meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0), "value", meters),
                "duration", obj("text", Math.max(seconds > 0 ? 1 : 0, Math.round(seconds / 60.0)) + " min", "value", seconds),
                "start_address", query.get("origin"), "end_address", query.get("destination"),
                "start_location", obj("lat", from[0], "lng", from[1]), "end_location", obj("lat", to[0], "lng", to[1]));
        return obj("routes", List.of(obj("legs", List.of(leg), "overview_polyline", obj("points", polyline(from, to)))), "status", "OK");
    }

    private static double[] place(Map<String, Object> d, String name) {
        if (name == null) return null;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) d.get("places")).entrySet()) {
            List<Object> at = (List<Object>) e.getValue();
            if (e.getKey().equalsIgnoreCase(name.trim())) return new double[] {num(at.get(0)), num(at.get(1))};
        }
        String[] parts = name.split(",");
        try {
            return parts.length == 2 ? new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The encoded polyline format: each coordinate in 1e-5 degrees as the delta from the previous point. */
    private static String polyline(double[]... points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; v >= 0x20; v >>= 5) b.append((char) ((0x20 | (v & 0x1f)) + 63));
                b.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    /** Keeps each message for the tests; a push needs the server key and a target. */
    private static Object push(Map<String, Object> d, Map<String, Object> body, String auth) {
        // Any text after "key=" is accepted, whereas FCM answers 401 to a server key it does not
        // know. Only a "to" target is taken, not registration_ids or condition, and every send
        // reports one success.
        if (auth == null || !auth.startsWith("key=")) throw new Fail(401, "server key missing");
        if (str(body, "to").isEmpty()) throw new Fail(400, "MissingRegistration");
        list(d, "pushes").add(body);
        int n = list(d, "pushes").size();
        return obj("multicast_id", n, "success", 1, "failure", 0, "results", List.of(obj("message_id", "0:" + n)));
    }

    /** A solid square PNG, its colour taken from the name, for a photo URL the data hands out. */
    private static byte[] photo(Map<String, Object> d, String path) throws IOException {
        for (String people : new String[] {"drivers", "passengers"}) {
            for (Map<String, Object> m : list(d, people)) {
                if (!path.equals(URI.create(str(m, "photo").replace(" ", "%20")).getPath())) continue;
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, path.hashCode() & 0x7f7f7f | 0x404040);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
        }
        throw new Fail(404, "no such photo: " + path);
    }

    private static void inStatus(Map<String, Object> trip, String... statuses) {
        if (!Arrays.asList(statuses).contains(str(trip, "status"))) {
            throw new Fail(409, "trip " + str(trip, "travel") + " is in status " + str(trip, "status"));
        }
    }

    private static void checkCode(Map<String, Object> trip, Map<String, Object> in) {
        if (!str(trip, "travel_code").equals(str(in, "travel_code"))) throw new Fail(400, "Codigo incorrecto");
    }

    /** Stores date_<which> and time_<which> from "yyyy-MM-dd HH:mm:ss", or from now when none was sent. */
    private static void when(Map<String, Object> trip, String which, String sent) {
        String[] at = (sent.isBlank() ? LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) : sent.trim()).split(" ");
        trip.put("date_" + which, at[0]);
        trip.put("time_" + which, at.length > 1 ? at[1] : "");
    }

    /** Great-circle distance in km (haversine). */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : keys) m.put(key, from.get(key));
        return m;
    }

    private static List<Map<String, Object>> list(Map<String, Object> d, String name) {
        return (List<Map<String, Object>>) d.get(name);
    }

    private static Map<String, Object> find(Map<String, Object> d, String name, String key, String value) {
        for (Map<String, Object> m : list(d, name)) if (value != null && value.equals(str(m, key))) return m;
        return null;
    }

    private static Map<String, Object> found(Map<String, Object> d, String name, String key, String value) {
        Map<String, Object> m = find(d, name, key, value);
        if (m == null) throw new Fail(404, "no such " + name + " entry: " + value);
        return m;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static String need(Map<String, Object> m, String key) {
        if (str(m, key).isEmpty()) throw new Fail(400, key + " missing");
        return str(m, key);
    }

    private static double num(Map<String, Object> m, String key) {
        return num(m.get(key));
    }

    /** A number, or a numeric text (a decimal comma, as some locales format it, is read as a point). */
    private static double num(Object v) {
        try {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new Fail(400, "not a number: " + v);
        }
    }
}
