package com.anywhere.casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cast.helper.CastHelper;
import cast.helper.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class CastFilesTest {

    /**
     * A known extension, expected to give the content type video/mp4.
     */
    private static final String MOVIE = "/storage/emulated/0/Movies/first.mp4";
    /**
     * Its extension .unk is unknown and no file exists behind it, so the tests expect a type built
     * from the extension and a 404 from the server.
     */
    private static final String CLIP = "/storage/emulated/0/Movies/second.unk";

    private Activity activity;
    private WifiManager wifiManager;

    @Before
    public void setUp() throws Exception {
        // Set before the activity is built, because an application's router reads the device names
        // only when it is first made; its routes are then the default route followed by Kitchen.
        System.setProperty("cast.devices", "Kitchen");
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
    }

    @After
    public void tearDown() {
        MenuActivity.castSession = null;
        // Cleared so that a request stored by one test is not replayed by a picker in another.
        CastHelper.castType = "";
        System.clearProperty("cast.devices");
    }

    /** Connects as the device picker does: selects the Cast route and takes its session. */
    private RemoteMediaClient connect() {
        MediaRouter router = MediaRouter.getInstance(activity);
        // Index 0 is the default phone route, which is never a Cast route, so index 1 is the first
        // Cast device, Kitchen.
        router.selectRoute(router.getRoutes().get(1));
        MenuActivity.castSession = CastContext.getSharedInstance(activity).getSessionManager().getCurrentCastSession();
        return MenuActivity.castSession.getRemoteMediaClient();
    }

    private static List<MediaInfo> queueOf(RemoteMediaClient receiver) {
        List<MediaInfo> media = new ArrayList<>();
        // Collects the MediaInfo of each item the receiver queued, in queue order.
        for (MediaQueueItem item : receiver.getMediaStatus().getQueueItems()) {
            media.add(item.getMedia());
        }
        return media;
    }

    private static ArrayList<String> paths(String... paths) {
        return new ArrayList<>(Arrays.asList(paths));
    }

    private static String titleOf(MediaInfo media) {
        return media.getMetadata().getString(MediaMetadata.KEY_TITLE);
    }

    /** Leaves the phone connected with no Wi-Fi address, as when Wi-Fi is off. */
    private void dropWifi() {
        shadowOf(wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance());
    }

    @Test
    public void castVideosQueuesServedUrlsAndOpensControls() {
        RemoteMediaClient receiver = connect();
        // Start index 1 must make the second path the current item while both paths are queued.
        CastHelper.castVideos(activity, paths(MOVIE, CLIP), 1, "tag");
        List<MediaInfo> queue = queueOf(receiver);
        assertEquals(2, queue.size());
        assertEquals("http://127.0.0.1:8080/Movies/first.mp4", queue.get(0).getContentId());
        assertEquals("video/mp4", queue.get(0).getContentType());
        assertEquals("http://127.0.0.1:8080/Movies/second.unk", queue.get(1).getContentId());
        // In a video cast an unknown extension still gives video/ plus the extension.
        assertEquals("video/unk", queue.get(1).getContentType());
        assertEquals("second.unk", titleOf(receiver.getMediaInfo()));
        assertTrue(receiver.isPlaying());
        // The controls are expected to open carrying the cast kind in the casttype extra.
        Intent controls = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), controls.getComponent().getClassName());
        assertEquals("video", controls.getStringExtra("casttype"));
    }

    @Test
    public void castImagesLabelsImagesAndUnknownTypesAsAudio() {
        RemoteMediaClient receiver = connect();
        CastHelper.castImages(activity, paths("/storage/emulated/0/DCIM/photo.JPG", CLIP), 0);
        List<MediaInfo> queue = queueOf(receiver);
        assertEquals("http://127.0.0.1:8080/DCIM/photo.JPG", queue.get(0).getContentId());
        // The upper-case .JPG is expected to map to image/jpeg, while the unknown .unk becomes
        // audio/unk in an image cast.
        assertEquals("image/jpeg", queue.get(0).getContentType());
        assertEquals("audio/unk", queue.get(1).getContentType());
        assertEquals("photo.JPG", titleOf(receiver.getMediaInfo()));

        // With no Wi-Fi address the cast is refused with a toast, and the receiver keeps the photo
        // cast earlier.
        dropWifi();
        CastHelper.castImages(activity, paths(MOVIE), 0);
        assertEquals("Connect to a wifi device or hotspot", ShadowToast.getTextOfLatestToast());
        assertEquals("photo.JPG", titleOf(receiver.getMediaInfo()));
    }

    @Test
    public void castRecentItemsQueuesEachPath() {
        RemoteMediaClient receiver = connect();
        // Recent items carry their paths in MediaItem; both are queued, and start index 0 makes
        // the first one current.
        CastHelper.castRecentItems(activity, new ArrayList<>(Arrays.asList(new MediaItem(MOVIE), new MediaItem(CLIP))), 0, "tag");
        List<MediaInfo> queue = queueOf(receiver);
        assertEquals(2, queue.size());
        assertEquals("http://127.0.0.1:8080/Movies/second.unk", queue.get(1).getContentId());
        assertEquals("video/unk", queue.get(1).getContentType());
        assertEquals("first.mp4", titleOf(receiver.getMediaInfo()));
    }

    @Test
    public void castUrlLoadsOneAutoplayingItem() {
        RemoteMediaClient receiver = connect();
        // One path gives one queued item titled by its file name, and it must start playing.
        CastHelper.castUrl(activity, MOVIE);
        List<MediaInfo> queue = queueOf(receiver);
        assertEquals(1, queue.size());
        assertEquals("http://127.0.0.1:8080/Movies/first.mp4", queue.get(0).getContentId());
        assertEquals("video/mp4", queue.get(0).getContentType());
        assertEquals("first.mp4", titleOf(queue.get(0)));
        assertTrue(receiver.isPlaying());
        assertEquals(ExpandedControlsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        dropWifi();
        // As in the image test, no Wi-Fi address leaves the earlier item current.
        CastHelper.castUrl(activity, CLIP);
        assertEquals("Connect to a wifi device or hotspot", ShadowToast.getTextOfLatestToast());
        assertEquals("first.mp4", titleOf(receiver.getMediaInfo()));
    }

    /** Picks the first device in the picker that the last request opened, then drops the session. */
    private RemoteMediaClient pickFirstDevice() {
        // getNextStartedActivity removes the intent it returns, so each call sees the picker that
        // the latest request opened.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), picker.getComponent().getClassName());
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, picker).setup().get();
        ListView list = devices.findViewById(R.id.lvDevices);
        // Row 0 is Kitchen, the only device listed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RemoteMediaClient receiver = MenuActivity.castSession.getRemoteMediaClient();
        // Clearing the session makes the next request go through the picker again.
        MenuActivity.castSession = null;
        return receiver;
    }

    @Test
    public void withoutSessionEachRequestWaitsForThePicker() {
        // With no session the request is only stored, with its kind in castType, until a device is
        // picked.
        CastHelper.castVideos(activity, paths(MOVIE, CLIP), 1, "tag");
        assertEquals("video", CastHelper.castType);
        RemoteMediaClient receiver = pickFirstDevice();
        assertEquals(2, queueOf(receiver).size());
        assertEquals("second.unk", titleOf(receiver.getMediaInfo()));

        CastHelper.castUrl(activity, MOVIE);
        assertEquals("http://127.0.0.1:8080/Movies/first.mp4", pickFirstDevice().getMediaInfo().getContentId());
        CastHelper.castImages(activity, paths(CLIP), 0);
        assertEquals("audio/unk", pickFirstDevice().getMediaInfo().getContentType());
        CastHelper.castRecentItems(activity, new ArrayList<>(Arrays.asList(new MediaItem(CLIP))), 0, "tag");
        assertEquals("video/unk", pickFirstDevice().getMediaInfo().getContentType());
    }

    @Test
    public void controlsShowTitleAndDriveTheReceiver() {
        RemoteMediaClient receiver = connect();
        CastHelper.castVideos(activity, paths(MOVIE, CLIP), 0, "tag");
        // The controls read MenuActivity.castSession, so they are built after connecting and
        // casting; start index 0 makes first.mp4 current.
        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        TextView title = controls.findViewById(R.id.tvTitle);
        assertEquals("first.mp4", title.getText().toString());

        // Next and previous step through the two-item queue, and the title follows through the
        // status callback.
        controls.findViewById(R.id.btnNext).performClick();
        assertEquals("second.unk", title.getText().toString());
        controls.findViewById(R.id.btnPrevious).performClick();
        assertEquals("first.mp4", title.getText().toString());

        Button playPause = controls.findViewById(R.id.btnPlayPause);
        // The receiver was playing, so one toggle pauses it and the button then offers Play.
        playPause.performClick();
        assertFalse(receiver.isPlaying());
        assertEquals("Play", playPause.getText().toString());
    }

    @Test
    public void controlsCloseWithoutSession() {
        // No session was made, so onCreate finishes at once.
        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        assertTrue(controls.isFinishing());
    }

    @Test
    public void webServiceServesTheCastUrlsFromExternalStorage() throws Exception {
        // Written where WebService serves from, at the path that the first queued URL names.
        File movie = new File(Environment.getExternalStorageDirectory(), "Movies/first.mp4");
        movie.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(movie);
        out.write("movie bytes".getBytes("UTF-8"));
        out.close();
        RemoteMediaClient receiver = connect();
        CastHelper.castVideos(activity, paths(MOVIE, CLIP), 0, "tag");
        List<MediaInfo> queue = queueOf(receiver);

        // Starts the HTTP server on port 8080; the destroy in finally stops it so the port is free
        // for later tests.
        ServiceController<WebService> service = Robolectric.buildService(WebService.class).create().startCommand(0, 1);
        try {
            HttpURLConnection found = (HttpURLConnection) new URL(queue.get(0).getContentId()).openConnection();
            assertEquals(200, found.getResponseCode());
            InputStream body = found.getInputStream();
            byte[] bytes = new byte[64];
            int length = body.read(bytes);
            body.close();
            assertEquals("movie bytes", new String(bytes, 0, length, "UTF-8"));
            HttpURLConnection missing = (HttpURLConnection) new URL(queue.get(1).getContentId()).openConnection();
            // second.unk has no file behind it, so the server answers 404.
            assertEquals(404, missing.getResponseCode());
        } finally {
            service.destroy();
        }
    }
}
