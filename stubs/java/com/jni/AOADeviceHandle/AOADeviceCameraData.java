// Stand-in for the USB storage SDK's camera frame (com.jni.AOADeviceHandle.AOADeviceCameraData); the folder disk
// has no camera, so nothing ever fills it.
package com.jni.AOADeviceHandle;

public class AOADeviceCameraData {
}
