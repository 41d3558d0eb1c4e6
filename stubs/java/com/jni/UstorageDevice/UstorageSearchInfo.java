// Stand-in for the USB storage SDK's search record (com.jni.UstorageDevice.UstorageSearchInfo); passed to
// StorageDeviceCommand.vsSearch, whose results are read back as file type 5.
package com.jni.UstorageDevice;

public class UstorageSearchInfo {
}
