/*
 * Downloads a 3 MiB random file from a WiFi disk server through
 * WifiDiskWebDavJNIDaoImpl.sendDownloadCommand and checks both the progress callbacks and the
 * saved bytes. The device is registered in SearchAndRegistHandlerInstance beforehand, because the
 * download call names only the device path, the local path and a number. Each terminal callback
 * records a code in ends (1 success, 3 error, 4 exception) and releases the latch, so the test
 * waits up to 20 s and then requires success to have come first.
 */
package com.valsadex.logicrelated.system.transfer.devicecommand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.wifidisk.WifiDiskServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A download (task 2111, ranged GET on the wire) reports progress and writes the device file's bytes. */
@RunWith(RobolectricTestRunner.class)
public class WifiDiskWebDavJNIDaoImplTest {
    private WifiDiskServer disk;

    @After
    public void switchOffDisk() throws Exception {
        disk.close();
    }

    @Test
    public void downloadReportsProgressAndWritesTheSameBytes() throws Exception {
        File folder = Files.createTempDirectory("wifidisk").toFile();
        // 3 × 1024 × 1024 = 3145728 bytes, large enough for progress to be reported more than
        // once.
        byte[] content = new byte[3 * 1024 * 1024];
        // The fixed seed 7 gives the same content on every run.
        new Random(7).nextBytes(content);
        Files.write(new File(folder, "movie.mp4").toPath(), content);
        disk = new WifiDiskServer("127.0.0.1", 0, folder, "SN300", "Disk", "POWER7", "");
        DeviceInfoBean device = new DeviceInfoBean();
        device.setmDeviceSN("SN300");
        device.setmDeviceIP("127.0.0.1");
        device.setmDevicePort(disk.getPort());
        RegistUserDeviceInfo info = new RegistUserDeviceInfo();
        info.setDeviceInfoBean(device);
        // A default UserInfo is used; the server was started with an empty password.
        info.setUserInfo(new UserInfo());
        SearchAndRegistHandlerInstance.getInstance().setmRegistUserDeviceInfo(info);

        // Callbacks arrive on another thread while the test waits on the latch, hence the
        // thread-safe lists.
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        final List<Integer> ends = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        File save = new File(Files.createTempDirectory("phone").toFile(), "movie.mp4");
        new WifiDiskWebDavJNIDaoImpl().sendDownloadCommand(new IRecallHandle() {
            public void recallHandleSuccess(TaskSend send, TaskReceive receive) {
                ends.add(1);
                done.countDown();
            }

            public void recallHandleProcess(TaskSend send, TaskReceive receive) {
                // The receive data is cast to RecallProgressInfo and its percentage recorded.
                progress.add(((RecallProgressInfo) receive.getReceiveData()).getPorgress());
            }

            public void recallHandleError(TaskSend send, TaskReceive receive) {
                ends.add(3);
                done.countDown();
            }

            public void recallHandleException(TaskSend send, TaskReceive receive) {
                ends.add(4);
                done.countDown();
            }
        }, WifiDiskServer.ROOT + "/movie.mp4", save.getPath(), 111);

        assertTrue(done.await(20, TimeUnit.SECONDS));
        // ends.get(0) is the first terminal callback; it must be success.
        assertEquals(1, (int) ends.get(0));
        assertTrue(progress.size() > 1);
        // The last progress value must be 100, i.e. the transfer reached the end.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The saved file must match the served file byte for byte.
        assertArrayEquals(content, Files.readAllBytes(save.toPath()));
    }
}
