// Stand-in for play-services-maps' Polyline: a line on a GoogleMap, until it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final Collection<Polyline> map;

    /** Made by GoogleMap.addPolyline; map holds the lines on the map. */
    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.points = new ArrayList<>(options.getPoints());
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
