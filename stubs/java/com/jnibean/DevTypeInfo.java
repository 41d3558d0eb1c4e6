// Stand-in for the USB storage SDK's device type record (com.jnibean.DevTypeInfo), filled by
// StorageDeviceCommand.vsGetDevTypeInfo.
package com.jnibean;

public class DevTypeInfo {
    /** > 0: encrypted disk */
    public int ftype;
    public boolean havefinger;
    public int maxlun;
}
