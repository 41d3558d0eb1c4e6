/*
 * Uploads one local file to the connected device and reports a single outcome code to the delegate
 * (0 success, 1 failure, 3 paused, 4 cancelled, 2 when the source delete after a cut fails). When
 * FunctionSwitch.CURRENT_DEVICE_TYPE is 1, the work goes through asynchronous wifiDJniDaoImpl
 * commands, and their results come back through the IRecallHandle callbacks keyed by task type id:
 * 2119 for the range query and 2120 for the upload. For any other device type,
 * UStorageDeviceCommandAPI.writeFileFromPath is called directly while a background thread polls
 * proccessPointInfo for progress. The shown finishing paths all end in uploadTaskFinishHandle,
 * whose isFinishReported check under the instance lock lets only the first result reach the
 * delegate per start.
 */
package com.valsadex.logicrelated.system.transfer.filetransferhandle;

import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.provider.DocumentFile;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveUploadFileRangeGet;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

public class UploadTaskTransferHandle extends CopyTaskTransferHandle implements IRecallHandle {

    /**
     * 传输文件任务，上传标志
     */
    private static final int TRANSFER_TASK_UPLOAD_TASK_COMMANDID = 211;

    //记录上传的进度信息
    private ProccessPointInfo proccessPointInfo = null;

    //是否获取进度
    private boolean isGetProcess = true;

    //是否已回调完成
    private boolean isFinishReported = false;

    public UploadTaskTransferHandle(CopyTaskInfoBean copyFile, ISingleTaskTransferDelegate delegate) {
        super(copyFile, delegate);
    }

