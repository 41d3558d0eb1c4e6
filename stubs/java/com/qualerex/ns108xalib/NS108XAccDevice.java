// Stand-in for the NS108x accessory driver (com.qualerex.ns108xalib.NS108XAccDevice): the folder disk needs no
// accessory transport; it only keeps the app context, under whose files dir UStorageDeviceModule puts the disk.
package com.qualerex.ns108xalib;

import android.content.Context;

public class NS108XAccDevice {
    private final Context context;

    public NS108XAccDevice(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
