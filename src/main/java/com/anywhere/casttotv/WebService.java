package com.anywhere.casttotv;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

import fi.iki.elonen.SimpleWebServer;

/**
 * Serves the phone's files to the receiver on port 8080. The external storage directory is the
 * root, so the URLs that CastHelper builds (with "/storage/emulated/0/" stripped) name its files.
 */
public class WebService extends Service {

    private static final int PORT = 8080;
    private SimpleWebServer webServer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start command reuses the running server. A failed start leaves it null, so
        // the next command tries again.
        if (webServer == null) {
            // A null host listens on all interfaces, so the receiver can reach it over Wi-Fi.
            webServer = new SimpleWebServer(null, PORT, Environment.getExternalStorageDirectory(), true);
            try {
                webServer.start();
            } catch (IOException e) {
                Log.e("WebService", "cannot start the web server on port " + PORT, e);
                webServer = null;
            }
        }
        // The system recreates a killed sticky service and calls this again, so the server comes
        // back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (webServer != null) {
            webServer.stop();
            webServer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
