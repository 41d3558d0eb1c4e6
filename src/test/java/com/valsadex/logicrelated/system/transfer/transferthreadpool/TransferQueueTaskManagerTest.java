/*
 * Builds one copy task from a real file under the app's sdcard path, runs it in a
 * TransferQueueTaskManager in paste mode and waits for the delegate to report that all tasks have
 * finished. finishSngleCopyTaskCommandHandle stores the task's result code and
 * finishAllCopyTaskCommandHandle releases the latch, so the checks run once the queue ends or 20 s
 * have passed. The final checks require the copied content at the destination and the source still
 * in place.
 */
package com.valsadex.logicrelated.system.transfer.transferthreadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/** Copying a phone file to another phone folder runs as a queued transfer task to the end. */
@RunWith(RobolectricTestRunner.class)
public class TransferQueueTaskManagerTest {

    @Test
    public void localCopyTaskRunsToTheEnd() throws Exception {
        File src = new File(AppPathInfo.app_sdcard, "copytest/src/note.txt");
        File dest = new File(AppPathInfo.app_sdcard, "copytest/dest");
        // Both folders are created first so the source can be written and the destination exists
        // before the copy.
        src.getParentFile().mkdirs();
        dest.mkdirs();
        Files.write(src.toPath(), "hello device".getBytes(StandardCharsets.UTF_8));
        // ShadowStatFs answers StatFs queries for dest with these block counts, so the copy sees
        // room to write.
        ShadowStatFs.registerStats(dest, 1000, 1000, 1000);  // free space on the phone

        FileNode node = new FileNode();
        // The file is turned into a FileNode the way a listed phone file would be.
        LocalConversionUtil.file2FileNode(src, node);
        // One node gives one task, read as tasks.get(0) below.
        LinkedList<CopyTaskInfoBean> tasks = TransferConversionUtil.fileNode2TaskInfo(
                Collections.singletonList(node), dest.getPath(), true);
        assertEquals(7, tasks.get(0).getTaskType());

        final CountDownLatch finished = new CountDownLatch(1);
        // A one-element array so the anonymous delegate can write the result; -1 means no task
        // reported.
        final int[] result = {-1};
        TransferQueueTaskManager manager = new TransferQueueTaskManager(tasks, DataContants.TRANSFER_TYPE_PASTE,
                new ReentrantLock(), new ITransferTaskDelegate() {
            public void updataTransferProgress(int progress, CopyTaskInfoBean bean) { }
            public void finishSngleCopyTaskCommandHandle(int r, CopyTaskInfoBean bean) { result[0] = r; }
            public void finishAllCopyTaskCommandHandle() { finished.countDown(); }
        });
        // Starts the queue; the results come back only through the delegate.
        manager.initTransferQuneueWorkRun();

        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // The message carries the task's error code, shown if the result is not 0.
        assertEquals("error code " + tasks.get(0).getErrorCode(), 0, result[0]);
        assertEquals(5, tasks.get(0).getStatus());
        assertEquals("hello device", new String(Files.readAllBytes(new File(dest, "note.txt").toPath()), StandardCharsets.UTF_8));
        // A paste must leave the source file in place.
        assertTrue(src.exists());
    }
}
