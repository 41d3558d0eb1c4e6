// Stand-in for the NS108x accessory driver (com.qualerex.ns108xalib.NS108XAccDevice): the folder disk needs no
// accessory transport; it only keeps the app context, under whose files dir UStorageDeviceModule puts the disk.
// When the setting storage.aoa ("manufacturer/model/version") says an accessory is plugged in, the driver plugs it
// into the phone's USB port, which under Robolectric is its UsbManager shadow, with the user's permission given.
package com.qualerex.ns108xalib;

import android.content.Context;
import android.hardware.usb.UsbAccessory;

public class NS108XAccDevice {
    private final Context context;

    public NS108XAccDevice(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String plugged = System.getProperty("storage.aoa");
        if (plugged != null) {
            plugIn((plugged + "//").split("/", -1));
        }
    }

    public Context getContext() {
        return context;
    }

    private void plugIn(String[] names) {
        UsbAccessory accessory = new UsbAccessory(names[0], names[1], "", names[2], "", "");
        Object port = context.getSystemService(Context.USB_SERVICE);
        try {
            port = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, port);
            port.getClass().getMethod("setAttachedUsbAccessory", UsbAccessory.class).invoke(port, accessory);
            port.getClass().getMethod("grantPermission", UsbAccessory.class).invoke(port, accessory);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("storage.aoa needs Robolectric's UsbManager", e);
        }
    }
}
