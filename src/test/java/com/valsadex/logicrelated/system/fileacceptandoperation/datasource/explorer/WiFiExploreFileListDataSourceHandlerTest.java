/*
 * Serves a temporary folder holding one subfolder and one five-byte file from a WiFi disk server
 * with an empty admin password, registers that device in the SearchAndRegistHandlerInstance
 * singleton, and lists the server's root through WiFiExploreFileListDataSourceHandler. The query
 * call names only a path, so the handler takes the host, port and user from that registered device
 * info. The delegate collects the nodes and counts down a latch on success or on error, so the
 * test waits at most 20 s; an error leaves the list empty and fails the size check.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.WiFiFileListWebDavCommandHandle;
import com.wd.wifidisk.WifiDiskServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A folder of the WiFi disk is listed through the explorer's command path (task 2101, PROPFIND on the wire). */
@RunWith(RobolectricTestRunner.class)
public class WiFiExploreFileListDataSourceHandlerTest {
    private WifiDiskServer disk;

    @After
    public void switchOffDisk() throws Exception {
        disk.close();
    }

    @Test
    public void listsTheFilesPutInTheFolder() throws Exception {
        File folder = Files.createTempDirectory("wifidisk").toFile();
        // One folder and one file give the two entries expected back.
        new File(folder, "holiday").mkdir();
        // "hello" in UTF-8 is 5 bytes, the size the last assertion reads.
        Files.write(new File(folder, "notes.txt").toPath(), "hello".getBytes("UTF-8"));
        disk = new WifiDiskServer("127.0.0.1", 0, folder, "SN200", "Disk", "POWER7", "");
        DeviceInfoBean device = new DeviceInfoBean();
        device.setmDeviceSN("SN200");
        device.setmDeviceIP("127.0.0.1");
        device.setmDevicePort(disk.getPort());
        UserInfo user = new UserInfo();
        user.setUserName("admin");
        user.setUserPwd("");
        RegistUserDeviceInfo info = new RegistUserDeviceInfo();
        info.setDeviceInfoBean(device);
        info.setUserInfo(user);
        // Must be set before the query starts, since that is where the handler finds the device to
        // contact.
        SearchAndRegistHandlerInstance.getInstance().setmRegistUserDeviceInfo(info);

        final List<FileNode> listed = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        FileNodeArrayManager nodes = new FileNodeArrayManager();
        // The same FileNodeArrayManager goes to both the data-source handler and the command
        // handle.
        new WiFiExploreFileListDataSourceHandler(nodes, new WiFiFileListWebDavCommandHandle("", nodes, null),
                new IAcceptFileListDataDelegate() {
                    public void acceptFileListDataSuccful(List<FileNode> nodeList) {
                        listed.addAll(nodeList);
                        done.countDown();
                    }

                    public void acceptFileListDataError(int errorCode) {
                        done.countDown();
                    }
                }).queryAcceptFileListForFolderPath(WifiDiskServer.ROOT, 204, false);

        // await returns false after 20 s without a callback, failing here rather than on the list
        // checks.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(2, listed.size());
        // The folder is expected first and the file second.
        assertEquals("holiday", listed.get(0).getmFileName());
        assertEquals("notes.txt", listed.get(1).getmFileName());
        // The size comes back as a string of the byte count.
        assertEquals("5", listed.get(1).getmFileSizeLong());
    }
}
