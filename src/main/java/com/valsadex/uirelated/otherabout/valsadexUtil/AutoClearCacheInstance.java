/*
 * Keeps the app's cache folder under a size limit by periodic deletion. A lazily created
 * singleton, once autoClearCacheBegin is called, runs a Timer that every ten minutes, starting ten
 * minutes after the call, sums the lengths of the entries directly in the cache folder. When that
 * sum reaches one gigabyte it deletes each of those entries.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 此类只做自动清理缓存
 */

public class AutoClearCacheInstance {

    public static AutoClearCacheInstance transFHInStance = null;
    private static Lock reentantLock = new ReentrantLock();
    /**
     * 10 * 60 * 1000 = 600000 ms, used both as the first delay and as the period.
     */
    static final int CLEAR_DURATION = 10 * 60 * 1000;
    /**
     * 1024 * 1024 * 1024 = 1073741824 bytes, which still fits in int before widening to long.
     */
    static final long MAX_FILE_SIZE = 1024 * 1024 * 1024;
    private Timer mTimer;

    // 获得对象
    public static AutoClearCacheInstance getInstance() {
        if (transFHInStance == null) {
            try {
                // The second null check under the lock stops two threads that both saw null from
                // each creating an instance.
                reentantLock.lock();
                if (transFHInStance == null) {
                    transFHInStance = new AutoClearCacheInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return transFHInStance;
    }

    //开始自动清理缓存
    public void autoClearCacheBegin() {
        //开启线程启动定时任务
        Thread ai = new Thread() {
            @Override
            public void run() {
                mTimer = new Timer();
                // The Timer runs the task on its own thread, apart from the short-lived thread
                // started here.
                mTimer.schedule(new ClearCacheTask(), CLEAR_DURATION, CLEAR_DURATION);
            }
        };
        ai.start();
    }

    //清理缓存任务
    private class ClearCacheTask extends TimerTask {
        public void run() {
            long fileSize = acceptCacheSize();
            LogWD.writeMsg(this, 8192, "acceptCacheSize(): " + fileSize);
            if (fileSize >= MAX_FILE_SIZE) {
                LogWD.writeMsg(this, 8192, "需要清理缓存");
                clearCache();
            }

        }
    }

    //获取缓存的大小
    private long acceptCacheSize() {
        long fileSize = 0;
        File cacheFolder = new File(AppPathInfo.getOriginalCachePath());
        File[] files = cacheFolder.listFiles();
        if (files != null && files.length > 0) {
            // Only top-level entries are counted; the length of a subfolder is not the size of its
            // contents.
            for (File f : files) {
                fileSize = fileSize + f.length();
            }
        }
        return fileSize;
    }

    //清理缓存
    private void clearCache() {
        // 删除缓存目录下的文件
        File cacheFolder = new File(AppPathInfo.getOriginalCachePath());
        File[] files = cacheFolder.listFiles();
        if (files != null && files.length > 0) {
            LogWD.writeMsg(this, 8192, "清理缓存 files.length: " + files.length);
            for (File f : files) {
                // File.delete removes files and empty folders only; its result is ignored, so
                // entries left behind are tried again on a later tick if the total is still over
                // the limit.
                f.delete();
            }
        }

    }

}
