package com.valsadex.logicrelated.system.transfer.transferthreadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool of the transfer tasks. Each of the five transfer queues (video, audio, doc, album,
 * paste) runs one task at a time, so five threads let them all run side by side; more tasks wait
 * in the pool queue.
 */
public class TransferThreadPool {
	private static final int THREAD_NUM = 5;
	private static TransferThreadPool instance;
	private ThreadPoolExecutor mExecutor;

	private TransferThreadPool() {
		// Core and maximum size are equal and the queue is unbounded, so the pool never passes
		// five threads and never rejects a task. Core threads do not time out by default, so the
		// 60 s keep-alive does not apply.
		mExecutor = new ThreadPoolExecutor(THREAD_NUM, THREAD_NUM, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	public static synchronized TransferThreadPool getInstance() {
		if (instance == null) {
			instance = new TransferThreadPool();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		mExecutor.execute(runnable);
	}

	/**任务还在排队时从队列移除*/
	public boolean remove(Runnable runnable) {
		// Gives false for a task that has already started or finished.
		return mExecutor.remove(runnable);
	}

	/**排队中 (尚未开始) 的任务*/
	public BlockingQueue<Runnable> getExectorQunue() {
		return mExecutor.getQueue();
	}
}
