package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.directions.DirectionFinder;
import app.directions.DirectionFinderListener;
import app.directions.Route;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** DirectionFinder: a found route with its decoded line, and an unknown place handing on nothing. */
public class DirectionFinderTest extends Host {
    /**
     * Callback names in the order the listener received them; routes stays null until a success
     * arrives.
     */
    final List<String> calls = new ArrayList<>();
    List<Route> routes;

    final DirectionFinderListener listener = new DirectionFinderListener() {
        @Override
        public void onDirectionFinderStart() {
            calls.add("start");
        }

        @Override
        public void onDirectionFinderSuccess(List<Route> found) {
            calls.add("success");
            routes = found;
        }
    };

    @Test
    public void decodesTheRoutesLine() throws Exception {
        new DirectionFinder(listener, "Zócalo, Centro, Ciudad de México", "-33.86882,151.20929").requestDirections();
        waitFor("the route", () -> routes != null);
        assertEquals(Arrays.asList("start", "success"), calls);
        assertEquals(1, routes.size());
        Route route = routes.get(0);
        assertEquals(Arrays.asList(new LatLng(19.4326, -99.1332), new LatLng(-33.86882, 151.20929)), route.points);
        assertEquals(route.points.get(0), route.startLocation);
        assertEquals(route.points.get(1), route.endLocation);
        assertEquals("Zócalo, Centro, Ciudad de México", route.startAddress);
        // The assertion message carries the distance text, so a failure shows what came back.
        assertTrue(route.distance.text, route.distance.text.endsWith(" km") && route.distance.value > 12_000_000);
    }

    @Test
    public void anUnknownPlaceHandsOnNothing() throws Exception {
        // The listener has no failure callback, so the test snapshots the running threads and
        // joins each thread the request started, for up to 15 s each. waitFor then idles the main
        // looper once, so any posted answer is handled before the check that only start was
        // recorded.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        new DirectionFinder(listener, "Calle Inexistente 9", "Zócalo, Centro, Ciudad de México").requestDirections();
        for (Thread request : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(request)) request.join(15_000);
        }
        waitFor("the answer handled", () -> true);
        assertEquals(Arrays.asList("start"), calls);
    }
}
