// Stand-in for the ad SDK, which is not rebuilt: it shows no ad and tells the caller at once that
// the ad has closed.
package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;

public class AdManager {
    public static final String PLACEMENT = "placement";
    private static final AdManager instance = new AdManager();

    public interface AdCallback {
        void onAdClosed();
    }

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void showAd(Activity activity, AdCallback callback, String placement, String extra) {
        callback.onAdClosed();
    }
}
