// Stand-in for the device maker's per-brand setting (com.wd.vendor.DeviceVendor): the client brand, from the system
// property device.vendor; default POWER7, the brand whose client lists every device.
package com.wd.vendor;

public class DeviceVendor {
    public static String DEVICEVENDOR = System.getProperty("device.vendor", "POWER7");
}
