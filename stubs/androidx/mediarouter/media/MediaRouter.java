// Stand-in for androidx.mediarouter's MediaRouter, which no registry here serves. It stands in for
// device discovery: the routes are the default route (it matches no selector and is never
// selected) plus one Cast device route for each name in the system property "cast.devices"
// (comma-separated), read when the router of an application is first made.
package androidx.mediarouter.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

public final class MediaRouter {
    public static final int UNSELECT_REASON_STOPPED = 2;
    private static final String CAST_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST";
    private static final WeakHashMap<Context, MediaRouter> routers = new WeakHashMap<>();

    private final RouteInfo defaultRoute = new RouteInfo(this, "Phone", null);
    private final List<RouteInfo> routes = new ArrayList<>();
    private RouteInfo selectedRoute = defaultRoute;

    private MediaRouter() {
        routes.add(defaultRoute);
        for (String name : System.getProperty("cast.devices", "").split(",")) {
            if (!name.trim().isEmpty()) {
                routes.add(new RouteInfo(this, name.trim(), CAST_CATEGORY));
            }
        }
    }

    public static synchronized MediaRouter getInstance(Context context) {
        Context application = context.getApplicationContext();
        MediaRouter router = routers.get(application);
        if (router == null) {
            router = new MediaRouter();
            routers.put(application, router);
        }
        return router;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(routes);
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    public void selectRoute(RouteInfo route) {
        selectedRoute = route;
    }

    public void unselect(int reason) {
        selectedRoute = defaultRoute;
    }

    public static class RouteInfo {
        private final MediaRouter router;
        private final String name;
        private final String controlCategory;

        RouteInfo(MediaRouter router, String name, String controlCategory) {
            this.router = router;
            this.name = name;
            this.controlCategory = controlCategory;
        }

        public String getName() {
            return name;
        }

        /**
         * Unlike the library, where the selected default route reports true, here the default
         * route never counts as selected.
         */
        public boolean isSelected() {
            return router.selectedRoute == this && this != router.defaultRoute;
        }

        /**
         * A Cast route matches a selector that holds a Cast category, with or without an app id.
         */
        public boolean matchesSelector(MediaRouteSelector selector) {
            if (controlCategory == null) {
                return false;
            }
            for (String category : selector.getControlCategories()) {
                if (category.equals(controlCategory) || category.startsWith(controlCategory + "/")) {
                    return true;
                }
            }
            return false;
        }
    }
}
