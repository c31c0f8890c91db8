package app.directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route of a directions answer: its first leg's addresses, end points, distance and duration,
 * and the points of its overview line.
 */
public class Route {
    public String startAddress;
    public String endAddress;
    public LatLng startLocation;
    public LatLng endLocation;
    public Distance distance;
    public Duration duration;
    public List<LatLng> points;
}
