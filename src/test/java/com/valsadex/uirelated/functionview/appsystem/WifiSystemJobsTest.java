package com.valsadex.uirelated.functionview.appsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.uirelated.functionview.appsystem.activity.DeviceSpeedTestActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsUseSettingActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.wd.jnibean.registerinfo.ConnectMode;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.wifidisk.WifiDiskServer;
import com.wd.wifidisk.WifiDiskSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** WiFi disk system settings from the settings tab: J69 host name, J70 SN, J68 admin password, J67 speed test, J66 restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiSystemJobsTest {

    /**
     * Finds the row by its WSBean click type rather than by its position, so the test does not
     * depend on row order. If no row matches, the assertion lists every row text.
     */
    private static void row(AppStart start, int clickType) throws Exception {
        ListView list = start.current.findViewById(R.id.setting_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WSBean) list.getAdapter().getItem(i)).getClickType() == clickType) {
                // The tap target is the list id followed by the item index.
                start.tap("setting_listview:" + i);
                return;
            }
        }
        throw new AssertionError("no row " + clickType + " in " + AppStart.texts(list));
    }

    /**
     * The modify screens share this edit field, so its text is the value the screen currently
     * shows.
     */
    private static String edit(AppStart start) {
        return ((TextView) start.current.findViewById(R.id.ws_modify_ll_modifyet)).getText().toString();
    }

    /**
     * Bypasses the UI and registers straight through the JNI instance as admin with the given
     * password. The test reads a recall type of 1 as a successful login.
     */
    private static int login(String pwd) {
        TaskReceive r = new TaskReceive();
        DeviceCommunicateJniLibInstance.getInstance().sendRegisterDeviceCommand(new RegisterInfo("WD0000000066",
                "127.0.0.66", "admin", pwd, new ConnectMode(1, 0, 0), 0, 2L, 10000L, Constant.WIFILAN_DEVICE_PORT), r);
        return r.getRecallType();
    }

    @Test
    public void hostNameSnPasswordSpeedTestAndRestart() throws Exception {
        // Both the address and the search target point at the same loopback address, and the
        // serial matches the one login() sends.
        System.setProperty("wifi.disk.address", "127.0.0.66");
        System.setProperty("wifi.disk.search", "127.0.0.66");
        System.setProperty("wifi.disk.sn", "WD0000000066");
        System.setProperty("wait", "3");
        // tapwait starts at 10 for the launch and notice taps, and is lowered to 3 once the device
        // is up.
        System.setProperty("tapwait", "10");
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        AppStart start = new AppStart();
        start.launch("wifi");
        start.tap("user_notice_bt");
        // startDefault creates the server at most once per process and then returns that same
        // instance, so device holds the settings the screens change.
        WifiDiskSettings device = WifiDiskServer.startDefault().getSettings();
        System.setProperty("tapwait", "3");
        Activity home = start.current;
        start.tap("app_homepage_setting");
        // start.current is put back to the homepage after the settings tap, so row() looks up the
        // list in that activity.
        start.current = home;
        row(start, 5);
        assertEquals(WsWifiSettingCVActivity.class, start.current.getClass());
        // The WiFi settings screen is kept so the test can return to it after each sub-screen
        // finishes.
        Activity wifi = start.current;

        // J69 host name: the device's name shows, a new one is saved and shows when the screen opens again
        row(start, 104);
        row(start, 131);
        // The editor starts with "WiFiDisk", the server's default name, because wifi.disk.name is
        // not set.
        assertEquals("WiFiDisk", edit(start));
        ((TextView) start.current.findViewById(R.id.ws_modify_ll_modifyet)).setText("a");
        // A one-character name is rejected with the host-name-is-nil message in a dialog, and
        // nothing is saved.
        start.tap("ws_modify_ll02_okbtn");
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(Strings.getString(R.string.Settings_MSG_Host_Name_Is_Nil, start.current)));
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) start.current.findViewById(R.id.ws_modify_ll_modifyet)).setText("Box66");
        start.tap("ws_modify_ll02_okbtn");
        assertEquals("Box66", device.get("system/hostname", "name"));
        row(start, 131);
        assertEquals("Box66", edit(start));
        start.tap("app_topbar_left_image");

        // J70 serial number
        row(start, 132);
        assertTrue(AppStart.texts(start.current.getWindow().getDecorView()).contains("WD0000000066"));
        start.tap("app_topbar_left_image");

        // J68 admin password: the next login needs the new one
        row(start, 130);
        assertEquals(WsUseSettingActivity.class, start.current.getClass());
        ((TextView) start.current.findViewById(R.id.et_useSetView_firstInput)).setText("secret66");
        ((TextView) start.current.findViewById(R.id.et_useSetView_secondInput)).setText("secret67");
        start.tap("ctv_useSetView_saveBtn");
        assertEquals(Strings.getString(R.string.Settings_user_pwd_confpwd, start.current), ShadowToast.getTextOfLatestToast());
        ((TextView) start.current.findViewById(R.id.et_useSetView_secondInput)).setText("secret66");
        start.tap("ctv_useSetView_saveBtn");
        assertTrue(start.current.isFinishing());
        assertEquals("secret66", device.getPassword());
        // The finished password screen is still start.current, so the test sets current back to
        // the WiFi screen by hand.
        start.current = wifi;

        // J67 speed test against /data/test; a file read whole before the test's 10 s ends it too
        System.setProperty("wifi.disk.speed.seconds", "5");
        start.tap("app_topbar_left_image");
        row(start, 102);
        row(start, 124);
        assertEquals(DeviceSpeedTestActivity.class, start.current.getClass());
        start.tap("btn_testSpeed");
        // The speed field is private to the view and is read by reflection; a value above 0 means
        // data arrived.
        int speed = ReflectionHelpers.getField(start.current.findViewById(R.id.netVelocityView), "speed");
        assertTrue("speed " + speed, speed > 0);
        String idle = Strings.getString(R.string.App_Label_DetectedSpeed, start.current);
        TextView button = (TextView) start.current.findViewById(R.id.btn_testSpeed);
        // Polls up to 40 times at 500 ms each, up to 20 s, until the button shows its idle label
        // again.
        for (int i = 0; i < 40 && !idle.equals(button.getText().toString()); i++) {
            start.run(500);
        }
        assertEquals(idle, button.getText().toString());
        start.current.finish();
        start.current = wifi;

        // J66: a changed SSID asks for a restart when leaving, OK restarts the device WiFi
        row(start, 120);
        ((TextView) start.current.findViewById(R.id.ws_modify_ll_modifyet)).setText("Net66");
        start.tap("ws_modify_ll02_okbtn");
        assertEquals("Net66", device.get("net/wifi_ap", "ssid"));
        start.tap("app_topbar_left_image");
        // The first back leaves the SSID editor and the second leaves the WiFi screen. Because the
        // SSID changed, the second one raises the restart dialog.
        start.tap("app_topbar_left_image");
        assertTrue(ShadowDialog.getLatestDialog() instanceof GeneralDialog);
        start.tap("ui_base_button_ok");
        // restarts records each service the device restarted, and OK must have restarted wifi_ap.
        assertTrue(device.restarts.toString(), device.restarts.contains("wifi_ap"));
        assertTrue(wifi.isFinishing());

        // After the change, the old empty password must fail and only the new one must log in.
        assertNotEquals(1, login(""));
        assertEquals(1, login("secret66"));
    }
}
