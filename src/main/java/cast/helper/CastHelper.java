package cast.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.anywhere.casttotv.DeviceListActivity;
import com.anywhere.casttotv.ExpandedControlsActivity;
import com.anywhere.casttotv.MenuActivity;
import com.anywhere.casttotv.R;
import com.anywhere.casttotv.WebService;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.pesonal.adsdk.AdManager;

import playback.CastStopper;
import routes.CastRouteSelector;
import tracking.AdTracker;

import java.io.File;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Has only static members, so the pending-cast fields below are shared by every caller in the
 * process.
 */
public class CastHelper {

    /**
     * Set from fileIconTag, only by castVideos and castRecentItems, and only when they take the
     * no-session path.
     */
    public static String sourceTag = "";
    /**
     * Pending list from castRecentItems; the caller's list reference is stored as is.
     */
    public static ArrayList<MediaItem> recentItems = new ArrayList<>();
    /**
     * Pending paths from castImages, or video paths from castVideos, which reuses this field;
     * castType tells which kind they are.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Index of the item to play first in a pending queue cast, written by each queue method on its
     * no-session path.
     */
    public static int startIndex = 0;
    /**
     * Single pending file path, set only by castUrl when no session is ready.
     */
    public static String mediaUrl = "";

    /**
     * A session whose getRemoteMediaClient() is null counts as disconnected. This is the same test
     * the cast methods and showCastDialog use before they talk to the receiver.
     */
    public static void updateCastIcon(ImageView castIcon) {
        if (MenuActivity.castSession != null && MenuActivity.castSession.getRemoteMediaClient() != null) {
            castIcon.setImageResource(R.drawable.ic_cast_on);
            return;
        }
        castIcon.setImageResource(R.drawable.ic_cast_off);
    }

