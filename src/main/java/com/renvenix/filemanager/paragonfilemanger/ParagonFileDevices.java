/*
 * Static device-level calls that ParagonFileManager forwards to. Each int method returns a fixed
 * code: getDiskInfo gives -1 and the rest give 0. getLocalDeviceSN returns a fixed string. The two
 * charge methods only fill a local byte buffer.
 */
package com.renvenix.filemanager.paragonfilemanger;

import com.renvenix.bean.UsbDiskInfo;

public class ParagonFileDevices {

    public static void charge2Power()
    {
        // Only the first four of the eleven bytes are set and the rest stay zero;
        // charge2PowerSleepTime builds the same buffer except for byte 1.
        byte[] conBuffer = new byte[11];
        conBuffer[0] = 4;
        conBuffer[1] = (byte) 0xff;
        conBuffer[2] = (byte) 74;
        conBuffer[3] = (byte) 77;
    }

    public static void charge2PowerSleepTime()
    {
        byte[] conBuffer = new byte[11];
        conBuffer[0] = 4;
        conBuffer[1] = (byte) 0xfe;
        conBuffer[2] = (byte) 74;
        conBuffer[3] = (byte) 77;
    }

    public static int getLocalDeviceFrVersion() {
        return 0;
    }

    public static int startUpdateLocalDeviceFirmwareWithData(byte[] buffer, long len) {
        return 0;
    }

    public static int checkLocalFirmwareValidWithData(long buffer)
    {
        return 0;
    }

    public static int formatDisk(int fsType, int quickly, String volume, int cardId) {
        return 0;
    }

    public static int getLocalDeviceFileSystem() {
        return 0;
    }

    public static String getLocalDeviceSN() {
        return "22222";
    }

    /**
     * The diskInfo argument is left as passed, and the -1 result reaches callers through
     * ParagonFileManager.getDiskInfo.
     */
    public static int getDiskInfo(UsbDiskInfo diskInfo) {
        return -1;
    }
}
