// Stand-in for play-services-maps' Marker: a marker on a GoogleMap, until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final Collection<Marker> map;

    /** Made by GoogleMap.addMarker; map holds the markers on the map. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