    @Override
    public void startCopyTaskCommand() {
        int uploadType = mCurTransferFile.getOperateType();
        // Cleared under the same lock that uploadTaskFinishHandle uses, so each new start may
        // report exactly one result again.
        synchronized (this) {
            isFinishReported = false;
        }
        UStorageDeviceCommandAPI.getInstance().setmCurrentFileName(UtilTools.getUTF8CodeInfoFromURL(mCurTransferFile.getSaveName()));
        LogWD.writeMsg(this, 256, "startCopyTaskCommand() \u5f00\u59cb\u4f20\u8f93_\u6587\u4ef6\u5224\u65ad\u5b8c\u6210\u5f00\u59cb\u4f20\u8f93_\u672c\u5730\u5230\u8bbe\u5907 uploadType = " + uploadType);
        // Operate type 2 first asks the device how much of the file it already holds and then
        // resumes with option 2 from that offset; other types upload from scratch with option 1
        // and range 0.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
            //非续传时直接覆盖
            if (uploadType == 2) {
                sendGetUploadRangeCommand();
            } else {
                sendUploadFileCommand(1, 0);
            }
        } else {
            // Both operate types take the same range path here; the write itself always starts at
            // offset 0.
            if(uploadType == 2) {
                sendGetUploadRangeCommandForUStorage();
            }
            else {
                sendGetUploadRangeCommandForUStorage();
            }
        }
    }

    @Override
    public void sendCancelTaskCommand() {
        LogWD.writeMsg(this, 256, "sendCancelTaskCommand()");
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
            sendCancelTaskCommandForWiFiDisk();
        } else {
            sendCancelTaskCommandForUStorage();
        }

    }

    /**
     * 取消任务命令_针对UStorage
     */
    private void sendCancelTaskCommandForUStorage() {
        LogWD.writeMsg(this, 256, "sendCancelTaskCommandForUStorage()");
        // Does nothing until sendGetUploadRangeCommandForUStorage has created proccessPointInfo,
        // so a cancel issued before the write starts reports nothing here.
        if (proccessPointInfo != null) {
            proccessPointInfo.setIsCancel(true);
            // The result is reported before polling is stopped, so the polling thread may run one
            // more pass; if it then sees 100 and calls uploadTaskFinishHandle(0), the
            // isFinishReported guard drops that second report.
            setTransferHandlerStatus();
            isGetProcess = false;
        }
    }

    /**
     * 取消任务命令_针对WiFiDisk
     */
    private void sendCancelTaskCommandForWiFiDisk() {
        LogWD.writeMsg(this, 256, "sendCancelTaskCommandForWiFiDisk()");
        if (mCurTransferFile.getOperateType() == 2) {
        }
        // Uses 2120, the same type id recallHandleError watches; an error callback for 2120 goes
        // through setTransferHandlerStatus, which picks paused or cancelled from the base-class
        // flags.
        wifiDJniDaoImpl.cancelTask(this, 2120, TRANSFER_TASK_UPLOAD_TASK_COMMANDID);
    }

    /**
     * 上传任务完成_上传并且是剪切任务要先删除本地文件
     *
     * @param isSuccess 上传状态
     */
    private void uploadTaskFinishHandle(int isSuccess) {
        LogWD.writeMsg(this, 256, "uploadTaskFinishHandle() isSuccess = " + isSuccess);
        // The first caller wins: the polling thread, the writeFileFromPath error path and the JNI
        // callbacks can all reach this method, possibly from different threads.
        synchronized (this) {
            if (isFinishReported) {
                return;
            }
            isFinishReported = true;
        }
        // Only a successful task of type 2 deletes the local source, and the delete result then
        // decides the reported code; a failed, paused or cancelled cut leaves the source in place.
        if (isSuccess == 0 && mCurTransferFile.getTaskType() == 2) {
            //上传成功并且是剪切需要把本地文件删除
            sendDeleteOriginFileCommand();
        } else {
            delegate.finishCopyTaskCommandHandle(isSuccess, mCurTransferFile);
        }
    }

    /**
     * 传输上传文件命令
     *
     * @param updateOpt 操作（取消，覆盖替换，覆盖后续）
     * @param range     文件大小（覆盖后续操作必传，否则传0）
     */
    private void sendUploadFileCommand(int updateOpt, long range) {
        LogWD.writeMsg(this, 256, "sendUploadFileCommand() updateOpt = " + updateOpt + " range = " + range);
        // The source path is folder plus "/" plus file name, and it, the save folder and the save
        // name are URL-encoded before being sent.
        String filePath = UtilTools.getURLCodeInfoFromUTF8(mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName());
        String savePath = UtilTools.getURLCodeInfoFromUTF8(mCurTransferFile.getSaveFolder());
        String saveName = UtilTools.getURLCodeInfoFromUTF8(mCurTransferFile.getSaveName());
        String fileCreateTime = mCurTransferFile.getCreateTime();
        // Callbacks with type 2120 are handled by this class as the upload's progress and result.
        wifiDJniDaoImpl.sendUploadRangeFile(this, filePath, savePath, saveName, fileCreateTime, range, updateOpt, TRANSFER_TASK_UPLOAD_TASK_COMMANDID);
    }

    /**
     * 获取已经上传大小命令
     */
    private void sendGetUploadRangeCommand() {
        LogWD.writeMsg(this, 256, "sendGetUploadRangeCommand()");
        // Queries the destination path on the device; the reply, handled under type 2119, supplies
        // getTmpRange as the resume offset.
        String savePath = UtilTools.getURLCodeInfoFromUTF8(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName());
        wifiDJniDaoImpl.sendUploadFileRangeGet(this, savePath, 12);
    }

    /**
     * 获取已经上传大小命令_主要用于UStorage
     */
    private void sendGetUploadRangeCommandForUStorage() {
        LogWD.writeMsg(this, 256, "sendGetUploadRangeCommandForUStorage()");
        String strFilePath = Uri.parse(mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName()).toString();
        String strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();
        strFilePath = UtilTools.getUTF8CodeInfoFromURL(strFilePath);
        strSavePath = UtilTools.getUTF8CodeInfoFromURL(strSavePath);

        //上传本地文文件给设备
        proccessPointInfo = new ProccessPointInfo();
        // The poller starts before writeFileFromPath, so progress can be reported while the write
        // runs; it reads proccessPointInfo, which is assigned just above.
        startThread2GetProcess();
        int errCode = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(strFilePath, strSavePath, 0, 0, proccessPointInfo);
        // On a nonzero errCode polling is stopped and failure (1) is reported; -9 alone also
        // stores task error code 50 first.
        if (errCode != 0) {
            isGetProcess = false;
            if (errCode == -9) {
                mCurTransferFile.setErrorCode(50);
            }
            uploadTaskFinishHandle(1);
        }
    }

    /**
     * 删除原文件_剪切任务
     */
    private void sendDeleteOriginFileCommand() {
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand()");
        String sourcePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        sourcePath = UtilTools.getUTF8CodeInfoFromURL(sourcePath);
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand() sourcePath = " + sourcePath);

        File sourceFile = new File(sourcePath);
        boolean isSuccess = false;
        // Paths outside AppPathInfo.app_sdcard on Android 5 and later are deleted through the
        // DocumentFile tree granted by ApplySdcardPermission; all other paths use File.delete.
        if (!sourcePath.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()) {
            DocumentFile document = ApplySdcardPermission.getInstance().getRootDocumentFile();
            if (document != null) {
                // Assumes the path starts with EXTENDSD_PATH; for example, with prefix "/ext" and
                // path "/ext/a/b.txt", the remainder "/a/b.txt" splits into "", "a" and "b.txt",
                // and the walk visits a and then b.txt.
                sourcePath = sourcePath.substring(AppPathInfo.EXTENDSD_PATH.length());
                String[] folders = sourcePath.split("/");

                for (String folder : folders) {
                    // Skips empty segments produced by the leading slash or by doubled slashes.
                    if (folder.isEmpty())
                        continue;
                    DocumentFile tempDocumentFile = document.findFile(folder);
                    // A missing segment ends the walk with document null, so the delete counts as
                    // failed and code 2 is reported.
                    if (tempDocumentFile == null) {
                        document = null;
                        break;
                    }
                    document = tempDocumentFile;
                }
                isSuccess = document != null && document.delete();
            }
        } else {
            isSuccess = sourceFile.delete();
        }
        if (isSuccess) {
            // In the DocumentFile branch, sourcePath has had the EXTENDSD_PATH prefix removed by
            // this point; in the File branch it is the full decoded path.
            OperateLocalMedia.getInstance().updateDeleteMediaSqlite(WDApplication.getInstance().getApplicationContext(), sourcePath);
            delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
        } else {
            delegate.finishCopyTaskCommandHandle(2, mCurTransferFile);
        }
    }


    /****************************** jni相关回调处理 ***************************************/
    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256, "recallHandleSuccess() successTypeId = " + successTypeId);
        // A successful range reply resumes the upload with option 2 from the offset the device
        // returned.
        if (successTypeId == 2119) {
            ReceiveUploadFileRangeGet receiveUploadFileRangeGet = (ReceiveUploadFileRangeGet) taskreceive.getReceiveData();
            long nRange = receiveUploadFileRangeGet.getTmpRange();
            sendUploadFileCommand(2, nRange);
        } else if (successTypeId == 2120) {
            uploadTaskFinishHandle(0);
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
        long errorCode = taskreceive.getErrorinfo().getErrCode();
        LogWD.writeMsg(this, 256, "recallHandleError() errorTypeId = " + errorTypeId + " errorCode = " + errorCode);
        // A failed range query fails the task outright, while an upload error goes through
        // setTransferHandlerStatus so that a pause or cancel is reported as 3 or 4 instead of 1.
        if (errorTypeId == 2119) {
            uploadTaskFinishHandle(1);
        } else if (errorTypeId == 2120) {
            setTransferHandlerStatus();
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // Exceptions are handled exactly like errors.
        recallHandleError(tasksend, taskreceive);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
        int processTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256, "recallHandleProcess() processTypeId = " + processTypeId);
        if (processTypeId == 2120) {
            RecallProgressInfo recallProgressInfo = (RecallProgressInfo) taskreceive.getReceiveData();
            // Progress is stored in three places: mCopyTaskTransferSpeed, the task bean and
            // setTaskProgress.
            mCopyTaskTransferSpeed = recallProgressInfo.getPorgress();
            mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
            setTaskProgress(mCopyTaskTransferSpeed);
        }
    }


    /********************************* UStorage上传相关处理  ************************************/

    /**
     * 启动线程获取上传进度_主要用于UStorage
     */
    private void startThread2GetProcess() {
        LogWD.writeMsg(this, 256, "startThread2GetProcess()");
        new Thread() {
            @Override
            public void run() {
                // Inside the anonymous Thread, this refers to the thread, not the handler.
                LogWD.writeMsg(this, 256, "startThread2GetProcess() run()");
                while (isGetProcess) {
                    // The sleep comes before each read, so the first progress value is sampled
                    // about 700 ms after start.
                    SystemClock.sleep(700);
                    mCopyTaskTransferSpeed = proccessPointInfo.getProcess();
                    // Reaching 100 is treated as completion, and success is reported from this
                    // thread rather than from writeFileFromPath's return value.
                    if (mCopyTaskTransferSpeed >= 100) {
                        //进度拿到100，就地回调上传成功
                        mCurTransferFile.setProgerss(100);
                        setTaskProgress(100);
                        uploadTaskFinishHandle(0);
                        break;
                    }
                    mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
                    setTaskProgress(mCopyTaskTransferSpeed);
                }
            }
        }.start();
    }

    /**
     * UStorage停止操作
     */
    private void setTransferHandlerStatus() {
        LogWD.writeMsg(this, 256, "setTransferHandlerStatus() mIsPauseTask = " + mIsPauseTask + " mIsCancelTask = " + mIsCancelTask);
        // Pause is checked first, so a task flagged as both paused and cancelled reports 3; with
        // neither flag set, it reports failure (1).
        if (mIsPauseTask) {
            uploadTaskFinishHandle(3);
        } else if (mIsCancelTask) {
            uploadTaskFinishHandle(4);
        } else {
            uploadTaskFinishHandle(1);
        }
    }
}
