/*
 * Stores a WiFi disk login in the database, switches the phone's WiFi off and offers two scan
 * results, then launches and taps the notice button. The test passes if WiFi was switched back on
 * and the last network enabled is the saved hotspot with the app's fixed password. The database
 * rows, the radio state and the scan results are all set before launch, so they are in place when
 * the start screen runs.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.database.user.RegistUserDataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;

/** J07: the phone's WiFi is switched on and joins the hotspot of the WiFi disk logged in last time. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
public class WifiAutoJoinTest {

    @Test
    public void hotspotOfTheLastDiskIsJoined() throws Exception {
        System.setProperty("wifi.disk.search", "127.0.0.19");
        System.setProperty("wait", "3");
        // The SSID given here is the one the joined network is checked against later.
        saveLastLogin("WiFiDisk-68B0");
        WifiManager radio = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // WiFi starts off, so the first assertion shows that the app turned it on.
        radio.setWifiEnabled(false);
        ShadowWifiManager phone = shadowOf(radio);
        // A second network is listed ahead of the saved one, so the test shows the hotspot is
        // picked by name and not by position.
        phone.setScanResults(Arrays.asList(network("HomeNet"), network("WiFiDisk-68B0")));

        AppStart start = new AppStart();
        start.launch("virtual");
        start.tap("user_notice_bt");

        assertTrue(radio.isWifiEnabled());
        // getLastEnabledNetwork gives a pair whose first member is the network id; the
        // configuration stored under that id is the one that was joined.
        WifiConfiguration joined = phone.getWifiConfiguration(phone.getLastEnabledNetwork().first);
        // WifiConfiguration keeps a plain SSID and a WPA passphrase wrapped in double quotes, so
        // both expected values carry them.
        assertEquals("\"WiFiDisk-68B0\"", joined.SSID);
        assertEquals("\"" + Constant.CONNECT_WIFI_PASSWORD + "\"", joined.preSharedKey);
    }

    /** What RegistDeviceHandler keeps of a WiFi disk login. */
    private static void saveLastLogin(String ssid) {
        // The SSID stored on this device row is the one the test expects to be joined.
        DeviceInfoBean disk = new DeviceInfoBean();
        disk.setmDeviceType(1);
        disk.setmDeviceSN("WD0000000001");
        disk.setmDeviceName("WiFiDisk");
        disk.setmDeviceSSID(ssid);
        disk.setmDeviceIP("127.0.0.19");
        disk.setmDevicePort(Constant.WIFILAN_DEVICE_PORT);
        UserInfo user = new UserInfo();
        user.setUserName("admin");
        user.setUserPwd("");
        user.setDeviceSn(disk.getmDeviceSN());
        // The device and user rows are saved first. The link row is built after them and reads
        // their ids from the saved objects, so the three saves must keep this order.
        RegistUserDataBaseManager db = DataBaseManager.getInstance().getmRegistUserDataBaseManager();
        db.saveDeviceInfo2DataBase(disk);
        db.saveUserInfo2DataBase(user);
        RegistUserDeviceInfo login = new RegistUserDeviceInfo();
        login.setDeviceInfoId(disk.getmDevID());
        login.setUserInfoId(user.getUserId());
        db.saveRegistInfo2DataBase(login);
    }

    /**
     * Builds a WPA2 scan result. The BSSID ends with the name's length, so the two names used
     * here, of 7 and 13 characters, get different BSSIDs.
     */
    private static ScanResult network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:0" + ssid.length();
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }
}
