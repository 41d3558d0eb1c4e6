// Stand-in for the USB storage SDK's partition record (com.jni.AOADeviceHandle.AOADevicePartInfo), filled by
// StorageDeviceCommand.vsGetPartInfoList.
package com.jni.AOADeviceHandle;

public class AOADevicePartInfo {
    public String mountDir = "";
    public String volumeName = "";
    public int readonly;
    /** 0 none, 1 fat32, 2 exfat, 3 ntfs */
    public int partFormat;
    public long mAvailSize;

    @Override
    public String toString() {
        return "AOADevicePartInfo{mountDir=" + mountDir + ", volumeName=" + volumeName + ", readonly=" + readonly
                + ", partFormat=" + partFormat + ", mAvailSize=" + mAvailSize + "}";
    }
}
