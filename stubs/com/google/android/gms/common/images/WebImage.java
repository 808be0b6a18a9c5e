// Stand-in for Google Play services' WebImage, which no registry here serves: an image's address.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }
}
