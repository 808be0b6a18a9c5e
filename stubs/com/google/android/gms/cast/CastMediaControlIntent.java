// Stand-in for Google Play services' CastMediaControlIntent, which no registry here serves.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    /**
     * The route category of Cast devices that can run the receiver app with this id.
     */
    public static String categoryForCast(String applicationId) {
        // Accepts null; the library throws.
        return CATEGORY_CAST + "/" + applicationId;
    }
}
