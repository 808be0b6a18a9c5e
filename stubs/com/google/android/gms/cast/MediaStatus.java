// Stand-in for Google Play services' MediaStatus, which no registry here serves: the queue that a
// receiver holds.
package com.google.android.gms.cast;

import java.util.List;

public class MediaStatus {
    public static final int REPEAT_MODE_REPEAT_OFF = 0;

    private final List<MediaQueueItem> queueItems;

    public MediaStatus(List<MediaQueueItem> queueItems) {
        this.queueItems = queueItems;
    }

    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }
}