    /**
     * Returns the Wi-Fi IPv4 address as dotted text. It returns the empty string, never null, when
     * there is no connection info, the address is zero (no Wi-Fi connection) or any step throws.
     */
    public static String getWifiIpAddress(Context context) {
        // Starting from "" lets the early return and the catch block share the same empty result.
        String ipAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null || wifiInfo.getIpAddress() == 0) {
                // no wifi connection
                return ipAddress;
            }
            ipAddress = InetAddress.getByAddress(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(wifiInfo.getIpAddress()).array()).getHostAddress();
            return ipAddress;
        } catch (Exception ex) {
            return ipAddress;
        }
    }

    /**
     * Kind of pending request; this class sets "onlyshow", "url", "image", "video" or "recent",
     * always on the no-session path.
     */
    public static String castType = "";
    /**
     * Stores the icon passed to showCastDialog, assigned only inside its ad-closed callback.
     */
    public static ImageView castIcon = null;

    /**
     * With no session, or a session without a media client, it starts device selection. Otherwise
     * it shows a dialog with the connected device's name and Cancel and Disconnect buttons.
     */
    public static void showCastDialog(final Activity activity, final ImageView castIcon) {
        if (MenuActivity.castSession == null || MenuActivity.castSession.getRemoteMediaClient() == null) {
            // The selector asks MediaRouter for Cast routes of the given receiver application id,
            // the same id used by every cast method here.
            MediaRouteSelector mediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                    .build();
            if (mediaRouteSelector != null) {
                new CastRouteSelector().setRouteSelector(mediaRouteSelector);
                AdManager.getInstance(activity).showAd(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // The fields are set only when the ad callback runs, so nothing pending
                        // changes if onAdClosed is never called; "onlyshow" marks a request with
                        // no media attached.
                        castType = "onlyshow";
                        CastHelper.castIcon = castIcon;
                        activity.startActivity(new Intent(activity, DeviceListActivity.class));
                    }
                }, AdManager.PLACEMENT, "");
            }
        } else {
            // Reached only when a session and its remote media client both exist, that is, when
            // something is already connected.
            Dialog castDialog = new Dialog(activity);
            // It must be requested before setContentView, or the call throws.
            castDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background leaves only what the layout itself draws visible
            // around the dialog.
            castDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            castDialog.setContentView(R.layout.custom_dialog_cast_device);
            castDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Back presses and outside touches do not close the dialog, so it is closed only by
            // its two buttons.
            castDialog.setCancelable(false);
            castDialog.show();
            TextView buttonCancel = castDialog.findViewById(R.id.tvCancel);
            TextView buttonDisconnect = castDialog.findViewById(R.id.tvDisconnect);
            TextView textViewDevice = castDialog.findViewById(R.id.tvDeviceName);
            MediaRouter mediaRouter = MediaRouter.getInstance(activity);
            MediaRouter.RouteInfo routeInfo = mediaRouter.getSelectedRoute();
            // The device name is filled in only for a selected route; otherwise the layout's own
            // text in tvDeviceName stays.
            if (routeInfo.isSelected()) {
                textViewDevice.setText(routeInfo.getName());
            }
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    castDialog.dismiss();
                }
            });
            buttonDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session is read again at click time, since it can differ from when the
                    // dialog opened. Playback is stopped through its client before the route is
                    // unselected.
                    castDialog.dismiss();
                    if (MenuActivity.castSession != null) {
                        RemoteMediaClient remoteMediaClient = MenuActivity.castSession.getRemoteMediaClient();
                        if (remoteMediaClient != null) {
                            remoteMediaClient.stop();
                        }
                    }
                    CastStopper.stop();
                    MediaRouter mediaRouter = MediaRouter.getInstance(activity);
                    // It unselects only when a route is actually selected, using the "stopped"
                    // reason.
                    if (mediaRouter.getSelectedRoute().isSelected()) {
                        mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                    }
                    // The icon is set to off directly instead of through updateCastIcon, whose
                    // session test might still see the old session at this point.
                    castIcon.setImageResource(R.drawable.ic_cast_off);
                }
            });
        }
    }

    /**
     * Casts one local file path. url is dereferenced at once, so callers must pass a non-null path
     * despite the annotation.
     */
    public static void castUrl(final Activity activity, @Nullable String url) {
        // AdTracker is paused before the Wi-Fi check, so it is paused even when the method only
        // shows the toast.
        AdTracker.getInstance(activity).pause();

        // The title is the last path segment; "/storage/emulated/0/Movies/a.mp4" gives "a.mp4". A
        // path with no slash gives the whole string, because lastIndexOf returns -1 and the
        // substring starts at 0.
        String title = url.substring(url.lastIndexOf("/") + 1);

        String ipAddress = getWifiIpAddress(activity);

        // An empty address means no Wi-Fi connection; nothing is stored and no device list opens.
        if (ipAddress.isEmpty()) {
            Toast.makeText(activity, "Connect to a wifi device or hotspot", Toast.LENGTH_SHORT).show();
        } else {
            // Unlike the queue methods, which start WebService only when a session exists, castUrl
            // starts it on both branches.
            Intent i = new Intent(activity, WebService.class);
            activity.startService(i);

            if (MenuActivity.castSession != null) {
                RemoteMediaClient remoteMediaClient = MenuActivity.castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // It fires on the first status update after registration, asks AdManager to
                    // show an ad that opens ExpandedControlsActivity when closed, and unregisters
                    // itself right after the showAd call, so it runs once per cast.
                    RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
                        @Override
                        public void onStatusUpdated() {
                            AdManager.getInstance(activity).showAd(activity, new AdManager.AdCallback() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(activity, ExpandedControlsActivity.class);
                                    activity.startActivity(intent);
                                }
                            }, AdManager.PLACEMENT, "");
                            remoteMediaClient.unregisterCallback(this);
                        }
                    };
                    // The callback is registered before load is called, so the status update that
                    // follows the load reaches it.
                    remoteMediaClient.registerCallback(statusCallback);
                    final File file = new File(url);
                    final Uri uri = Uri.fromFile(file);
                    // Get the MIME type
                    String mimeType;
                    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                        ContentResolver cr = activity.getContentResolver();
                        mimeType = cr.getType(uri);
                    } else {
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                fileExtension.toLowerCase());
                    }
                    // This fallback takes the text after the last '.' of the raw path, lowercased;
                    // "clip.MKV" gives "mkv", and if the map has no entry for it the type becomes
                    // "video/mkv". With no dot, the whole lowercased path is used as the
                    // extension.
                    if (mimeType == null) {
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String extn = url.substring(url.lastIndexOf('.') + 1).toLowerCase();
                        mimeType = mime.getMimeTypeFromExtension(extn);
                        if (mimeType == null) {
                            mimeType = "video/" + extn;
                        }
                    }
                    String finalUrl = "http://" + ipAddress + ":8080/" + url.replace("/storage/emulated/0/", "");
                    // The title is the file name, the subtitle is the full local path, and the
                    // image URI is parsed from that same local path.
                    MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                    movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
                    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, url);
                    movieMetadata.addImage(new WebImage(Uri.parse(url)));
                    // A single text track with id 1 is attached, and its content id is the same
                    // URL as the media itself. The MediaInfo below also gets a fixed stream
                    // duration of 333000 ms, whatever the file's length.
                    MediaTrack englishSubtitle =
                            new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                                    .setName("English")
                                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                    .setContentId(finalUrl)
                                    .setLanguage("en-US")
                                    .build();
                    // The content id is the HTTP URL built above, as in the queue casts.
                    final MediaInfo mediaInfo = new MediaInfo.Builder(finalUrl)
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setContentType(mimeType)
                            .setMetadata(movieMetadata)
                            .setStreamDuration(333000L)
                            .setMediaTracks(Collections.<MediaTrack>singletonList(englishSubtitle))
                            .build();
                    // Autoplay from position 0; the status update this load produces triggers the
                    // callback registered above.
                    remoteMediaClient.load(new MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfo)
                            .setAutoplay(true)
                            .setCurrentTime(0).build());
                    // Returning here skips the pending-state branch, so the static fields keep
                    // whatever an earlier request left in them.
                    return;
                }
            }
            // No session with a client: the path and kind are saved, the Cast route selector is
            // installed, and device selection opens after the ad closes.
            mediaUrl = url;
            castType = "url";
            MediaRouteSelector mediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                    .build();
            if (mediaRouteSelector != null) {
                new CastRouteSelector().setRouteSelector(mediaRouteSelector);
                AdManager.getInstance(activity).showAd(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        activity.startActivity(new Intent(activity, DeviceListActivity.class));
                    }
                }, AdManager.PLACEMENT, "");
            }
        }
    }

    /**
     * Casts a list of paths as one queue starting at startIndex. imagePaths must be non-null when
     * a session exists, and the parameters hide the static fields of the same names.
     */
    public static void castImages(final Activity activity, @Nullable ArrayList<String> imagePaths, int startIndex) {
        // This pause is undone at the resume below only on the session path; the toast and
        // no-session paths leave AdTracker paused.
        AdTracker.getInstance(activity).pause();

        String ipAddress = getWifiIpAddress(activity);

        ArrayList<MediaQueueItem> queue = new ArrayList<>();
        if (ipAddress.isEmpty()) {
            Toast.makeText(activity, "Connect to a wifi device or hotspot", Toast.LENGTH_SHORT).show();
        } else {
            if (MenuActivity.castSession != null) {
                RemoteMediaClient remoteMediaClient = MenuActivity.castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // One queue item per path, in list order, so startIndex counts positions in
                    // imagePaths.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        final String currentImagePath = imagePaths.get(i);
                        String currentItemTitle = currentImagePath.substring(currentImagePath.lastIndexOf("/") + 1);
                        String actualUrl = "http://" + ipAddress + ":8080/" + currentImagePath.replace("/storage/emulated/0/", "");
                        String mimeType;
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        // The extension is the text after the last '.', lowercased; "Photo.JPG"
                        // gives "jpg".
                        String currentItemExtension = currentImagePath.substring(currentImagePath.lastIndexOf('.') + 1);
                        currentItemExtension = currentItemExtension.toLowerCase();
                        mimeType = mime.getMimeTypeFromExtension(currentItemExtension);
                        // When the map does not know the extension, jpg, png, gif and jpeg become
                        // "image/<ext>" and anything else is typed as audio. For example, an
                        // unknown "opus" becomes "audio/opus".
                        if (mimeType == null && currentItemExtension != null) {
                            if (currentItemExtension.equals("jpg") || currentItemExtension.equals("png") || currentItemExtension.equals("gif") || currentItemExtension.equals("jpeg")) {
                                mimeType = "image/" + currentItemExtension;
                            } else {
                                mimeType = "audio/" + currentItemExtension;
                            }
                        }

                        // Images also get MEDIA_TYPE_MOVIE metadata, with the same title, subtitle
                        // and image rules as castUrl.
                        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                        movieMetadata.putString(MediaMetadata.KEY_TITLE, currentItemTitle);
                        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, currentImagePath);
                        movieMetadata.addImage(new WebImage(Uri.parse(currentImagePath)));
                        movieMetadata.addImage(new WebImage(Uri.parse(currentImagePath)));
                        MediaTrack englishSubtitle =
                                new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                                        .setName("English")
                                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                        .setContentId(actualUrl)
                                        .setLanguage("en-US")
                                        .build();
                        MediaInfo mediaInfo = new MediaInfo.Builder(actualUrl)
                                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                .setContentType(mimeType)
                                .setMetadata(movieMetadata)
                                .setStreamDuration(333000L)
                                .setMediaTracks(Collections.<MediaTrack>singletonList(englishSubtitle))
                                .build();
                        // Each item uses the builder's defaults; no per-item start time or
                        // autoplay is set.
                        MediaQueueItem queueItem = new MediaQueueItem.Builder(mediaInfo).build();
                        queue.add(queueItem);
                    }
                    MediaQueueItem[] mediaItems = queue.toArray(new MediaQueueItem[queue.size()]);
                    // AdTracker resumes only after the whole queue is built, and before the
                    // service starts and the queue loads.
                    AdTracker.getInstance(activity).resume();
                    // WebService is started only on this session path; the no-session branch below
                    // does not start it.
                    Intent i = new Intent(activity, WebService.class);
                    activity.startService(i);

                    // Same one-shot callback as in castUrl: it shows an ad, opens
                    // ExpandedControlsActivity when the ad closes, and unregisters after its first
                    // status update.
                    RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
                        @Override
                        public void onStatusUpdated() {
                            AdManager.getInstance(activity).showAd(activity, new AdManager.AdCallback() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(activity, ExpandedControlsActivity.class);
                                    activity.startActivity(intent);
                                }
                            }, AdManager.PLACEMENT, "");
                            remoteMediaClient.unregisterCallback(this);
                        }
                    };
                    remoteMediaClient.registerCallback(statusCallback);
                    // startIndex picks the item played first. With repeat off, playback ends after
                    // the last item, and no custom data is sent.
                    remoteMediaClient.queueLoad(mediaItems, startIndex,
                            MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                    return;
                }
            }
            // The class name is needed because the parameters hide these static fields; without it
            // the assignments would only change the locals.
            CastHelper.imagePaths = imagePaths;
            CastHelper.startIndex = startIndex;
            // Marks the paths stored in imagePaths as images for whatever reads the pending state.
            castType = "image";
            MediaRouteSelector mediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                    .build();
            if (mediaRouteSelector != null) {
                new CastRouteSelector().setRouteSelector(mediaRouteSelector);
                AdManager.getInstance(activity).showAd(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        activity.startActivity(new Intent(activity, DeviceListActivity.class));
                    }
                }, AdManager.PLACEMENT, "");
            }
        }
    }

    /**
     * Casts the video paths as one queue, the same way as castImages. Unknown types fall back to
     * "video/<ext>". videoPaths must be non-null.
     */
    public static void castVideos(final Activity activity, @Nullable final ArrayList<String> videoPaths, int startIndex, String fileIconTag) {
        // AdTracker is paused first, as in the other cast methods, and resumed only on the session
        // path.
        AdTracker.getInstance(activity).pause();

        String ipAddress = getWifiIpAddress(activity);

        ArrayList<MediaQueueItem> queue = new ArrayList<>();
        if (ipAddress.isEmpty()) {
            Toast.makeText(activity, "Connect to a wifi device or hotspot", Toast.LENGTH_SHORT).show();
        } else {
            if (MenuActivity.castSession != null) {
                RemoteMediaClient remoteMediaClient = MenuActivity.castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // Each video path becomes one queue item in list order, so startIndex indexes
                    // videoPaths directly.
                    for (int i = 0; i < videoPaths.size(); i++) {
                        final String currentImagePath = videoPaths.get(i);
                        String currentItemTitle = currentImagePath.substring(currentImagePath.lastIndexOf("/") + 1);

                        String actualUrl = "http://" + ipAddress + ":8080/" + currentImagePath.replace("/storage/emulated/0/", "");
                        String mimeType = null;
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        // Same rule as castImages: text after the last '.', lowercased;
                        // "movie.MP4" gives "mp4".
                        String currentItemExtension = currentImagePath.substring(currentImagePath.lastIndexOf('.') + 1);
                        currentItemExtension = currentItemExtension.toLowerCase();
                        mimeType = mime.getMimeTypeFromExtension(currentItemExtension);
                        // Unknown extensions are typed "video/<ext>", so an unmapped "mkv" becomes
                        // "video/mkv".
                        if (mimeType == null) {
                            if (currentItemExtension == null) {
                                currentItemExtension = "mp4";
                            }
                            mimeType = "video/" + currentItemExtension;
                        }

                        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                        movieMetadata.putString(MediaMetadata.KEY_TITLE, currentItemTitle);
                        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, currentImagePath);
                        movieMetadata.addImage(new WebImage(Uri.parse(currentImagePath)));
                        movieMetadata.addImage(new WebImage(Uri.parse(currentImagePath)));
                        MediaTrack englishSubtitle =
                                new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                                        .setName("English")
                                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                        .setContentId(actualUrl)
                                        .setLanguage("en-US")
                                        .build();
                        // The URL, track and fixed 333000 ms duration follow the same pattern as
                        // castUrl.
                        MediaInfo mediaInfo = new MediaInfo.Builder(actualUrl)
                                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                .setContentType(mimeType)
                                .setMetadata(movieMetadata)
                                .setStreamDuration(333000L)
                                .setMediaTracks(Collections.<MediaTrack>singletonList(englishSubtitle))
                                .build();
                        MediaQueueItem queueItem = new MediaQueueItem.Builder(mediaInfo).build();
                        queue.add(queueItem);
                    }
                    MediaQueueItem[] mediaItems = queue.toArray(new MediaQueueItem[queue.size()]);
                    AdTracker.getInstance(activity).resume();
                    Intent i = new Intent(activity, WebService.class);
                    activity.startService(i);

                    // Unlike castImages, the ExpandedControlsActivity intent carries the extra
                    // "casttype" = "video".
                    RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
                        @Override
                        public void onStatusUpdated() {
                            AdManager.getInstance(activity).showAd(activity, new AdManager.AdCallback() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(activity, ExpandedControlsActivity.class);
                                    intent.putExtra("casttype", "video");
                                    activity.startActivity(intent);
                                }
                            }, AdManager.PLACEMENT, "");
                            remoteMediaClient.unregisterCallback(this);
                        }
                    };
                    remoteMediaClient.registerCallback(statusCallback);
                    remoteMediaClient.queueLoad(mediaItems, startIndex,
                            MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                    return;
                }
            }
            // No parameter is named imagePaths, so this writes the static field, storing the video
            // list in it. startIndex on the next line still needs the class name because a
            // parameter hides it.
            imagePaths = videoPaths;
            sourceTag = fileIconTag;
            CastHelper.startIndex = startIndex;
            // "video" tells readers of the pending state that imagePaths now holds video paths,
            // not images.
            castType = "video";
            MediaRouteSelector mediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                    .build();
            if (mediaRouteSelector != null) {
                new CastRouteSelector().setRouteSelector(mediaRouteSelector);
                AdManager.getInstance(activity).showAd(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        activity.startActivity(new Intent(activity, DeviceListActivity.class));
                    }
                }, AdManager.PLACEMENT, "");
            }
        }
    }

    /**
     * Casts saved items by their path field, building the queue the same way as castVideos. items
     * must be non-null when a session exists.
     */
    public static void castRecentItems(final Activity activity, @Nullable final ArrayList<MediaItem> items,
                                       int startIndex, String fileIconTag) {
        AdTracker.getInstance(activity).pause();
        String ipAddress = getWifiIpAddress(activity);
        ArrayList<MediaQueueItem> queue = new ArrayList<>();
        if (ipAddress.isEmpty()) {
            Toast.makeText(activity, "Connect to a wifi device or hotspot", Toast.LENGTH_SHORT).show();
        } else {
            if (MenuActivity.castSession != null) {
                RemoteMediaClient remoteMediaClient = MenuActivity.castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // Queue order follows items, so startIndex indexes items; each element's path
                    // must be non-null for the substring calls.
                    for (int i = 0; i < items.size(); i++) {
                        final String currentImagePath = items.get(i).path;
                        String currentItemTitle = currentImagePath.substring(currentImagePath.lastIndexOf("/") + 1);
                        String actualUrl = "http://" + ipAddress + ":8080/" + currentImagePath.replace("/storage/emulated/0/", "");
                        String mimeType = null;
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String currentItemExtension = currentImagePath.substring(currentImagePath.lastIndexOf('.') + 1);
                        currentItemExtension = currentItemExtension.toLowerCase();
                        // Unmapped extensions are typed "video/<ext>" in both branches below; an
                        // unmapped "ts" becomes "video/ts".
                        mimeType = mime.getMimeTypeFromExtension(currentItemExtension);
                        if (mimeType == null) {
                            if (currentItemExtension == null) {
                                currentItemExtension = "mp4";
                                mimeType = "video/" + currentItemExtension;
                            } else {
                                mimeType = "video/" + currentItemExtension;
                            }
                        }
                        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                        movieMetadata.putString(MediaMetadata.KEY_TITLE, currentItemTitle);
                        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, currentImagePath);
                        movieMetadata.addImage(new WebImage(Uri.parse(currentImagePath)));
                        movieMetadata.addImage(new WebImage(Uri.parse(currentImagePath)));
                        MediaTrack englishSubtitle =
                                new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                                        .setName("English")
                                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                        .setContentId(actualUrl)
                                        .setLanguage("en-US")
                                        .build();
                        MediaInfo mediaInfo = new MediaInfo.Builder(actualUrl)
                                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                .setContentType(mimeType)
                                .setMetadata(movieMetadata)
                                .setStreamDuration(333000L)
                                .setMediaTracks(Collections.<MediaTrack>singletonList(englishSubtitle))
                                .build();
                        MediaQueueItem queueItem = new MediaQueueItem.Builder(mediaInfo).build();
                        queue.add(queueItem);
                    }
                    // AdTracker resumes, WebService starts and the callback is registered, all
                    // before queueLoad, in the same order as the other queue methods.
                    MediaQueueItem[] mediaItems = queue.toArray(new MediaQueueItem[queue.size()]);
                    AdTracker.getInstance(activity).resume();
                    Intent i = new Intent(activity, WebService.class);
                    activity.startService(i);

                    RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
                        @Override
                        public void onStatusUpdated() {
                            AdManager.getInstance(activity).showAd(activity, new AdManager.AdCallback() {
                                @Override
                                public void onAdClosed() {
                                    // The extra "casttype" = "video" is passed just as castVideos
                                    // passes it.
                                    Intent intent = new Intent(activity, ExpandedControlsActivity.class);
                                    intent.putExtra("casttype", "video");
                                    activity.startActivity(intent);
                                }
                            }, AdManager.PLACEMENT, "");
                            remoteMediaClient.unregisterCallback(this);
                        }
                    };
                    remoteMediaClient.registerCallback(statusCallback);
                    remoteMediaClient.queueLoad(mediaItems, startIndex,
                            MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                    return;
                }
            }
            // Pending state: the list reference, tag, start index and kind "recent" are stored,
            // and the saved items replace any earlier ones.
            sourceTag = fileIconTag;
            recentItems = items;
            CastHelper.startIndex = startIndex;
            castType = "recent";
            // Same device-selection path as the other methods: install the Cast route selector,
            // then open DeviceListActivity once the ad closes.
            MediaRouteSelector mediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                    .build();
            if (mediaRouteSelector != null) {
                new CastRouteSelector().setRouteSelector(mediaRouteSelector);
                AdManager.getInstance(activity).showAd(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        activity.startActivity(new Intent(activity, DeviceListActivity.class));
                    }
                }, AdManager.PLACEMENT, "");
            }
        }
    }
}
