// Stand-in for Google Play services' RemoteMediaClient, which no registry here serves. It stands in
// for the receiver device: it keeps the loaded queue, the current item and whether it plays, and
// tells each registered callback after every change.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private List<MediaQueueItem> queue = new ArrayList<>();
    private int currentIndex;
    private boolean playing;

    public void load(MediaLoadRequestData loadRequestData) {
        queue = new ArrayList<>();
        queue.add(new MediaQueueItem.Builder(loadRequestData.getMediaInfo()).build());
        currentIndex = 0;
        playing = Boolean.TRUE.equals(loadRequestData.getAutoplay());
        notifyStatusUpdated();
    }

    /**
     * repeatMode and customData are ignored here, unlike Play services.
     */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        queue = new ArrayList<>(Arrays.asList(items));
        currentIndex = startIndex;
        playing = !queue.isEmpty();
        notifyStatusUpdated();
    }

    public void stop() {
        queue = new ArrayList<>();
        currentIndex = 0;
        playing = false;
        notifyStatusUpdated();
    }

    public void togglePlayback() {
        if (getMediaInfo() != null) {
            playing = !playing;
            notifyStatusUpdated();
        }
    }

    public void queueNext(JSONObject customData) {
        if (currentIndex + 1 < queue.size()) {
            currentIndex++;
            notifyStatusUpdated();
        }
    }

    public void queuePrev(JSONObject customData) {
        if (currentIndex > 0) {
            currentIndex--;
            notifyStatusUpdated();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The current item's media, or null when nothing is loaded.
     */
    public MediaInfo getMediaInfo() {
        if (currentIndex < 0 || currentIndex >= queue.size()) {
            return null;
        }
        return queue.get(currentIndex).getMedia();
    }

    public MediaStatus getMediaStatus() {
        return new MediaStatus(new ArrayList<>(queue));
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Called at once on the caller's thread here; Play services reports status later, from the
     * receiver.
     */
    private void notifyStatusUpdated() {
        // A copy, as callbacks may unregister themselves while they are told.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
