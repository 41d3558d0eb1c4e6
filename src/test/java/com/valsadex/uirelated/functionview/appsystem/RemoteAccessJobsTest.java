/*
 * Starts a local cloud server and a WiFi-disk launch, opens the remote access screen from the
 * settings tab, and checks the status labels, the price list, two coupon refusals and a refused
 * activation. The cloud URL, the disk's address, search address and serial, and the wait values go
 * in as system properties before launch(). The finally block clears the cloud URL and stops the
 * server even when an assertion fails. Texts are collected again after each action, so each check
 * sees the screen as it is at that moment.
 */
package com.valsadex.uirelated.functionview.appsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.R;
import com.remotecloud.standin.RemoteCloudServer;
import com.valsadex.uirelated.functionview.appsystem.activity.OpenRemoteActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J57 remote access from the WiFi start's settings tab, against the cloud stand-in that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.valsadex.uirelated.WDApplication.class,
        shadows = com.boxcube.universalstorage.ShadowWorkerSleepClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteAccessJobsTest {

    /**
     * Returns every text under the activity's decor view at the time of the call; the test calls
     * it again after each action instead of keeping an old list.
     */
    private static List<String> texts(Activity screen) {
        return AppStart.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void unpaidDeviceShowsStatusAndPricesAndIsRefused() throws Exception {
        RemoteCloudServer cloud = RemoteCloudServer.start();
        // The launch and the remote screen read the cloud address from this property, so it is set
        // before launch().
        System.setProperty("remotecloud.url", cloud.url());
        System.setProperty("wifi.disk.address", "127.0.0.57");
        System.setProperty("wifi.disk.search", "127.0.0.57");
        System.setProperty("wifi.disk.sn", "WD0000000057");
        System.setProperty("wait", "3");
        System.setProperty("tapwait", "10");
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean(Constant.AUTO_BACKUP, false);
        try {
            AppStart start = new AppStart();
            start.launch("wifi");
            start.tap("user_notice_bt");
            System.setProperty("tapwait", "3");
            Activity home = start.current;
            start.tap("app_homepage_setting");
            ListView rows = (ListView) home.findViewById(R.id.setting_listview);
            // On the WiFi start, row 1 of the settings list must carry clickType 10, so tapping
            // "setting_listview:1" opens remote access; if the rows move, this check fails before
            // the tap.
            assertEquals(10, ((WSBean) rows.getItemAtPosition(1)).getClickType());
            start.tap("setting_listview:1");
            Activity remote = start.current;
            assertEquals(OpenRemoteActivity.class, remote.getClass());

            // status: not opened; the price list of the cloud is in the screen's list
            assertTrue(texts(remote).toString(), texts(remote).contains(Strings.getString(R.string.App_Remote_Label_NoOpenRemote)));
            assertFalse(texts(remote).contains(Strings.getString(R.string.App_Remote_Label_HasOpenRemote)));
            ListView prices = (ListView) remote.findViewById(R.id.lv_openRemoteView_payList);
            // The cloud's price list must give exactly two entries; the first row, built from the
            // adapter, must show 12, 99, 199 and "1 year".
            assertEquals(2, prices.getAdapter().getCount());
            List<String> first = AppStart.texts(prices.getAdapter().getView(0, null, prices));
            assertTrue(first.toString(), first.containsAll(java.util.Arrays.asList("12", "99", "199", "1 year")));

            // coupon: an empty field is refused on the phone, an unknown code by the cloud
            start.tap("tv_openRemoteView_NowExchange_btn");
            // With the code field still empty, the latest toast is the hint asking for a redeem
            // code.
            assertEquals(Strings.getString(R.string.App_Remote_Hint_InputAvailableRedeem), ShadowToast.getTextOfLatestToast());
            ((EditText) remote.findViewById(R.id.et_openRemoteView_inputCDKEY)).setText("CODE-57");
            start.tap("tv_openRemoteView_NowExchange_btn");
            assertEquals(Strings.getString(R.string.App_Remote_Input_Right_Identify), ShadowToast.getTextOfLatestToast());

            // activation: the cloud answers unpaid, the screen stays "off"
            start.tap("tv_openRemoteView_Open_btn");
            // The refused activation shows the OpenRemoteFailure toast, and both labels are
            // checked again so the screen is proven to still show "not opened".
            assertEquals(Strings.getString(R.string.App_Remote_Msg_OpenRemoteFailure), ShadowToast.getTextOfLatestToast());
            assertTrue(texts(remote).contains(Strings.getString(R.string.App_Remote_Label_NoOpenRemote)));
            assertFalse(texts(remote).contains(Strings.getString(R.string.App_Remote_Label_HasOpenRemote)));
        } finally {
            // Runs whether the body passed or failed, so a failed assertion never leaves the
            // server running or the URL set.
            System.clearProperty("remotecloud.url");
            cloud.stop();
        }
    }
}
