/*
 * Downloads the original files of a FileNode list into the original cache, walking outward from a
 * center index. When the center file finishes, it asks a delegate to reload the current image
 * view. Steps alternate sides: center, center+1, center-1, center+2 and so on; once one side runs
 * out, the other side continues alone until both are past the ends. Storage devices (device type
 * 2) read each file synchronously, so the walk runs in a loop on a worker thread. Other devices
 * send an asynchronous download task whose success or error callback takes the next step.
 * setmDownloadFileList must be called before originalDownloadReflash, which sets the center and
 * starts the walk.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.originaldownload;

import android.widget.ImageView;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OriginalDownloadInstance implements IRecallHandle {
    private static OriginalDownloadInstance instance = null;
    private static Lock reentantLock = new ReentrantLock();

    /**
     * Lazily creates the single instance, checking again under the static lock so two first
     * callers get the same object. The worker thread in downloadFileBegin takes this same lock.
     */
    public static OriginalDownloadInstance getInstance() {
        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) instance = new OriginalDownloadInstance();
            } finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }

    protected List<FileNode> mDownloadFileList;
    protected int mCenterPosition;
    protected int mCurrentOffset;
    protected boolean mOffsetRight;//下一个任务是否向右侧偏移执行
    protected boolean mRightMore;//右侧执行任务超出边界
    protected boolean mLeftMore;//左侧执行任务超出边界
    protected FileNode mCurrentDownloadFile;
    protected int mCurrentIndex;
    protected ImageView mCurrentImageView;
    protected boolean mIsCancel;
    protected boolean mIsRunning;
    private boolean mInStep;//一步正在执行
    private boolean mStepAgain;//执行中的一步要求继续下一步
    protected IOriginalDownloadReflashDelegate iOriginalDownloadReflashDelegate;//图片刷新回调接口
    private final int DOWNLOAD_TASK_COMMANDID = 201;

    public OriginalDownloadInstance() {
        mOffsetRight = false;
        mRightMore = false;
        mLeftMore = false;
    }

    public void setmDownloadFileList(List<FileNode> mDownloadFileList) {
        this.mDownloadFileList = mDownloadFileList;
        LogWD.writeMsg(this, 1024, "设置下载列表: " + mDownloadFileList.size());
    }

    /**
     * Resets the offset and both bound flags so the walk restarts at the new center. When a walk
     * is already running no thread starts, and the running walk reads the new center at its next
     * step.
     */
    public void originalDownloadReflash(int centerPosition, ImageView currentImageView, IOriginalDownloadReflashDelegate iOriginalDownloadReflashDelegate) {
        this.mCenterPosition = centerPosition;
        this.mCurrentImageView = currentImageView;
        this.iOriginalDownloadReflashDelegate = iOriginalDownloadReflashDelegate;
        this.mCurrentOffset = 0;

        mOffsetRight = false;
        mRightMore = false;
        mLeftMore = false;
        if (!mIsRunning) {
            downloadFileBegin();
        }
        LogWD.writeMsg(this, 1024, "重新刷新坐标 currentPosition: " + centerPosition + "  currentImageView: " + currentImageView + "  mCurrentOffset: " + mCurrentOffset);
    }

    private void downloadFileBegin() {

        Thread thread = new Thread() {

            @Override
            public void run() {
                // The lock is held while the first step runs; on the storage path that step loops
                // through every file before returning.
                reentantLock.lock();
                mIsRunning = true;
                acceptCurrentHanlerIndex();
                reentantLock.unlock();
            }
        };
        thread.start();
    }

    private void acceptCurrentHanlerIndex() {
        // A set cancel flag stops the walk at the start of the next step.
        if (mIsCancel == true) {
            LogWD.writeMsg(this, 1024, "取消: ");
            return;
        }

        if (mOffsetRight == true) {
            mCurrentOffset++;
            // Once the right side is out of range the step just flips back left. The offset was
            // still raised, so the next left index moves one further out.
            if (mRightMore == true) {
                nextOriginalDownloadHandler();
                return;
            }

            // Example: center 1 in a list of 3 visits index 1, then 2, then 0. The next right
            // index, 3, sets mRightMore, and the next left index, -1, sets mLeftMore, which ends
            // the walk.
            int index = mCenterPosition + mCurrentOffset;
            LogWD.writeMsg(this, 1024, "index: " + index);
            if (index >= mDownloadFileList.size()) {
                mRightMore = true;
                LogWD.writeMsg(this, 1024, "执行到最右端 已越界");

                // Both sides are past the ends, so this returns without another step, ending the
                // walk.
                if (mLeftMore == true) {
                    return;
                } else {
                    nextOriginalDownloadHandler();
                }
            } else {
                originalDownloadHandler(index);
            }

        } else {
            // With the left side exhausted, the step flips right, where the offset grows, so only
            // right-side files remain.
            if (mLeftMore == true) {
                nextOriginalDownloadHandler();
                return;
            }

            // The offset grows only on right steps, so each left step uses the offset of the right
            // step before it.
            int index = mCenterPosition - mCurrentOffset;
            LogWD.writeMsg(this, 1024, "index: " + index);
            if (index < 0) {
                mLeftMore = true;
                LogWD.writeMsg(this, 1024, "执行到最左端 已越界");

                if (mRightMore == true) {
                    return;
                } else {
                    nextOriginalDownloadHandler();
                }
            } else {
                originalDownloadHandler(index);
            }
        }
    }

    /**
     * Flips direction and continues. A call made from within a step (the storage path downloads
     * synchronously) only marks the next step, which the outer call's loop then takes, so the
     * stack does not grow with each file. Exceptions are only logged so the walk stops quietly.
     */
    private void nextOriginalDownloadHandler() {
        try {
            // The direction flips before the reentrancy check, so a nested call still records
            // which side the outer loop takes next.
            mOffsetRight = !mOffsetRight;
            if (mInStep) {
                mStepAgain = true;
                return;
            }
            mInStep = true;
            try {
                do {
                    mStepAgain = false;
                    acceptCurrentHanlerIndex();
                } while (mStepAgain);
            } finally {
                mInStep = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(this, 8192, e.getMessage().toString());
        }
    }

    private void originalDownloadHandler(int index) {
        // The index is kept so completion can compare it with mCenterPosition, which a newer
        // originalDownloadReflash may have changed meanwhile.
        mCurrentIndex = index;
        mCurrentDownloadFile = mDownloadFileList.get(index);
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            LogWD.writeMsg(this, 8192, "Storage 设备下载");
            downloadOriginalFile2Stroage(mCurrentDownloadFile);
        } else {
            LogWD.writeMsg(this, 8192, "wifi 设备下载");
            downloadOriginalFile2WifiDisk(mCurrentDownloadFile);
        }
    }

    private void downloadOriginalFile2Stroage(FileNode fileNode) {
        String devPath = fileNode.getmFileDevPath();
        String localPath = AppPathInfo.getOriginalCachePath();

        ProccessPointInfo proccessPointInfo = new ProccessPointInfo();
        // The file is read into the original cache directory; a code of 0 is treated as success.
        int code = UStorageDeviceCommandAPI.getInstance().readFileFromPath(devPath, localPath, 0, 0, proccessPointInfo);
        if (0 == code) {
            //下载完成进行文件重命名
            String filePath = localPath + fileNode.getmFileName();
            String md5Key = UtilTools.cachePathMD5ValueForKey(devPath);
            String newPath = localPath + md5Key;
            File file = new File(filePath);
            file.renameTo(new File(newPath));
            // Only the file at the current center triggers a redraw of the current image view;
            // other files are just cached.
            if (mCurrentIndex == mCenterPosition) {
                iOriginalDownloadReflashDelegate.reflashImageShow(mCurrentImageView, newPath);
            }
            nextOriginalDownloadHandler();
            LogWD.writeMsg(this, 1024, "下载完成");
        } else {
            LogWD.writeMsg(this, 8192, "下载源文件 失败");
            // A failed read still continues the walk with the next index.
            nextOriginalDownloadHandler();
        }
    }

    private void downloadOriginalFile2WifiDisk(FileNode fileNode) {
        String strFilePath = fileNode.getmFileDevPath();
        // Both the device path and the save path are URL-encoded for the request.
        strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);

        String fileDevPath = fileNode.getmFileDevPath();
        String md5Key = UtilTools.cachePathMD5ValueForKey(fileDevPath);
        String originalCachePath = AppPathInfo.getOriginalCachePath() + md5Key;

        String strSavePath = UtilTools.getURLCodeInfoFromUTF8(originalCachePath);


        LogWD.writeMsg(this, 256, "sendDownloadCommand() strFilePath = " + strFilePath + " strSavePath = " + strSavePath);
        // The task targets the IP and port of the registered device.
        DownloadFile DownloadFile = new DownloadFile(strFilePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        DownloadFile.setSavePath(strSavePath);
        // Task type 2111 is the one that recallHandleSuccess and recallHandleError match on.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand
                (this, 2111, DOWNLOAD_TASK_COMMANDID, DownloadFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            case 2111: {
                String localPath = AppPathInfo.getOriginalCachePath();
                // The path comes from mCurrentDownloadFile, the file last passed to
                // originalDownloadHandler, and maps to the same MD5-named cache file the task
                // saved.
                String fileDevPath = mCurrentDownloadFile.getmFileDevPath();
                String md5OriginalKey = UtilTools.cachePathMD5ValueForKey(fileDevPath);
                String filePath = localPath + md5OriginalKey;
                if (mCurrentIndex == mCenterPosition) {
                    LogWD.writeMsg(this, 1024, "刷新界面");
                    iOriginalDownloadReflashDelegate.reflashImageShow(mCurrentImageView, filePath);
                }
                nextOriginalDownloadHandler();
                LogWD.writeMsg(this, 1024, "下载完成");
            }
            break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = " + successTypeID);
        switch (successTypeID) {
            case 2111: {
                LogWD.writeMsg(this, 8192, "下载源文件 失败");
                // An error on a download task skips that file and continues the walk.
                nextOriginalDownloadHandler();
            }
            break;
        }
    }

    /**
     * Progress and exception callbacks take no action, so neither advances the walk.
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }


    /**
     * Checked at the start of each step; the class itself never clears it, so it stays set until
     * this is called with false.
     */
    public void setmIsCancel(boolean flag) {
        this.mIsCancel = flag;
    }

    public boolean ismIsRunning() {
        return mIsRunning;
    }

    /**
     * originalDownloadReflash starts a new walk only while this flag is false.
     */
    public void setmIsRunning(boolean mIsRunning) {
        this.mIsRunning = mIsRunning;
    }
}
