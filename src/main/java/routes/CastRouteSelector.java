package routes;

import androidx.mediarouter.media.MediaRouteSelector;

/**
 * Keeps the selector of the last cast request, so that the device picker lists only the routes
 * that match it. The cast flows set it on a throwaway instance, so it is kept for all instances.
 */
public class CastRouteSelector {
    /**
     * Null until the first cast request sets it. Until then the picker lists no route.
     */
    private static MediaRouteSelector routeSelector;

    public void setRouteSelector(MediaRouteSelector selector) {
        routeSelector = selector;
    }

    public MediaRouteSelector getRouteSelector() {
        return routeSelector;
    }
}
