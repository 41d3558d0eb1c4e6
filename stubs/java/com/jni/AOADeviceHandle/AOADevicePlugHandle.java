// Stand-in for the USB storage SDK's plug handling (com.jni.AOADeviceHandle.AOADevicePlugHandle): holds the callback
// through which UStorageDeviceModule reports device and card events.
package com.jni.AOADeviceHandle;

public class AOADevicePlugHandle {

    /** type: 0 device in, 1 device in end, 2 device out, 3 device out end, 4 card in, 5 card ready, 6 card out, 7 card out end. */
    public interface IFileSystemInitSucc {
        void fileSystemInitType(int type, int rec, int deviceType);
    }
}
