/*
 * Shows the title of the item playing on the connected receiver and sends previous, play/pause and
 * next to it through the RemoteMediaClient of MenuActivity.castSession. A status callback
 * registered in onCreate refreshes the title and button on every status update, and onDestroy
 * removes it. Without a session or media client the activity finishes before any view is set.
 */
package com.anywhere.casttotv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * The controls of what plays now on the connected device. It closes at once when there is no
 * session or media client.
 */
public class ExpandedControlsActivity extends Activity {

    /**
     * Null when onCreate finished early, which is why onDestroy checks it before unregistering.
     */
    private RemoteMediaClient remoteMediaClient;
    private TextView textViewTitle;
    private Button buttonPlayPause;

    private final RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            updateControls();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MenuActivity.castSession == null || MenuActivity.castSession.getRemoteMediaClient() == null) {
            finish();
            return;
        }
        remoteMediaClient = MenuActivity.castSession.getRemoteMediaClient();
        setContentView(R.layout.activity_expanded_controls);
        textViewTitle = findViewById(R.id.tvTitle);
        buttonPlayPause = findViewById(R.id.btnPlayPause);
        findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null sends no custom data with the queue command; the title changes later,
                // through the status callback.
                remoteMediaClient.queuePrev(null);
            }
        });
        buttonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteMediaClient.togglePlayback();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteMediaClient.queueNext(null);
            }
        });
        // Registered only after the views are found, since updateControls writes to them.
        remoteMediaClient.registerCallback(statusCallback);
        // Fills the controls at once instead of waiting for the first status update.
        updateControls();
    }

    private void updateControls() {
        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        // With no current media the title is left empty.
        textViewTitle.setText(mediaInfo == null ? "" : mediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // The button offers Pause while the receiver plays and Play otherwise.
        buttonPlayPause.setText(remoteMediaClient.isPlaying() ? R.string.pause : R.string.play);
    }

    @Override
    protected void onDestroy() {
        if (remoteMediaClient != null) {
            remoteMediaClient.unregisterCallback(statusCallback);
        }
        super.onDestroy();
    }
}
