/*
 * Robolectric tests of connecting and disconnecting through MenuActivity's cast icon. With no
 * session a tap opens DeviceListActivity, and picking a route there sets MenuActivity.castSession,
 * selects the route and turns the icon on. With a session a tap opens a dialog that names the
 * device: its cancel keeps the connection, and its disconnect ends playback and the session.
 * Devices come from the cast.devices property, set before the menu is built; tearDown clears it
 * along with the static session and the stored request.
 */
package com.anywhere.casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import cast.helper.CastHelper;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @After
    public void tearDown() {
        MenuActivity.castSession = null;
        CastHelper.castType = "";
        System.clearProperty("cast.devices");
    }

    /**
     * Reads which drawable resource the icon was last given, so ic_cast_on and ic_cast_off can be
     * compared by id.
     */
    private static int iconOf(MenuActivity menu) {
        ImageView icon = menu.findViewById(R.id.ivCast);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Taps the cast icon and opens the device picker that it starts. */
    private static DeviceListActivity openPicker(MenuActivity menu) {
        // With no session the tap is expected to start the picker, not to show a dialog.
        menu.findViewById(R.id.ivCast).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceListActivity.class, started).setup().get();
    }

    private static void pick(DeviceListActivity picker, int position) {
        ListView list = picker.findViewById(R.id.lvDevices);
        // The position is also passed as the row id; the picker's listener uses only the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void startShowsCastIconOff() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // No session exists at start, so the icon is expected to be off.
        assertEquals(R.drawable.ic_cast_off, iconOf(menu));
    }

    @Test
    public void pickingADeviceConnectsAndShowsIconOn() {
        System.setProperty("cast.devices", "Living Room,Kitchen");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        DeviceListActivity picker = openPicker(menu);
        ListAdapter adapter = ((ListView) picker.findViewById(R.id.lvDevices)).getAdapter();
        // The default route matches no selector, so only the two named devices are listed, in
        // property order.
        assertEquals(2, adapter.getCount());
        assertEquals("Living Room", adapter.getItem(0));
        assertEquals("Kitchen", adapter.getItem(1));
        assertEquals(View.GONE, picker.findViewById(R.id.tvNoDevices).getVisibility());

        // Position 1 is Kitchen; the menu is not resumed afterwards, so the on icon checked below
        // is expected from the request the picker replays.
        pick(picker, 1);
        assertNotNull(MenuActivity.castSession);
        assertEquals("Kitchen", MediaRouter.getInstance(menu).getSelectedRoute().getName());
        assertEquals(R.drawable.ic_cast_on, iconOf(menu));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerWithoutDevicesSaysSo() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        DeviceListActivity picker = openPicker(menu);
        // No cast.devices is set, so the router holds only the default route and nothing is
        // listed.
        assertEquals(0, ((ListView) picker.findViewById(R.id.lvDevices)).getAdapter().getCount());
        TextView noDevices = picker.findViewById(R.id.tvNoDevices);
        assertEquals(View.VISIBLE, noDevices.getVisibility());
        assertEquals("No devices found", noDevices.getText().toString());
    }

    @Test
    public void dialogNamesDeviceCancelsAndDisconnects() throws Exception {
        System.setProperty("cast.devices", "Kitchen");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // A Wi-Fi address is needed for castUrl to build its URL and load the clip.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) menu.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        pick(openPicker(menu), 0);
        CastHelper.castUrl(menu, "/storage/emulated/0/Movies/clip.mp4");
        assertTrue(MenuActivity.castSession.getRemoteMediaClient().isPlaying());

        // With a session the tap opens the dialog instead of the picker.
        menu.findViewById(R.id.ivCast).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Kitchen", ((TextView) dialog.findViewById(R.id.tvDeviceName)).getText().toString());
        // Cancel only closes the dialog, so the session and the on icon stay.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(MenuActivity.castSession);
        assertEquals(R.drawable.ic_cast_on, iconOf(menu));

        menu.findViewById(R.id.ivCast).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        RemoteMediaClient receiver = MenuActivity.castSession.getRemoteMediaClient();
        // Disconnect is expected to stop playback, clear the loaded media, drop the session,
        // unselect the route and turn the icon off.
        second.findViewById(R.id.tvDisconnect).performClick();
        assertFalse(second.isShowing());
        assertFalse(receiver.isPlaying());
        assertNull(receiver.getMediaInfo());
        assertNull(MenuActivity.castSession);
        assertFalse(MediaRouter.getInstance(RuntimeEnvironment.getApplication()).getSelectedRoute().isSelected());
        assertEquals(R.drawable.ic_cast_off, iconOf(menu));
    }
}
