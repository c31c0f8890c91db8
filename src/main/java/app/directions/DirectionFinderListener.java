package app.directions;

import java.util.List;

/**
 * Callbacks of a DirectionFinder request, both on the main thread.
 */
public interface DirectionFinderListener {
    void onDirectionFinderStart();
    void onDirectionFinderSuccess(List<Route> routes);
}
