/*
 * Opens the disk's 2.4 GHz and 5 GHz hotspot settings through helpers of WifiLanAndDlnaJobsTest
 * and checks that each change reaches the disk server's settings store: hidden name, name (one
 * refused), channel, region, and WPA-PSK with a password (one refused). wifiSettings returns a
 * start on the Wi-Fi screen, and device.get(section, key) reads the store of the server from
 * WifiDiskServer.startDefault(). After the changes the screen is opened again to check the values
 * it reads back, and the 5 GHz name is set on its own while the 2.4 GHz name stays unchanged.
 */
package com.valsadex.uirelated.functionview.appsystem;

import static com.valsadex.uirelated.functionview.appsystem.WifiLanAndDlnaJobsTest.back;
import static com.valsadex.uirelated.functionview.appsystem.WifiLanAndDlnaJobsTest.message;
import static com.valsadex.uirelated.functionview.appsystem.WifiLanAndDlnaJobsTest.row;
import static com.valsadex.uirelated.functionview.appsystem.WifiLanAndDlnaJobsTest.text;
import static com.valsadex.uirelated.functionview.appsystem.WifiLanAndDlnaJobsTest.type;
import static com.valsadex.uirelated.functionview.appsystem.WifiLanAndDlnaJobsTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.wd.wifidisk.WifiDiskServer;
import com.wd.wifidisk.WifiDiskSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J65 the disk's hotspot, 2.4 and 5 GHz: hidden name, name, channel and region, security and password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiHotspotJobsTest {

    /**
     * Resolves the list id by name through the resources, builds each item view from the adapter
     * and taps the first one whose texts contain title exactly; for example, "6" at index 5 of
     * setting_listview2 taps "setting_listview2:5". It throws an AssertionError if no item
     * matches.
     */
    private static void tapListItem(AppStart start, String listId, String title) throws Exception {
        ListView list = start.current.findViewById(start.current.getResources().getIdentifier(listId, "id", start.current.getPackageName()));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppStart.texts(list.getAdapter().getView(i, null, list)).contains(title)) {
                start.tap(listId + ":" + i);
                return;
            }
        }
        throw new AssertionError("no " + title + " in " + listId);
    }

    @Test
    public void hotspotNameHidingChannelRegionAndSecurityAreSetOnTheDevice() throws Exception {
        AppStart start = WifiLanAndDlnaJobsTest.wifiSettings("127.0.0.65");
        // The assertions read this store, so the app under test must be talking to the same
        // default server for them to pass.
        WifiDiskSettings device = WifiDiskServer.startDefault().getSettings();

        row(start, R.string.Settings_Label_WiFi_Settings);
        assertEquals("WiFiDisk", value(start, R.string.Settings_Label_SSID));
        // hide the name: the switch of its row
        ListView list = start.current.findViewById(R.id.setting_listview);
        // The hide switch is clicked on the view of row 0 built from the adapter, not through tap;
        // run(2000) then gives the change time to reach the server before hidessid is read as "1".
        list.getAdapter().getView(0, null, list).findViewById(R.id.ws_list_item_onoffiv).performClick();
        start.run(2000);
        assertEquals("1", device.get("net/wifi_ap", "hidessid"));
        // name: a name with & is refused with its message
        row(start, R.string.Settings_Label_SSID);
        type(start, R.id.ws_modify_ll_modifyet, "my&net");
        start.tap("ws_modify_ll02_okbtn");
        // The name containing & must produce the SSID-format message, and the retry with a plain
        // name is what lands in the ssid key.
        assertTrue(message().contains(text(R.string.Settings_MSG_WiFi_SSID_Format)));
        type(start, R.id.ws_modify_ll_modifyet, "MyHotspot");
        start.tap("ws_modify_ll02_okbtn");
        assertEquals("MyHotspot", device.get("net/wifi_ap", "ssid"));
        // channel 6, then the region US
        row(start, R.string.Settings_Label_Channel);
        tapListItem(start, "setting_listview2", "6");
        start.tap("ws_main_okll_okbtn");
        assertEquals("6", device.get("net/wifi_ap", "channel"));
        // The channel row is opened again; its row 0 leads to the region list, and the chosen
        // country is stored under net/channel_region, separate from the channel.
        row(start, R.string.Settings_Label_Channel);
        start.tap("setting_listview:0");
        tapListItem(start, "setting_listview", "US");
        start.tap("ws_main_okll_okbtn");
        assertEquals("US", device.get("net/channel_region", "country"));
        back(start);
        // security WPA-PSK: a password with a non-ASCII letter is refused with its message
        row(start, R.string.Settings_Label_Security);
        // Item 1 of the security list is WPA-PSK, which the device stores as "2" and the reopened
        // screen shows as "WPA-PSK".
        start.tap("ws_security_ll_lv:1");
        type(start, R.id.ws_security_pw_enteret, "pässword1");
        start.tap("ws_security_okll_okbtn");
        // The password with a non-ASCII letter is refused with the Settings_Label_WiFi_Security
        // text, and only the second, ASCII password reaches the passwd key.
        assertTrue(message().contains(text(R.string.Settings_Label_WiFi_Security)));
        type(start, R.id.ws_security_pw_enteret, "newpass99");
        start.tap("ws_security_okll_okbtn");
        assertEquals("2", device.get("net/wifi_ap", "security"));
        assertEquals("newpass99", device.get("net/wifi_ap", "passwd"));

        // read back when the screen opens again
        back(start);
        // Reopening the screen checks that the name, channel and security shown come from the
        // device, not from the fields typed above.
        row(start, R.string.Settings_Label_WiFi_Settings);
        assertEquals("MyHotspot", value(start, R.string.Settings_Label_SSID));
        assertEquals("6", value(start, R.string.Settings_Label_Channel));
        assertEquals("WPA-PSK", value(start, R.string.Settings_Label_Security));
        back(start);

        // 5 GHz: its own name
        row(start, R.string.Settings_Label_5GWiFi_Settings);
        assertEquals("WiFiDisk-5G", value(start, R.string.Settings_Label_SSID));
        row(start, R.string.Settings_Label_SSID);
        type(start, R.id.ws_modify_ll_modifyet, "My5G");
        start.tap("ws_modify_ll02_okbtn");
        assertEquals("My5G", device.get("net/wifi_ap_5g", "ssid"));
        // Setting the 5 GHz name must leave the 2.4 GHz name unchanged, so the two sections are
        // written separately.
        assertEquals("MyHotspot", device.get("net/wifi_ap", "ssid"));
    }
}
