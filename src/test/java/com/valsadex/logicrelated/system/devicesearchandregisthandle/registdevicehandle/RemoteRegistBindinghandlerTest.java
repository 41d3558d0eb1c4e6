/*
 * Registers a device reached by its UID through the TUTK P2P layer, with the tutk.devices system
 * property mapping that UID to a local WiFi disk server, and waits for RegistDeviceHandler to
 * report the device online. Every delegate callback becomes a string in a blocking queue, which
 * the test polls while idling the main looper so that work posted there can run. tearDown
 * unregisters the handler, closes the disk and clears the property, so later tests see no mapping.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.remote.TUTKP2PHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.wd.wifidisk.WifiDiskServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteRegistBindinghandlerTest {
    private WifiDiskServer disk;
    /**
     * Kept in a field so that tearDown can unregister it even when the assertion fails.
     */
    private RegistDeviceHandler handler;

    @After
    public void tearDown() throws Exception {
        // Both null checks cover a test that failed before the handler or the disk was created.
        if (handler != null) {
            handler.unRegistDeviceHandler(RuntimeEnvironment.getApplication());
        }
        if (disk != null) {
            disk.close();
        }
        System.clearProperty("tutk.devices");
    }

    @Test
    public void deviceBehindItsUidLogsInThroughTheTunnel() throws Exception {
        disk = new WifiDiskServer("127.0.0.1", 0, Files.createTempDirectory("remotedisk").toFile(), "SN-REMOTE-1", "Disk", "POWER7", "pw");
        System.setProperty("tutk.devices", "UID-REMOTE-1=127.0.0.1:" + disk.getPort());
        if (DeviceCommunicateJniLibInstance.getInstance().getDevCommInter() == null) {
            DeviceCommunicateJniLibInstance.getInstance().initDeviceCommunicateInter();
        }

        DeviceInfoBean device = new DeviceInfoBean();
        device.setmDeviceType(0);
        device.setmDeviceSN("SN-REMOTE-1");
        device.setmDeviceIP("127.0.0.1");
        // The device port is the tunnel's local port, not the disk's, so a successful login shows
        // the traffic went through the UID mapping.
        device.setmDevicePort(TUTKP2PHandlerInstance.nLocalPort);
        device.setmUuid("UID-REMOTE-1");
        UserInfo user = new UserInfo();
        user.setUserName("admin");
        user.setUserPwd("pw");
        RegistUserDeviceInfo login = new RegistUserDeviceInfo();
        login.setDeviceInfoBean(device);
        login.setUserInfo(user);

        final BlockingQueue<String> result = new ArrayBlockingQueue<String>(4);
        handler = new RegistDeviceHandler(login, new IDeviceRegistResultDelegate() {
            public void deviceRegistSuccful() { result.add("online"); }
            public void otgDeviceRegist() { result.add("otg"); }
            public void deviceRegistError(ErrorInfo errorInfo) { result.add("error " + errorInfo); }
            public void deviceOnlineStatusChange(DeviceInfoBean bean, int onlineStatus) { result.add("status " + onlineStatus); }
        });
        // The outcome arrives later through the delegate, not as a return value, hence the polling
        // loop below.
        handler.beginRegistDeviceHandle(RuntimeEnvironment.getApplication());

        String answer = null;
        // Up to 300 rounds, each idling the main looper and then waiting 50 ms, so roughly 15 s
        // before giving up; the first string taken decides the test, so a status or error string
        // arriving before "online" fails it.
        for (int i = 0; i < 300 && answer == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            answer = result.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("online", answer);
    }
}
