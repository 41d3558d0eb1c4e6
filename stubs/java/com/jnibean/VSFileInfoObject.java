// Stand-in for the USB storage SDK's open-file handle (com.jnibean.VSFileInfoObject): opaque to the app;
// StorageDeviceCommand keeps the open file for each handle.
package com.jnibean;

public class VSFileInfoObject {
}
