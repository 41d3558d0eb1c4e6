/*
 * Launches in WiFi mode with the LAN search pointed at a host other than the disk's, and with a
 * device list property that maps a UID to the disk. One tap on the notice button must then reach
 * the homepage. The checks read the static FunctionSwitch fields and the device registered in
 * SearchAndRegistHandlerInstance.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import static org.junit.Assert.assertEquals;

import com.boxcube.universalstorage.AppStart;
import com.boxcube.universalstorage.ShadowWorkerSleepClock;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J08: no disk on the LAN; the known remote device is reached through the P2P tunnel and logged in over it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWorkerSleepClock.class)
public class RemoteTunnelTest {

    @Test
    public void knownDeviceIsLoggedInThroughTheTunnel() throws Exception {
        System.setProperty("wifi.disk.address", "127.0.0.23");
        System.setProperty("wifi.disk.sn", "1228000013");
        // The search host differs from the disk's address, so no disk answers on the LAN and only
        // the tunnel path is left.
        System.setProperty("wifi.disk.search", "127.0.0.24");
        // The value has the form UID=host:port, here the disk's address with port 80.
        System.setProperty("tutk.devices", "YOUR_TUTK_DEVICE_UID=127.0.0.23:80");
        System.setProperty("wait", "3");
        System.setProperty("tapwait", "15");
        AppStart start = new AppStart();
        start.launch("wifi");
        start.tap("user_notice_bt");

        assertEquals(ComplexHomepageActivity.class, start.current.getClass());
        // The test expects device type 0 here, where the LAN login test expects 1.
        assertEquals(0, FunctionSwitch.CURRENT_DEVICE_TYPE);
        assertEquals("1228000013", FunctionSwitch.CURRENT_DEVICE_SN);
        DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // The registered address is the loopback host with port 8180 instead of the disk's own
        // address and port 80. The test takes this as the sign that the login went through the
        // tunnel's local end.
        assertEquals("127.0.0.1", device.getmDeviceIP());
        assertEquals(8180, device.getmDevicePort());
    }
}
