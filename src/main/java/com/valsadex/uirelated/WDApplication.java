package com.valsadex.uirelated;

import android.app.Application;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.logicrelated.database.UniversalStorageOpenHelper;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import java.io.File;

/**
 * The application object. Code without a Context of its own reaches the app through getInstance().
 */
public class WDApplication extends Application {

    private static WDApplication mInstance;
    private UniversalStorageOpenHelper mUniversalStorageSQLite;

    public static WDApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() is non-null for everything run from here on. Before
        // onCreate it returns null, for example in a ContentProvider.
        mInstance = this;
        // the device library must be up before the first login (sendRegisterDeviceCommand needs it)
        if (DeviceCommunicateJniLibInstance.getInstance().getDevCommInter() == null) {
            DeviceCommunicateJniLibInstance.getInstance().initDeviceCommunicateInter();
        }
    }

    /**
     * One helper for the whole process; the database classes also use it as their lock.
     */
    public synchronized UniversalStorageOpenHelper getUniversalStorageSQLite() {
        // Synchronized so that two threads never make two helpers for one database.
        if (mUniversalStorageSQLite == null) {
            mUniversalStorageSQLite = new UniversalStorageOpenHelper(this);
        }
        return mUniversalStorageSQLite;
    }

    /**
     * Creates the download, temp, cache, restore and log folders under the app's folder.
     */
    public void createTempCacheDir() {
        String[] dirs = {AppPathInfo.getTransferDownloadPath(), AppPathInfo.getTempTransferDownloadPath(),
                AppPathInfo.getThumbCachePath(), AppPathInfo.getOriginalCachePath(),
                AppPathInfo.getRestoreDataPath(), AppPathInfo.getLogPath()};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                // The result of mkdirs is not checked; a folder that cannot be made shows up
                // later, when files are written there.
                file.mkdirs();
            }
        }
    }
}
