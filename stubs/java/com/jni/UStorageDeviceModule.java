// Stand-in for the USB storage SDK's module (com.jni.UStorageDeviceModule). The disk is a folder of this machine:
// card 0 is the folder named by the system property storage.disk (default: "udisk" under the app's files dir, or
// under java.io.tmpdir when no context is known); card 1 exists only when storage.disk1 names a folder.
// Bringing the disk up (AOA, OTG or virtual) makes gStorageCommandHandle, which works on those folders.
package com.jni;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;

import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.qualerex.ns108xalib.NS108XAccDevice;

import java.io.File;

public class UStorageDeviceModule {
    public static int sdk_switch;
    public static int fstype_switch;
    private static UStorageDeviceModule instance;

    public NS108XAccDevice nsDevice;
    public StorageDeviceCommand gStorageCommandHandle;

    public static synchronized UStorageDeviceModule getInstance() {
        if (instance == null) {
            instance = new UStorageDeviceModule();
        }
        return instance;
    }

    /** The app itself reports the plug events of the virtual disk. */
    public int initUStorageDeviceModuleWithVirtualDisk() {
        return open(null);
    }

    /** -100: the accessory cannot be opened; otherwise the events follow (deviceType 1). */
    public int initUStorageDeviceModuleWithAOA(Context context, UsbAccessory accessory,
                                               AOADevicePlugHandle.IFileSystemInitSucc callback) {
        if (accessory == null || open(context) != 0) {
            return -100;
        }
        reportPlugIn(callback, 1);
        return 0;
    }

    /** 0: the disk is up; its events are reported first (deviceType 0). */
    public int initUStorageDeviceModuleWithOTG(Context context, UsbDevice device,
                                               AOADevicePlugHandle.IFileSystemInitSucc callback) {
        if (device == null || open(context) != 0) {
            return -1;
        }
        reportPlugIn(callback, 0);
        return 0;
    }

    public void destoryUStorageDeviceModule() {
        StorageDeviceCommand cmd = gStorageCommandHandle;
        gStorageCommandHandle = null;
        if (cmd != null) {
            cmd.closeAll();
        }
    }

    private synchronized int open(Context context) {
        if (gStorageCommandHandle != null) {
            return 0;
        }
        if (context == null && nsDevice != null) {
            context = nsDevice.getContext();
        }
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        String disk0 = System.getProperty("storage.disk");
        String disk1 = System.getProperty("storage.disk1");
        File[] cards = {disk0 != null ? new File(disk0) : new File(base, "udisk"), disk1 != null ? new File(disk1) : null};
        if (!cards[0].isDirectory() && !cards[0].mkdirs()) {
            return -1;
        }
        gStorageCommandHandle = new StorageDeviceCommand(cards, fstype_switch);
        return 0;
    }

    private void reportPlugIn(AOADevicePlugHandle.IFileSystemInitSucc callback, int deviceType) {
        if (callback == null) {
            return;
        }
        callback.fileSystemInitType(0, 0, deviceType);
        int cards = 0;
        for (int card = 0; card < 2; card++) {
            if (gStorageCommandHandle.hasCard(card)) {
                cards++;
                callback.fileSystemInitType(4, card, deviceType);
                callback.fileSystemInitType(5, gStorageCommandHandle.vsInitFileSystem(card) == 0 ? 0 : -110002, deviceType);
            }
        }
        callback.fileSystemInitType(1, cards, deviceType);
    }
}
