// Stand-in for play-services-maps' OnMapReadyCallback: told the map once the map fragment exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
