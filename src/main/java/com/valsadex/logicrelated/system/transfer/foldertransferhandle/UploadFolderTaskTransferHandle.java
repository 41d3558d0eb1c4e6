/*
 * Uploads a local folder. It asks the device to create the destination folder; when that request
 * succeeds, it lists the local source folder one level deep into child tasks and starts copying
 * them. Failure to create the folder goes to createFolderFauilHandle, and the exception callback
 * takes the same path as an error. For move tasks the source folder is removed afterwards. The
 * removal goes through the granted DocumentFile tree when the folder lies outside the app's sdcard
 * area on Android 5 or later, and through java.io.File otherwise.
 */
package com.valsadex.logicrelated.system.transfer.foldertransferhandle;

import android.support.v4.provider.DocumentFile;

import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFolderTaskTransferHandle extends FolderCopyTaskTransferHandle implements IRecallHandle {

    public UploadFolderTaskTransferHandle(CopyTaskInfoBean curTransferFile, ISingleTaskTransferDelegate delegate) {
        super(curTransferFile, delegate);
    }

    @Override
    public void startCopyTaskCommand() {
        LogWD.writeMsg(this, 256, "startCopyTaskCommand() " +
                "开始传输_文件夹判断完成开始传输_上传");
        createFolder();
    }

    @Override
    public void createFolder() {
        LogWD.writeMsg(this, 256, "createFolder()");
        // Cleared before each folder creation so an earlier cancel does not stop the new run.
        isCancelFolder = false;
        String strFolderPath = mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName();

        // The reply arrives through the IRecallHandle methods below, which act only on task type
        // 2115.
        wifiDJniDaoImpl.sendMkcolFolderCommand(strFolderPath,this);
    }

    @Override
    public void sendCancelTaskCommand() {
        LogWD.writeMsg(this, 256, "CopyTaskTransferHandle sendCancelTaskCommand()");
        // Status 2 is reported first, then the cancel flag is set and the running child is
        // cancelled; the lock check in beginCopyTaskHandle then keeps the folder from reporting
        // again.
        sendDeleteOriginFileFinishHandle( 2);
        cancelFolderTransfer();
    }

    @Override
    public void acceptFileNodeListForFolderPath(String folderPath) {
        LogWD.writeMsg(this, 256, "acceptFileNodeListForFolderPath() folderPath = " + folderPath);
        // The stored path is decoded with UtilTools before being used as a local file path.
        folderPath = UtilTools.getUTF8CodeInfoFromURL(folderPath);
        File file = new File(folderPath);
        List<FileNode> childFileArray = new ArrayList<FileNode>();
        // Only direct entries are added. listFiles returns null when the path is not a readable
        // directory, which gives an empty list and, once beginCopyTaskHandle runs, an immediate
        // finish.
        addFileNode2List(file.listFiles(), childFileArray);
        saveChildTransferTaskInfo(childFileArray);
        // The FileNodes stay referenced by the child beans, so clearing the list does not affect
        // them.
        childFileArray.clear();
    }

    private void addFileNode2List(File[] fileListArray,List<FileNode> fileArray) {
        if (fileListArray == null) return;
        for (File childFile : fileListArray) {
            // Names starting with a dot are skipped.
            if(childFile.getName().startsWith(".")) continue;
            FileNode fileNode = new FileNode();
            LocalConversionUtil.file2FileNode(childFile,fileNode);
            fileArray.add(fileNode);
        }
    }

    @Override
    public void sendDeleteOriginFileCommand() {
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand()");
        String sourcePath = mCurTransferFile.getFileFolder() + "/"
                + mCurTransferFile.getFileName();
        sourcePath = UtilTools.getUTF8CodeInfoFromURL(sourcePath);
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand() sourcePath = "+ sourcePath);
        boolean isSuccess = false;
        // outside the app sdcard on Android 5+, deletion goes through the granted DocumentFile tree
        if(!sourcePath.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()){
            DocumentFile rootFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
            // Without a granted root document, isSuccess stays false and status 2 is reported.
            if(rootFile != null){
                // The extended-sd prefix is stripped and each segment is looked up in turn, e.g.
                // "/A/b" splits into "", "A", "b" and the empty segment is skipped; any missing
                // name gives failure.
                String realPath = sourcePath.substring(AppPathInfo.EXTENDSD_PATH.length());
                String[] nameArray = realPath.split("/");
                DocumentFile parentFile = rootFile;
                for (String name : nameArray) {
                    if (name.isEmpty()) continue;
                    DocumentFile file = parentFile.findFile(name);
                    if(file != null){
                        parentFile = file;
                    } else {
                        parentFile = null;
                        break;
                    }
                }
                isSuccess = parentFile != null && parentFile.delete();
            }
        }else{
            File file = new File(sourcePath);
            // java.io.File.delete removes a directory only when it is empty.
            isSuccess = file.delete();
        }
        // Reports 0 on success and 2 on any failure.
        sendDeleteOriginFileFinishHandle(isSuccess == true ? 0 : 2);
    }

    /*********************IRecallHandle********************/
    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        int nTypeTaskID = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256, "recallHandleSuccess() successTypeID = " + nTypeTaskID);
        // Folder created: the children are listed, and the first pass runs on this callback
        // thread.
        if(taskSend.getTaskSendInfo().getTaskTypeID() == 2115) {
            createFolderSuccessHandle();
            beginCopyTaskHandle();
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        int nTypeTaskID = taskSend.getTaskSendInfo().getTaskTypeID();
        long nErrorCode = taskReceive.getErrorinfo().getErrCode();
        LogWD.writeMsg(this, 256, "recallHandleError() errorTypeID = " + nTypeTaskID +" errorCode = "+nErrorCode);
        if(nTypeTaskID == 2115) {
            createFolderFauilHandle();
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
        int nTypeTaskID = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256, "recallHandleError() exceptionTypeID = " + nTypeTaskID);
        // Exceptions take the error path, so a failed folder creation reports status 1 either way.
        this.recallHandleError(taskSend, taskReceive);
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }
}
