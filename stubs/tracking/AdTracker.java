// Stand-in for the ad SDK's tracker, which is not rebuilt: it only keeps whether tracking is paused.
package tracking;

import android.content.Context;

public class AdTracker {
    private static final AdTracker instance = new AdTracker();
    private boolean paused;

    public static AdTracker getInstance(Context context) {
        return instance;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
