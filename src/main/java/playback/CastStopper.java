package playback;

import com.anywhere.casttotv.MenuActivity;

/**
 * Ends the app's cast session, so the icon shows off and the next cast opens the device picker.
 */
public class CastStopper {

    public static void stop() {
        // Clearing this field alone makes the app act as disconnected.
        MenuActivity.castSession = null;
    }
}
