// Stand-in for Google Play services' CastContext, which no registry here serves: one for each
// application, holding its session manager.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

import java.util.WeakHashMap;

public final class CastContext {
    private static final WeakHashMap<Context, CastContext> contexts = new WeakHashMap<>();

    private final SessionManager sessionManager;

    private CastContext(Context application) {
        sessionManager = new SessionManager(MediaRouter.getInstance(application));
    }

    /**
     * Runs on any thread with no options provider, whereas the library's call throws
     * IllegalStateException when called off the main thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context application = context.getApplicationContext();
        CastContext castContext = contexts.get(application);
        if (castContext == null) {
            castContext = new CastContext(application);
            contexts.put(application, castContext);
        }
        return castContext;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
