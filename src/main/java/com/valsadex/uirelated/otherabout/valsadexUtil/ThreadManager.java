/*
 * Lazily builds one fixed-size thread pool and hands the same proxy to every caller; tasks are run
 * on it or removed before they start.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared pool for background work.
 */
public class ThreadManager {

    private static ThreadPollProxy mThreadPollProxy;

    public static synchronized ThreadPollProxy getThreadPollProxy() {
        if (mThreadPollProxy == null) {
            int cores = Runtime.getRuntime().availableProcessors();
            // Twice the processor count plus one: 4 cores give 9 threads.
            mThreadPollProxy = new ThreadPollProxy(cores * 2 + 1);
        }
        return mThreadPollProxy;
    }

    public static class ThreadPollProxy {
        private final ThreadPoolExecutor mExecutor;

        ThreadPollProxy(int size) {
            // Core and max sizes are equal and the queue is unbounded, so extra tasks wait instead
            // of being rejected; allowCoreThreadTimeOut lets threads idle for 30 seconds end.
            mExecutor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            mExecutor.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable task) {
            mExecutor.execute(task);
        }

        /** Drops a task that has not started yet. */
        public void removeTask(Runnable task) {
            // Only a task still queued is removed, matched as the same Runnable instance.
            mExecutor.remove(task);
        }
    }
}
