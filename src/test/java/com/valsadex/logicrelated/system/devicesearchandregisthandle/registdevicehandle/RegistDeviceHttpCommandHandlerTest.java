/*
 * Starts a WiFi disk server with admin password "secret" before each test, sends a login for user
 * admin through RegistDeviceHttpCommandHandler, and records what its delegate reports. Only the
 * HTTP-get success callback and the error callback write to results, so each test expects exactly
 * one entry: either the success marker or the error code. The assertions run right after
 * sendLoginCommand returns, so they rely on the delegate being called before that return.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import static org.junit.Assert.assertEquals;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.wd.wifidisk.WifiDiskServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Login to a WiFi disk through the device library's stand-in: the admin password is checked by the disk. */
@RunWith(RobolectricTestRunner.class)
public class RegistDeviceHttpCommandHandlerTest {
    private WifiDiskServer disk;
    /**
     * JUnit makes a new test instance for each test method, so entries never carry over from one
     * test to the next.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void switchOnDisk() throws Exception {
        // Port 0 is given here and disk.getPort() is read later in login, so the device port is
        // whatever the server reports rather than a fixed number.
        disk = new WifiDiskServer("127.0.0.1", 0, Files.createTempDirectory("wifidisk").toFile(), "SN100", "Disk", "POWER7", "secret");
        // The communication interface is set up only when the singleton has none yet, so later
        // tests reuse the one made first.
        if (DeviceCommunicateJniLibInstance.getInstance().getDevCommInter() == null) {
            DeviceCommunicateJniLibInstance.getInstance().initDeviceCommunicateInter();
        }
    }

    @After
    public void switchOffDisk() throws Exception {
        disk.close();
    }

    private void login(String password) {
        DeviceInfoBean device = new DeviceInfoBean();
        device.setmDeviceSN("SN100");
        device.setmDeviceIP("127.0.0.1");
        device.setmDevicePort(disk.getPort());
        UserInfo user = new UserInfo();
        user.setUserName("admin");
        user.setUserPwd(password);
        RegistUserDeviceInfo info = new RegistUserDeviceInfo();
        info.setDeviceInfoBean(device);
        info.setUserInfo(user);
        // The other delegate methods stay empty because these tests only check whether the login
        // succeeded or failed.
        new RegistDeviceHttpCommandHandler(new IRegistDeviceDelegate() {
            public void succfulStorageInitCallBack() { }
            public void succfulRemoteLinkCallBack() { }
            public void succfulHttpGetCallBack() { results.add("logged in"); }
            public void succfulDeviceCompareCallBack() { }
            public void errorCallBack(ErrorInfo errorInfo) { results.add(errorInfo.getERRCODE()); }
            public void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int onlineStatus) { }
        }, info).sendLoginCommand();
    }

    @Test
    public void loginWithTheAdminPasswordSucceeds() {
        login("secret");
        assertEquals(Collections.singletonList("logged in"), results);
    }

    @Test
    public void wrongAdminPasswordIsRefusedWithTheDeviceCode() {
        login("wrong");
        // The expected entry is a boxed Integer, matching the code errorCallBack adds; a wrong
        // password must yield that code and no success marker.
        assertEquals(Collections.singletonList(20104030), results);
    }
}
