/*
 * Launches in WiFi mode with the search host equal to the disk's address, then taps the notice
 * button. It checks both the current-device statics and the login stored as last in the database.
 * The stored row is read back through acceptRegisterInfo2LastTime, so the test covers the save as
 * well as the homepage.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import static org.junit.Assert.assertEquals;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J05: the WiFi disk found on the LAN is logged in as admin, kept as the last login, and its homepage opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
public class WifiDiskLoginTest {

    @Test
    public void diskOnTheLanIsLoggedInAndRemembered() throws Exception {
        System.setProperty("wifi.disk.address", "127.0.0.21");
        // The disk and the search use the same host, so the disk answers on the LAN, unlike in the
        // tunnel test.
        System.setProperty("wifi.disk.search", "127.0.0.21");
        System.setProperty("wifi.disk.sn", "WD0000000021");
        System.setProperty("wait", "3");
        System.setProperty("tapwait", "10");
        AppStart start = new AppStart();
        start.launch("wifi");
        start.tap("user_notice_bt");

        assertEquals(ComplexHomepageActivity.class, start.current.getClass());
        // Device type 1 and the disk's serial must be set as current.
        assertEquals(1, FunctionSwitch.CURRENT_DEVICE_TYPE);
        assertEquals("WD0000000021", FunctionSwitch.CURRENT_DEVICE_SN);
        // The row read back must carry the serial and address set above and the admin user name.
        RegistUserDeviceInfo last = DataBaseManager.getInstance().getmRegistUserDataBaseManager().acceptRegisterInfo2LastTime();
        assertEquals("WD0000000021", last.getDeviceInfoBean().getmDeviceSN());
        assertEquals("127.0.0.21", last.getDeviceInfoBean().getmDeviceIP());
        assertEquals("admin", last.getUserInfo().getUserName());
    }
}
