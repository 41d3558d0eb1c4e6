package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.Environment;

import com.renvenix.utils.Constants;

/**
 * The app's folders on the phone. Paths ending in "/" are used with a file name appended directly.
 */
public class AppPathInfo {

    /** Root of the phone's primary shared storage. */
    public static String app_sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** Root of the removable SD card, written through the granted document tree on Android 5+. */
    public static String EXTENDSD_PATH = Constants.EXTENDSD_PATH;

    /**
     * Every path below hangs off this folder. Renaming it leaves files written earlier in the old
     * folder.
     */
    private static final String APP_DIR = "/UStorage";

    private static String getAppPath() {
        return app_sdcard + APP_DIR;
    }

    /** Where files downloaded from the device are kept (the "Download" list). */
    public static String getTransferDownloadPath() {
        return getAppPath() + "/Download";
    }

    /** Scratch folder for files fetched to open or share; emptied as a cache. */
    public static String getTempTransferDownloadPath() {
        // The temp and cache paths end in "/" so a name can be appended directly. The download,
        // restore and log paths do not, so a "/" must go before a name.
        return getAppPath() + "/.temp/";
    }

    public static String getThumbCachePath() {
        return getAppPath() + "/.cache/thumb/";
    }

    public static String getOriginalCachePath() {
        return getAppPath() + "/.cache/original/";
    }

    /** Where restored backups (photos, contacts...) are written. */
    public static String getRestoreDataPath() {
        return getAppPath() + "/Restore";
    }

    public static String getLogPath() {
        return getAppPath() + "/.log";
    }
}
