package com.renvenix.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the server's background transfers; the size given on the first call is kept.
 */
public class ThreadPool {
    private static ThreadPool sThreadPool;
    private final ExecutorService mExecutor;

    private ThreadPool(int threadNum) {
        mExecutor = Executors.newFixedThreadPool(threadNum);
    }

    /**
     * Later calls ignore threadNum and return the first pool. The method is synchronized so that
     * two first calls cannot make two pools.
     */
    public static synchronized ThreadPool getThreadPool(int threadNum) {
        if (sThreadPool == null) {
            sThreadPool = new ThreadPool(threadNum);
        }
        return sThreadPool;
    }

    public void addTask(Runnable task) {
        mExecutor.execute(task);
    }
}
