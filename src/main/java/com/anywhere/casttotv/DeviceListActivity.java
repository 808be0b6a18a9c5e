/*
 * Lists the Cast routes known to the shared MediaRouter that match the selector CastRouteSelector
 * holds. A tap selects that route, stores the resulting session in MenuActivity.castSession,
 * replays the request whose parameters sit in CastHelper's static fields, and closes the picker.
 * The kind of request comes from CastHelper.castType, so the caller must set it and its parameters
 * before starting this activity. The no-devices text shows only when no route matched.
 */
package com.anywhere.casttotv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;

import cast.helper.CastHelper;
import routes.CastRouteSelector;

/**
 * The device picker. It lists the routes that match the selector of the last cast request. A tap
 * connects to that device, runs the request that CastHelper kept, and closes the picker.
 */
public class DeviceListActivity extends Activity {

    /**
     * Kept in the same order as the names shown, so a list position indexes both lists; it is
     * filled once in onCreate.
     */
    private final ArrayList<MediaRouter.RouteInfo> routes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ListView listViewDevices = findViewById(R.id.lvDevices);
        TextView textViewNoDevices = findViewById(R.id.tvNoDevices);

        final MediaRouter mediaRouter = MediaRouter.getInstance(this);
        MediaRouteSelector selector = new CastRouteSelector().getRouteSelector();
        ArrayList<String> names = new ArrayList<>();
        for (MediaRouter.RouteInfo route : mediaRouter.getRoutes()) {
            // With no selector stored yet nothing matches, so the list stays empty and the
            // no-devices text shows.
            if (selector != null && route.matchesSelector(selector)) {
                routes.add(route);
                names.add(route.getName());
            }
        }
        textViewNoDevices.setVisibility(routes.isEmpty() ? View.VISIBLE : View.GONE);
        listViewDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listViewDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mediaRouter.selectRoute(routes.get(position));
                // The session is read after the route is selected, so it belongs to the chosen
                // device; ExpandedControlsActivity and later cast calls read it from MenuActivity.
                MenuActivity.castSession = CastContext.getSharedInstance(DeviceListActivity.this)
                        .getSessionManager().getCurrentCastSession();
                // Runs before finish so that the request goes to the device just picked.
                runStoredRequest();
                finish();
            }
        });
    }

    private void runStoredRequest() {
        // Each case reads the parameters CastHelper kept for that kind; "video" and "image" both
        // take their list from imagePaths. Any other value, such as the empty string, does
        // nothing.
        switch (CastHelper.castType) {
            case "onlyshow":
                CastHelper.updateCastIcon(CastHelper.castIcon);
                break;
            case "url":
                CastHelper.castUrl(this, CastHelper.mediaUrl);
                break;
            case "image":
                CastHelper.castImages(this, CastHelper.imagePaths, CastHelper.startIndex);
                break;
            case "video":
                CastHelper.castVideos(this, CastHelper.imagePaths, CastHelper.startIndex, CastHelper.sourceTag);
                break;
            case "recent":
                CastHelper.castRecentItems(this, CastHelper.recentItems, CastHelper.startIndex, CastHelper.sourceTag);
                break;
            default:
                break;
        }
    }
}
