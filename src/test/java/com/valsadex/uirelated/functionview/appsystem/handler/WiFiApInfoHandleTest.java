package com.valsadex.uirelated.functionview.appsystem.handler;

import static org.junit.Assert.assertEquals;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.wifidisk.WifiDiskServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The hotspot SSID set through the settings handlers is kept by the WiFi disk and read back. */
@RunWith(RobolectricTestRunner.class)
public class WiFiApInfoHandleTest {
    private WifiDiskServer disk;

    @After
    public void switchOffDisk() throws Exception {
        // Runs after the test even when it fails, closing the disk it started.
        disk.close();
    }

    @Test
    public void hotspotSsidSetIsReadBack() throws Exception {
        disk = new WifiDiskServer("127.0.0.1", 0, Files.createTempDirectory("wifidisk").toFile(), "SN400", "Disk", "POWER7", "");
        DeviceInfoBean device = new DeviceInfoBean();
        device.setmDeviceSN("SN400");
        device.setmDeviceIP("127.0.0.1");
        // The bean takes whatever port the disk reports, so it addresses this server.
        device.setmDevicePort(disk.getPort());
        RegistUserDeviceInfo info = new RegistUserDeviceInfo();
        info.setDeviceInfoBean(device);
        info.setUserInfo(new UserInfo());
        SearchAndRegistHandlerInstance.getInstance().setmRegistUserDeviceInfo(info);

        final LinkedBlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
        WiFiCmdRecallHandle recall = new WiFiCmdRecallHandle() {
            public void successRecall(int type) {
                answers.add(type);
            }

            public void errorRecall(int type) {
                // Errors go in negated, so a failed command shows up as a negative number and
                // never equals the expected success type.
                answers.add(-type);
            }
        };
        WiFiApInfoHandle handle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiApInfoHandle(recall);
        WifiInfo wifi = new WifiInfo();
        wifi.setValue("Travel-Disk", "12345678");
        handle.sendSetWifiApCmd(wifi);
        // poll waits up to 20 seconds; on timeout it returns null and the int cast throws, so the
        // test fails instead of hanging.
        assertEquals(2204, (int) answers.poll(20, TimeUnit.SECONDS));

        // A new handle, built directly rather than through DeviceWiFiManageHandle, reads the
        // setting back, so the SSID cannot come from the first handle.
        WiFiApInfoHandle reader = new WiFiApInfoHandle(recall);
        reader.sendGetWifiApCmd();
        assertEquals(2203, (int) answers.poll(20, TimeUnit.SECONDS));
        assertEquals("Travel-Disk", reader.getmWifiInfo().getSSID());
    }
}
