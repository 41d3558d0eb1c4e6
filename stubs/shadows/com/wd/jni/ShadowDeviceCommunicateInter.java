// Stand-in for the native library CommunicateDevice behind com.wd.jni.DeviceCommunicateInter (the device maker's
// client of the device protocol): a Robolectric shadow of its static initializer and the natives the code calls.
// Login, commands, progress and offline reports are done by DeviceProtocolClient over HTTP; answers are handed back
// through RecallHandleTaskReceiveInfo on the thread that loops in RecallCommandHandle, as the library does.
package com.wd.jni;

import com.wd.jnibean.registerinfo.RegisterDeviceStatus;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(DeviceCommunicateInter.class)
public class ShadowDeviceCommunicateInter {
    private final DeviceProtocolClient client = new DeviceProtocolClient();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "device-command");
        t.setDaemon(true);
        return t;
    });

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int InitCommunicateDll(boolean brecord, String strPath) {
        return 0;
    }

    @Implementation
    protected void ExitCommunicateDll() {
        workers.shutdownNow();
    }

    @Implementation
    protected int DoRegisterDevice(RegisterInfo ptinfo, TaskReceive ptTaskReceive) {
        return client.login(ptinfo, ptTaskReceive);
    }

    @Implementation
    protected int UnRegisterDevice(RegisterInfo ptinfo) {
        client.logout(ptinfo);
        return 0;
    }

    @Implementation
    protected int SendCommandToDevice(final TaskSend ptTaskSend) {
        workers.execute(() -> client.execute(ptTaskSend));
        return 0;
    }

    @Implementation
    protected void RecallCommandHandle() {
        client.deliverNextAnswer();
    }

    @Implementation
    protected void RecallOfflineHandle(RegisterDeviceStatus ptrd) {
        client.waitForOffline(ptrd);
    }
}
