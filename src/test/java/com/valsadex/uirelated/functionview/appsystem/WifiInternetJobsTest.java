/*
 * Covers joining and forgetting an upstream WiFi and setting the disk's wired Internet mode to
 * PPPoE, static and DHCP. Each change is checked both in the disk server's settings store and on
 * the Internet screen when it is opened again. The Wi-Fi screen activity is kept, and internet()
 * makes it current again before each reopen, since each job leaves a different screen current.
 * Helpers find list rows by text, read a row's check mark, set and read text fields, and check
 * that a save button is enabled before tapping it. Partway through, the test sends a set request
 * straight to the disk's HTTP endpoint to report a wired uplink, after which the wired modes are
 * in the list.
 */
package com.valsadex.uirelated.functionview.appsystem;

import static com.valsadex.uirelated.functionview.appsystem.WifiLanAndDlnaJobsTest.row;
import static com.valsadex.uirelated.functionview.appsystem.WifiLanAndDlnaJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWiFiConfigActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWiFiDetailInfoActivity;
import com.wd.wifidisk.WifiDiskServer;
import com.wd.wifidisk.WifiDiskSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** J63 upstream WiFi (join with a password, forget), J64 wired Internet (PPPoE, static, DHCP): Settings → Wi-Fi → Internet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiInternetJobsTest {

    /**
     * Builds each item view from the adapter and returns the index of the first one whose texts
     * contain title exactly; if none does, it throws an AssertionError.
     */
    private static int position(Activity a, String title) {
        ListView list = a.findViewById(R.id.lv_NetConfigView_IPList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppStart.texts(list.getAdapter().getView(i, null, list)).contains(title)) {
                return i;
            }
        }
        throw new AssertionError("no " + title + " in the list");
    }

    /**
     * True when the check icon of the row found by position() is VISIBLE in a freshly built view,
     * so it reflects the adapter's current state.
     */
    private static boolean checked(Activity a, String title) {
        ListView list = a.findViewById(R.id.lv_NetConfigView_IPList);
        View item = list.getAdapter().getView(position(a, title), null, list);
        return item.findViewById(R.id.ws_listwirelist_item_checkiv).getVisibility() == View.VISIBLE;
    }

    private static String field(AppStart start, int id) {
        return ((TextView) start.current.findViewById(id)).getText().toString();
    }

    private static void type(AppStart start, int id, String value) {
        ((EditText) start.current.findViewById(id)).setText(value);
    }

    /**
     * The enabled check comes first, so a disabled save button fails here with "<button> enabled"
     * rather than at a later check of the device settings.
     */
    private static void save(AppStart start, String button) throws Exception {
        assertTrue(button + " enabled", start.current.findViewById(
                start.current.getResources().getIdentifier(button, "id", start.current.getPackageName())).isEnabled());
        start.tap(button);
    }

    /** Opens Internet settings again from the Wi-Fi screen. */
    private static void internet(AppStart start, Activity wifi) throws Exception {
        // Each job leaves another activity current, so the Wi-Fi screen is made current before the
        // Internet row is tapped; the class check confirms that the config screen opened.
        start.current = wifi;
        row(start, R.string.Settings_Label_Internet_Settings);
        assertEquals(WsWiFiConfigActivity.class, start.current.getClass());
    }

    @Test
    public void upstreamWifiIsJoinedAndForgottenThenWiredModesAreSet() throws Exception {
        AppStart start = WifiLanAndDlnaJobsTest.wifiSettings("127.0.0.63");
        WifiDiskSettings device = WifiDiskServer.startDefault().getSettings();
        Activity wifi = start.current;

        // J63: the disk's AP list, join HomeNet with its password
        internet(start, wifi);
        start.tap("lv_NetConfigView_IPList:" + position(start.current, "HomeNet"));
        // Tapping HomeNet opens a password dialog; it is kept so that both attempts type into the
        // same dialog.
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_inputPwdView_inputPwdComponent)).setText("short");
        start.tap("tv_inputPwdView_connectBtn");
        // "short" is refused with the WiFi_Security toast, and the device's link ssid stays empty,
        // so nothing was sent.
        assertEquals(text(R.string.Settings_Label_WiFi_Security), ShadowToast.getTextOfLatestToast());
        assertEquals("", device.get("net/link_ssid", "ssid"));
        ((EditText) pwd.findViewById(R.id.et_inputPwdView_inputPwdComponent)).setText("secret123");
        start.tap("tv_inputPwdView_connectBtn");
        // The accepted password stores both the ssid and the password under net/link_ssid.
        assertEquals("HomeNet", device.get("net/link_ssid", "ssid"));
        assertEquals("secret123", device.get("net/link_ssid", "passwd"));
        internet(start, wifi);
        assertEquals("HomeNet", field(start, R.id.tv_NetConfigView_detailInfo_showSSID));
        // On reopening, the detail area is visible and shows HomeNet as read back from the device.
        assertEquals(View.VISIBLE, start.current.findViewById(R.id.rl_NetConfigView_detailLayout).getVisibility());
        // forget it
        start.tap("iv_NetConfigView_connectStatus");
        assertEquals(WsWiFiDetailInfoActivity.class, start.current.getClass());
        start.tap("ws_confnet_infoll02_okbtn");
        assertTrue(start.current.isFinishing());
        assertEquals("", device.get("net/link_ssid", "ssid"));
        assertTrue(device.restarts.contains("wifi_client_clear"));
        internet(start, wifi);
        assertEquals(View.GONE, start.current.findViewById(R.id.rl_NetConfigView_detailLayout).getVisibility());

        // J64: a cable in the WAN port (the disk reports a wired uplink)
        try (InputStream in = new URL("http://127.0.0.63/protocol.csp?fname=net&opt=wifi_phymode&function=set&mode=1").openStream()) {
            in.readAllBytes();
        }
        internet(start, wifi);
        // Once the uplink is wired, DHCP is the row that carries the check mark.
        assertTrue(checked(start.current, text(R.string.Settings_Label_DHCP)));
        // PPPoE
        start.tap("lv_NetConfigView_IPList:" + position(start.current, text(R.string.Settings_Label_PPPOE)));
        type(start, R.id.ws_pppoe_infoll_firstet, "user1");
        type(start, R.id.ws_pppoe_infoll_secondet, "pw1");
        save(start, "ws_pppoe_info_okbtn");
        // PPPoE is stored as mode "2", with the user name and password under the wanpppoe keys.
        assertEquals("2", device.get("net/wifi_wan", "mode"));
        assertEquals("user1", device.get("net/wifi_wan", "wanpppoe.name"));
        assertEquals("pw1", device.get("net/wifi_wan", "wanpppoe.pwd"));
        internet(start, wifi);
        assertTrue(checked(start.current, text(R.string.Settings_Label_PPPOE)));
        start.tap("lv_NetConfigView_IPList:" + position(start.current, text(R.string.Settings_Label_PPPOE)));
        // On reopening, the PPPoE form is prefilled with the stored user name.
        assertEquals("user1", field(start, R.id.ws_pppoe_infoll_firstet));
        // static: an invalid address is refused with its message, then a valid one is set
        internet(start, wifi);
        start.tap("lv_NetConfigView_IPList:" + position(start.current, text(R.string.Settings_Label_Static)));
        // 256 is outside 0..255 for an address part, so save shows IP_Errors and the mode stays
        // "2" from PPPoE.
        type(start, R.id.ws_confnet_infoll_firstet, "192.168.1.256");
        type(start, R.id.ws_confnet_infoll_secondet, "255.255.255.0");
        type(start, R.id.ws_confnet_infoll_thridet, "192.168.1.1");
        type(start, R.id.ws_confnet_infoll_fourthet, "8.8.8.8");
        save(start, "ws_confnet_infoll02_okbtn");
        assertEquals(text(R.string.Settings_MSG_IP_Errors), ShadowToast.getTextOfLatestToast());
        assertEquals("2", device.get("net/wifi_wan", "mode"));
        // Only the address is retyped; the mask, gateway and DNS keep what was typed before, and
        // static is stored as mode "0".
        type(start, R.id.ws_confnet_infoll_firstet, "192.168.1.50");
        save(start, "ws_confnet_infoll02_okbtn");
        assertEquals("0", device.get("net/wifi_wan", "mode"));
        assertEquals("192.168.1.50", device.get("net/wifi_wan", "wanip.ip"));
        assertEquals("8.8.8.8", device.get("net/wifi_wan", "wanip.dns1"));
        internet(start, wifi);
        assertTrue(checked(start.current, text(R.string.Settings_Label_Static)));
        start.tap("lv_NetConfigView_IPList:" + position(start.current, text(R.string.Settings_Label_Static)));
        assertEquals("192.168.1.50", field(start, R.id.ws_confnet_infoll_firstet));
        // DHCP
        internet(start, wifi);
        // The DHCP form is saved without typing anything; DHCP is stored as mode "1", and the
        // reopened list must show it checked.
        start.tap("lv_NetConfigView_IPList:" + position(start.current, text(R.string.Settings_Label_DHCP)));
        save(start, "ws_confnet_infoll02_okbtn");
        assertEquals("1", device.get("net/wifi_wan", "mode"));
        internet(start, wifi);
        assertTrue(checked(start.current, text(R.string.Settings_Label_DHCP)));
    }
}
