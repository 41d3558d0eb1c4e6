/*
 * Holds at most one active thumbnail ring for the whole process. Starting a ring flags the
 * previous ThumbGenerateThread as cancelled and submits a fresh one to the shared thread pool, and
 * ending removes it from the pool and flags it. Cancellation is only a flag checked between nodes,
 * so an older ring can finish its current node while the new one starts.
 */
package com.valsadex.logicrelated.function.thumbnail;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThumbImageGenerateInstance {
    private static ThumbImageGenerateInstance thumbImageGenerateInstance = null;
    private static Lock reentantLock = new ReentrantLock();
    private int THUMB_THREAD_NUMBER = 1;

    private ThumbGenerateThread mThumbGenerateThread;

    /**
     * Checking before and again after taking the lock means concurrent first callers still create
     * a single instance.
     */
    public static ThumbImageGenerateInstance getInstance() {
        if (thumbImageGenerateInstance == null) {
            try {
                reentantLock.lock();
                if (thumbImageGenerateInstance == null) {
                    thumbImageGenerateInstance = new ThumbImageGenerateInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return thumbImageGenerateInstance;
    }

    /**
     * beginIndex must lie within fileNodes, and exceptions or an OutOfMemoryError while starting
     * are only printed.
     */
    public void beginOrAlterFileArrayThumbImageAction(List<FileNode> fileNodes, int beginIndex, IThumbGenerateReflashDelegate delegate) {
        LogWD.writeMsg(this, 8192, "开始缩略图制作 fileNodes：" + fileNodes.size() + " beginIndex: " + beginIndex);
        try {
            if (mThumbGenerateThread != null) {
                mThumbGenerateThread.setmCancelThread(true);
            }
            System.gc();
            System.gc();
            mThumbGenerateThread = new ThumbGenerateThread(fileNodes, beginIndex, delegate);
            ThreadManager.getThreadPollProxy().execute(mThumbGenerateThread);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        }
    }

    public void endFileArrayThumbImageAction() {
        LogWD.writeMsg(this, 8192, "取消缩略图制作");
        try {
            System.gc();
            System.gc();
            ThreadManager.getThreadPollProxy().removeTask(mThumbGenerateThread);
            if (mThumbGenerateThread != null) {
                mThumbGenerateThread.setmCancelThread(true);
                mThumbGenerateThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
