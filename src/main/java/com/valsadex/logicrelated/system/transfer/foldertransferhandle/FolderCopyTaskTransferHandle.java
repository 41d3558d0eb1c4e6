/*
 * Copies a folder by turning its entries into child copy tasks and running them one after another,
 * acting as the delegate of each child handle. A subclass overrides startCopyTaskCommand to create
 * the destination folder, pass the listed source entries to saveChildTransferTaskInfo and then
 * call beginCopyTaskHandle. Each pass picks the first child still at status 1, builds its handle
 * through TransferConversionUtil, marks it 3 and starts it. A successful child is marked 5 and
 * removed from mChildCoppingTaskArray, and the next pass runs on a new thread. A failing child
 * status goes straight to the folder's own delegate; when no pending child is left, the folder
 * either deletes its source (task types 2 and 4) or reports status 0.
 */
package com.valsadex.logicrelated.system.transfer.foldertransferhandle;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderCopyTaskTransferHandle extends CopyTaskTransferHandle implements ISingleTaskTransferDelegate {

    /**
     * Child currently being copied; acceptNextCopyTaskFileCommand sets it and leaves it null when
     * no pending child is found.
     */
    protected CopyTaskInfoBean mCurChildTransferFile;
    /**
     * Handle running the current child; cancel requests are forwarded to it.
     */
    protected CopyTaskTransferHandle mCurChildTransferHandle ;
    /**
     * Children not yet finished; successful ones are removed, so its size counts the remaining
     * work including the running child.
     */
    protected ArrayList<CopyTaskInfoBean> mChildCoppingTaskArray;

    protected long mFolderSize = 0;
    /**
     * Number of children saved for this folder and the divisor for every progress figure; progress
     * updates are skipped while it is 0.
     */
    protected int mAllTaskCount = 0;
    /**
     * Read under the lock in beginCopyTaskHandle; the upload subclass clears it in createFolder.
     */
    protected boolean isCancelFolder = false;

    public FolderCopyTaskTransferHandle(CopyTaskInfoBean curTransferFile, ISingleTaskTransferDelegate delegate) {
        super(curTransferFile, delegate);
    }


    /*************************ISingleTaskTransferDelegate*********************/
    @Override
    public void finishCopyTaskCommandHandle(int status, CopyTaskInfoBean copyTaskInfoBean) {
        // The child bean is not consulted; status 0 advances to the next child, and any other
        // status ends the folder.
        finishCopyTaskCommandHandle(status);
    }

    /**
     * The reported speed argument is ignored; the folder figure is rebuilt from the child's own
     * progress.
     */
    @Override
    public void updataTransferProgress(int transferSprrd, CopyTaskInfoBean copyTaskInfoBean) {
        calculateFolderChildFileSpeed(copyTaskInfoBean);
    }

    /**
     * Matches a child on both task ID and its source path built as folder + "/" + name; returns
     * null when nothing matches or the list does not exist yet.
     */
    private CopyTaskInfoBean getTaskInfoFromTaskID(int nTaskID, String filePath) {
        CopyTaskInfoBean copyTaskInfoBean = null;
        if (mChildCoppingTaskArray!=null) {
            for (int i = 0; i < mChildCoppingTaskArray.size(); i++) {
                CopyTaskInfoBean copyTask = mChildCoppingTaskArray.get(i);
                String childfilePath = copyTask.getFileFolder()+"/"+copyTask.getFileName();
                if(nTaskID == copyTask.getTaskID() && filePath.equals(childfilePath)) {
                    copyTaskInfoBean = mChildCoppingTaskArray.get(i);
                    break;
                }
            }
        }
        return copyTaskInfoBean;
    }

    private void calculateFolderChildFileSpeed(CopyTaskInfoBean copyTaskInfoBean) {
        if(mAllTaskCount == 0 || copyTaskInfoBean == null) return;

        int nSize = mChildCoppingTaskArray.size();
        // Skips the update if more children are listed than were counted. Example: with 4
        // children, 3 still listed (the running one included) and a child progress of 60, the
        // result is 60 * 0.25 = 15 plus (4 - 3) * 100 / 4 = 25, giving 40.
        if(nSize<= mAllTaskCount) {
            float childTaskPercent =  1f / mAllTaskCount;
            int nSecondSpeed = (int)(copyTaskInfoBean.getProgerss() * childTaskPercent);
            int nComletePercent = (mAllTaskCount - nSize) * 100 /mAllTaskCount;
            mCopyTaskTransferSpeed = nSecondSpeed + nComletePercent;
        }
    }


    /**
     * The child list must exist before startCopyTaskCommand, because the subclass fills it from
     * the folder-creation callback.
     */
    public void beginTransferFileHandleProcess() {
        initValue();
        startCopyTaskCommand();
    }

    public void initValue() {
        mCurChildTransferFile = null;
        mChildCoppingTaskArray = new ArrayList<>();
    }

    /**
     * Empty here; the upload subclass overrides it to create the destination folder.
     */
    public void startCopyTaskCommand() {
    }

    /**
     * Cancels only the running child; pending children stay in the list.
     */
    public void sendCancelTaskCommand() {
        LogWD.writeMsg(this, 256, "sendCancelTaskCommand()");
        if(mCurChildTransferHandle!=null) {
            mCurChildTransferHandle.sendCancelTaskCommand();
        }
    }

    public void createFolder() {

    }

    public void createFolderSuccessHandle() {
        LogWD.writeMsg(this, 256, "createFolderSuccessHandle()");
        // Lists the source folder, built from the task's source folder and name, not from the
        // destination.
        String folderPath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        acceptFileNodeListForFolderPath(folderPath);
    }

    public void createFolderFauilHandle() {
        LogWD.writeMsg(this, 256, "createFolderFauilHandle()");
        // Folder creation failed: error code 62 is recorded, status 1 is reported, and no child is
        // created.
        mCurTransferFile.setErrorCode(62);
        delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
    }

    public void acceptFileNodeListForFolderPath(String folderPath) {
        LogWD.writeMsg(this, 256, "acceptFileNodeListForFolderPath() folderPath = " + folderPath);
    }

    public void sendDeleteOriginFileCommand() {
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand()");
    }

    /**
     * Reports the folder's final status; move tasks reach it after deleting the source, and the
     * upload cancel path calls it with 2.
     */
    public void sendDeleteOriginFileFinishHandle(int nFlag) {
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileFinishHandle() status = " + nFlag);
        delegate.finishCopyTaskCommandHandle(nFlag, mCurTransferFile);
    }

    /**
     * Builds one pending child (status 1) per entry, copying the parent's user, task type and
     * device serial. The child's destination folder is the parent's save folder joined with its
     * save name.
     */
    public void saveChildTransferTaskInfo(List<FileNode> childFileArray) {
        LogWD.writeMsg(this, 256, "saveChildTransferTaskInfo() childFileArraySize = " + childFileArray.size());
        for(FileNode fileNode:childFileArray) {
            CopyTaskInfoBean childCopyTaskInfoBean = new CopyTaskInfoBean();
            childCopyTaskInfoBean.setUserID(mCurTransferFile.getUserID());
            childCopyTaskInfoBean.setOperateType(1);
            childCopyTaskInfoBean.setFileFolder(UtilTools.getFilePath(fileNode.getmFileDevPath()));
            childCopyTaskInfoBean.setFileName(fileNode.getmFileName());

            // Replace type 1 is inherited; any other parent value gives the child 0.
            if (mCurTransferFile != null && mCurTransferFile.getReplaceType() == 1) {
                childCopyTaskInfoBean.setReplaceType(1);
            } else {
                childCopyTaskInfoBean.setReplaceType(0);
            }

            childCopyTaskInfoBean.setSaveFolder(mCurTransferFile.getSaveFolder() + File.separator + mCurTransferFile.getSaveName());
            childCopyTaskInfoBean.setSaveName(fileNode.getmFileName());
            childCopyTaskInfoBean.setFileSize(fileNode.getmFileSizeLong());
            childCopyTaskInfoBean.setStatus(1);
            childCopyTaskInfoBean.setTaskType(mCurTransferFile.getTaskType());
            boolean isFolder =false;
            // Entries marked type 5 become folder children.
            if(fileNode.getmFileTypeMarked() == 5) isFolder =true;
            childCopyTaskInfoBean.setFolder(isFolder);
            childCopyTaskInfoBean.setFileTypeMarked(fileNode.getmFileTypeMarked());
            childCopyTaskInfoBean.setCreateTime(fileNode.getmFileTime());
            String devSn = "";
            // Device type 2 reads the serial from UStorageDeviceCommandAPI; any other type uses
            // the configured serial.
            if (FunctionSwitch.CURRENT_DEVICE_TYPE==2) {
                devSn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
            } else {
                devSn = FunctionSwitch.CURRENT_DEVICE_SN;
            }
            childCopyTaskInfoBean.setDevSn(devSn);

            childCopyTaskInfoBean.setFileNode(fileNode);
            mChildCoppingTaskArray.add(childCopyTaskInfoBean);
            // Recomputed after every add, so it ends equal to the list's full size.
            mAllTaskCount = mChildCoppingTaskArray.size();
        }
    }

    public void beginThreadToHandleChildCopyTaskCommand() {
        LogWD.writeMsg(this, 256, "beginThreadToHandleChildCopyTaskCommand()");
        // The next pass runs on a fresh thread rather than inside the finished child's callback;
        // it waits on this handler's lock until the caller releases it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                beginCopyTaskHandle();
            }
        });
        thread.start();
    }

    /**
     * Locked on this handler so picking and starting a child cannot overlap the removal of the
     * last one. When no child is pending the whole folder finishes instead. When the folder was
     * cancelled nothing is started or reported and the source is left in place.
     */
    public void beginCopyTaskHandle() {
        LogWD.writeMsg(this, 256, "beginCopyTaskHandle()");
        synchronized (this) {
            if (isCancelFolder) {
                // The subclass's sendCancelTaskCommand has already reported the folder (status 2).
                return;
            } else if (acceptNextCopyTaskFileCommand()) {
                beginCopyTaskCommmandHandle();
            } else {
                 folderTaskFinishHandle();
            }
        }
    }

    /**
     * Linear scan in which the first child at status 1 wins, so children run in list order; on
     * false mCurChildTransferFile stays null.
     */
    public boolean acceptNextCopyTaskFileCommand() {
        LogWD.writeMsg(this, 256, "acceptNextCopyTaskFileCommand()");
        mCurChildTransferFile = null;
        boolean isSuccess = false;
        for (CopyTaskInfoBean fileNode : mChildCoppingTaskArray) {
            int fileStatus = fileNode.getStatus();
            if (fileStatus == 1) {
                isSuccess = true;
                mCurChildTransferFile = fileNode;
                break;
            }
        }
        return isSuccess;
    }

    public void beginCopyTaskCommmandHandle() {
        LogWD.writeMsg(this, 256, "copyTask2CopyTaskRunnable()");
        // The child handle reports back to this object through ISingleTaskTransferDelegate.
        mCurChildTransferHandle = TransferConversionUtil.copyTask2CopyTaskRunnable(mCurChildTransferFile,this);
        // Marked 3 before its thread starts, so later scans skip it even though it stays listed
        // until it succeeds.
        mCurChildTransferFile.setStatus(3);
        mCurChildTransferHandle.beginThreadToTransferFile();
    }

    public void folderTaskFinishHandle() {
        LogWD.writeMsg(this, 256, "folderTaskFinishHandle()");

        // move tasks delete the source folder once all children are copied
        if (mCurTransferFile.getTaskType() == 2 || mCurTransferFile.getTaskType() == 4) {
            sendDeleteOriginFileCommand();
        } else {
            delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
        }
    }

    public void refershFolderTaskProgress() {
        LogWD.writeMsg(this, 256, "refershFolderTaskProgress()");
        if (mAllTaskCount == 0) return;
        int nSize = mChildCoppingTaskArray.size();
        if (nSize < mAllTaskCount) {
            // Only the completed share counts, and nothing is shown until one child is removed:
            // with 4 children and 1 left, (4 - 1) * 100 / 4 = 75.
            mCopyTaskTransferSpeed = (mAllTaskCount - nSize) * 100 / mAllTaskCount;
            setTaskProgress(mCopyTaskTransferSpeed);
        }
    }

    public void finishCopyTaskCommandHandle(int status) {
        LogWD.writeMsg(this, 256, "FolderCopyTaskTransferHandle finishCopyTaskCommandHandle() result = " + status);
        if (status == 0) {
            copyChildTaskSuccessHandle();
        } else {
            // A failing child ends the whole folder with the child's status, and the remaining
            // children are not started.
            delegate.finishCopyTaskCommandHandle(status, mCurTransferFile);
        }
    }

    public void copyChildTaskSuccessHandle() {
        LogWD.writeMsg(this, 256, "copyChildTaskSuccessHandle()");
        // Status, removal and progress change under the same lock that beginCopyTaskHandle takes.
        synchronized (this) {
            mCurChildTransferFile.setStatus(5);
            mChildCoppingTaskArray.remove(mCurChildTransferFile);
            refershFolderTaskProgress();
            beginThreadToHandleChildCopyTaskCommand();
        }
    }

    public void copyChildTaskFailHandle() {
        LogWD.writeMsg(this, 256, "copyChildTaskFailHandle()");
        synchronized (this) {
            // Same path as success but with status 4; the child is still removed and the next
            // pending one is started.
            mCurChildTransferFile.setStatus(4);
            mChildCoppingTaskArray.remove(mCurChildTransferFile);
            refershFolderTaskProgress();
            beginThreadToHandleChildCopyTaskCommand();
        }
    }

    public void cancelFolderTransfer() {
        // Set before the running child is cancelled, so the next beginCopyTaskHandle ends the
        // folder instead of starting another child.
        isCancelFolder = true;
        if(mCurChildTransferHandle!=null) {
            mCurChildTransferHandle.sendCancelTaskCommand();
        }
    }
}
