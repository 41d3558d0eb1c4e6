/*
 * Drives the app's Wi-Fi settings pages against a WiFi disk server and checks that each change
 * reaches the disk's stored settings. wifiSettings launches the app on the disk at a given address
 * and walks to the Wi-Fi page. Every later step works on start.current, so the helpers always read
 * whichever activity AppStart last reached. Rows are found by their title text rather than by
 * position, through rows, row and value, and typing plus confirm taps fill the edit fields. The
 * single test first edits the LAN address and netmask, then the DLNA switch and folder, and reads
 * each back from WifiDiskSettings and from the reopened page.
 */
package com.valsadex.uirelated.functionview.appsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.wd.wifidisk.WifiDiskServer;
import com.wd.wifidisk.WifiDiskSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J61 LAN IP and netmask, J62 DLNA server and its folder: WiFi disk, Settings tab, Wi-Fi row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiLanAndDlnaJobsTest {

    /** Starts on the WiFi disk and opens Settings → Wi-Fi. */
    static AppStart wifiSettings(String address) throws Exception {
        System.setProperty("wifi.disk.address", address);
        System.setProperty("wifi.disk.search", address);
        System.setProperty("wifi.disk.sn", "WD00000" + address.replace(".", ""));
        // These properties are all set before launch; "tapwait" is lowered to 2 only once the user
        // notice has been passed.
        System.setProperty("wait", "3");
        System.setProperty("tapwait", "10");
        // Auto backup is switched off in the app's preferences before the app starts.
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        AppStart start = new AppStart();
        start.launch("wifi");
        start.tap("user_notice_bt");
        System.setProperty("tapwait", "2");
        start.tap("app_homepage_setting");
        row(start, R.string.Settings_Label_WiFi);
        // Fails at once if the Wi-Fi row led anywhere else, so the caller always begins on
        // WsWifiSettingCVActivity.
        assertEquals(WsWifiSettingCVActivity.class, start.current.getClass());
        return start;
    }

    /**
     * Looks the text up in the app's current language, so titles match what the rows display.
     */
    static String text(int id) {
        return Strings.getString(id, RuntimeEnvironment.getApplication());
    }

    /** Texts of every row of the list on screen, row by row. */
    static List<List<String>> rows(AppStart start) {
        ListView list = start.current.findViewById(R.id.setting_listview);
        List<List<String>> rows = new ArrayList<>();
        // getView gets no recycled view, so each position builds a fresh row whose texts are read
        // in order; an empty adapter gives an empty list.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            rows.add(AppStart.texts(a.getView(i, null, list)));
        }
        return rows;
    }

    /** Taps the row titled with the string id. */
    static void row(AppStart start, int titleId) throws Exception {
        List<List<String>> rows = rows(start);
        for (int i = 0; i < rows.size(); i++) {
            // A row matches only if one of its texts equals the title exactly; the first match
            // wins, and its position becomes the "setting_listview:i" tap target.
            if (rows.get(i).contains(text(titleId))) {
                start.tap("setting_listview:" + i);
                return;
            }
        }
        throw new AssertionError("no row " + text(titleId) + " in " + rows);
    }

    /** The value shown beside a row title. */
    static String value(AppStart start, int titleId) {
        for (List<String> r : rows(start)) {
            if (r.contains(text(titleId))) {
                // The row's last text is taken as its value, so a row holding only its title
                // returns the title.
                return r.get(r.size() - 1);
            }
        }
        throw new AssertionError("no row " + text(titleId) + " in " + rows(start));
    }

    static void type(AppStart start, int id, String value) {
        ((EditText) start.current.findViewById(id)).setText(value);
    }

    static void back(AppStart start) throws Exception {
        start.tap("app_topbar_left_image");
    }

    /** The message dialog's texts, and closes it. */
    static List<String> message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Because the dialog is dismissed, a later call with no new dialog fails here, since the
        // latest dialog is then no longer showing.
        assertTrue(d != null && d.isShowing());
        List<String> texts = AppStart.texts(d.getWindow().getDecorView());
        d.dismiss();
        return texts;
    }

    private static PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a folder of the folder picker: its row, or the arrow that opens it. */
    private static void folder(AppStart start, String name, boolean open) throws Exception {
        // The folder list is read from the latest popup window, so this works only while the
        // folder picker is that popup.
        ListView list = popup().getContentView().findViewById(R.id.ws_dlna_service_dir_select_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (AppStart.texts(item).contains(name)) {
                if (open) {
                    // With open set, the row's right-hand arrow is clicked to go into the folder;
                    // otherwise the row itself is clicked to pick it.
                    item.findViewById(R.id.ws_dlna_service_item_right_iv).performClick();
                } else {
                    list.performItemClick(item, i, i);
                }
                // Runs the app after the click before the next lookup in the popup.
                start.run(2000);
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void lanAddressMaskAndDlnaFolderAreSetOnTheDevice() throws Exception {
        AppStart start = wifiSettings("127.0.0.61");
        WifiDiskSettings device = WifiDiskServer.startDefault().getSettings();
        // Movies is made inside the disk's folder before the DLNA page opens, so the picker can
        // offer it under Volume1.
        new File(WifiDiskServer.startDefault().getFolder(), "Movies").mkdirs();

        // J61: LAN IP, refused when invalid, then the netmask
        row(start, R.string.Settings_Label_LAN_Settings);
        assertEquals("127.0.0.61", value(start, R.string.Settings_Label_IP_Setting));
        row(start, R.string.Settings_Label_IP_Setting);
        // The third part, 300, is above 255, so the address must be refused with the IP error
        // while the disk keeps the old one.
        type(start, R.id.ws_modify_ll_modifyet, "192.168.300.1");
        start.tap("ws_modify_ll02_okbtn");
        assertTrue(message().contains(text(R.string.Settings_MSG_IP_Errors)));
        assertEquals("127.0.0.61", device.get("net/wifi_lan_ip", "ip"));
        // The edit field is still on screen after the refusal, so the valid address goes into the
        // same field.
        type(start, R.id.ws_modify_ll_modifyet, "192.168.9.1");
        start.tap("ws_modify_ll02_okbtn");
        assertEquals("192.168.9.1", device.get("net/wifi_lan_ip", "ip"));
        row(start, R.string.Settings_Label_Mask);
        type(start, R.id.ws_modify_ll_modifyet, "255.255.0.0");
        start.tap("ws_modify_ll02_okbtn");
        assertEquals("255.255.0.0", device.get("net/wifi_lan_ip", "mask"));
        // Going back and reopening LAN Settings builds a fresh page, so the values shown no longer
        // come from the edited fields.
        back(start);
        row(start, R.string.Settings_Label_LAN_Settings);
        assertEquals("192.168.9.1", value(start, R.string.Settings_Label_IP_Setting));
        assertEquals("255.255.0.0", value(start, R.string.Settings_Label_Mask));

        // J62: DLNA off, then on with the folder Movies instead of the whole volume
        row(start, R.string.Settings_Label_Dlna_Service);
        // One switch tap and a save must leave the disk with DLNA off.
        start.tap("ws_dlna_service_switch_tv");
        start.tap("ws_dlna_service_saveOpt_tv");
        assertEquals("0", device.get("service/dlna", "enable"));
        row(start, R.string.Settings_Label_Dlna_Service);
        // Reopened with DLNA off, the page hides its folder section entirely.
        assertEquals(View.GONE, start.current.findViewById(R.id.ws_dlna_service_contentView_layout).getVisibility());
        start.tap("ws_dlna_service_switch_tv");
        // The existing folder entry is removed before adding, so the saved list holds Movies
        // alone.
        start.tap("ws_dlna_service_deldirView_tv1");
        start.tap("ws_dlna_service_addDir_tv");
        folder(start, "Volume1", true);
        folder(start, "Movies", false);
        popup().getContentView().findViewById(R.id.ws_dlna_service_dir_select_ok_btn).performClick();
        start.run(1000);
        start.tap("ws_dlna_service_saveOpt_tv");
        assertEquals("1", device.get("service/dlna", "enable"));
        // The disk stores the folder as its root path plus "/Movies/", while the page shows it as
        // "Volume1/Movies/".
        assertEquals(WifiDiskServer.ROOT + "/Movies/", device.get("service/dlna", "dlnapathlist"));
        row(start, R.string.Settings_Label_Dlna_Service);
        assertTrue(AppStart.texts(start.current.getWindow().getDecorView()).contains("Volume1/Movies/"));
    }
}
