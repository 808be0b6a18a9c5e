// Stand-in for Google Play services' SessionManager, which no registry here serves: the session
// follows the route that the media router has selected.
package com.google.android.gms.cast.framework;

import androidx.mediarouter.media.MediaRouter;

public class SessionManager {
    private final MediaRouter mediaRouter;
    private MediaRouter.RouteInfo sessionRoute;
    private CastSession castSession;

    SessionManager(MediaRouter mediaRouter) {
        this.mediaRouter = mediaRouter;
    }

    /**
     * A session for the selected Cast route, the same one while that route stays selected, or null
     * when no Cast route is selected.
     */
    public CastSession getCurrentCastSession() {
        MediaRouter.RouteInfo selected = mediaRouter.getSelectedRoute();
        if (!selected.isSelected()) {
            sessionRoute = null;
            castSession = null;
        } else if (selected != sessionRoute) {
            sessionRoute = selected;
            castSession = new CastSession();
        }
        return castSession;
    }
}
