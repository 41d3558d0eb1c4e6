/*
 * Downloads one file from a connected storage device to the phone, using one of three transports:
 * JNI commands for the wifiDisk device type, UStorageDeviceCommandAPI reads for the other type, or
 * an OkHttp GET written through a DocumentFile tree when the save path is outside
 * AppPathInfo.app_sdcard on Android 5 and later. Each path finishes in downloadTaskFinishHandle,
 * which reports the result to the delegate at most once per start. After a successful move task it
 * first deletes the source file. Progress comes from JNI recallHandleProcess callbacks or from
 * background threads that poll every 700 ms while isGetProcess is true.
 */
package com.valsadex.logicrelated.system.transfer.filetransferhandle;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.provider.DocumentFile;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.utils.FileMimeType;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.OkHttp3Util;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Description:下载任务传输处理类
 */
public class DownloadTaskTransferHandle  extends CopyTaskTransferHandle implements IRecallHandle {


    /**
     * Passed as the last argument to every JNI download and cancel call; the callbacks instead
     * switch on the task type IDs 2111, 2118 and 2114.
     */
    private final static int TRANSFER_TASK_DOWNLOAD_TASK_COMMANDID = 111;

    //获取进度以及消息相关类
    private ProccessPointInfo proccessPointInfo = null;
    /**
     * Loop condition for both polling threads; clearing it stops polling on the next check, and it
     * is never set back to true.
     */
    private boolean isGetProcess = true;

    /**
     * Byte counters written by writeExtendSd and read by the extend-SD polling thread to derive
     * the percentage.
     */
    private long culDownloadSize = 0; //当前下载大小
    private long totalDownloadSize = 0; //当前总文件大小
    /**
     * Cancel request for the OkHttp path only, checked after each buffer written in writeExtendSd.
     */
    private boolean isCancel = false;

    //是否已回调完成
    private boolean isFinishReported = false;

    /**
     * 构造函数
     * @param copyFile
     * @param delegate
     */
    public DownloadTaskTransferHandle(CopyTaskInfoBean copyFile, ISingleTaskTransferDelegate delegate) {
        super(copyFile,delegate);
    }

    /**
     * 开始拷贝任务指令
     */
    @Override
    public void startCopyTaskCommand() {
        LogWD.writeMsg(this,256,"startCopyTaskCommand()");
        // Clearing the once-only guard lets a restarted task report its result again.
        synchronized (this) {
            isFinishReported = false;
        }
        UStorageDeviceCommandAPI.getInstance().setmCurrentFileName(mCurTransferFile.getSaveName());
        // On the non-wifiDisk branch both operate types call the same method, so type 2 gets no
        // separate range handling there.
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 1){//wifiDisk
            if (mCurTransferFile.getOperateType() == 2) { //范围下载
                sendDownloadRangeTaskCommand();
            } else {
                sendDownloadTaskCommand(); //普通下载类型
            }
        }else {   //uStorage
            if (mCurTransferFile.getOperateType() == 2) { //范围下载
                sendDownloadTaskCommandForUStorage();
            } else {
                sendDownloadTaskCommandForUStorage(); //普通下载类型
            }
        }
    }
    
    

    /**
     * 发送取消下载
     */
    @Override
    public void sendCancelTaskCommand() {
        LogWD.writeMsg(this,256,"sendCancelTaskCommand()");
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 1){
            // Rebuilt the same way as in recallHandleSuccess, then tested with the same app_sdcard
            // and Android 5 rule as the send methods, so the cancel goes to the transport that
            // started the download.
            String  strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();
            //android 5.0 以上 取消文件到拓展SD卡的任务
            if(!strSavePath.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5())
                isCancel = true;
            else
                sendCancelTaskCommandForWiFiDisk();
        }else {
            sendCancelTaskCommandForUStorage();
        }
    }


    /**
     * 发送下载的取消
     */
    private void sendCancelTaskCommandForUStorage(){
        LogWD.writeMsg(this,256,"sendCancelTaskCommandForUStorage()");
        // Null until sendDownloadTaskCommandForUStorage runs, so a cancel before any start only
        // reports the status.
        if(proccessPointInfo != null){
            proccessPointInfo.setIsCancel(true);
        }
        // Reports at once, as result 3 or 4 if the pause or cancel flag is set and 1 otherwise;
        // any later report from the polling thread is dropped by the once-only guard.
        setTransferHandlerStatus();
        isGetProcess =  false;
    }

    /**
     * 发送下载的取消
     */
    private void sendCancelTaskCommandForWiFiDisk(){
        LogWD.writeMsg(this,256,"sendCancelTaskCommandForWiFiDisk()");
        // Must match the type ID the download was sent with, 2111 for a normal download and 2118
        // for a range download, so the JNI layer cancels the right task.
        int localCommandId = 2111;
        if (mCurTransferFile.getOperateType() == 2)
            localCommandId = 2118;
        wifiDJniDaoImpl.cancelTask(this, localCommandId, TRANSFER_TASK_DOWNLOAD_TASK_COMMANDID);
    }

    /**
     * 下载任务完成后的处理
     */
    private void downloadTaskFinishHandle(int result) {
        LogWD.writeMsg(this,256,"downloadTaskFinishHandle() result = " + result);
        // Several threads can end a task: the polling thread, an OkHttp callback, a cancel or a
        // JNI callback. The synchronized flag lets only the first report through.
        synchronized (this) {
            if (isFinishReported) {
                return;
            }
            isFinishReported = true;
        }
        // Task type 4 is a move: on success the source is deleted first, and the delegate is told
        // later from the 2114 callback instead of here.
        if (result == 0 && mCurTransferFile.getTaskType() == 4 && !isDeleteFile) { //移动文件处理
            sendDeleteOriginFileCommand();
        } else {
            delegate.finishCopyTaskCommandHandle(result, mCurTransferFile);
        }
    }

    /**
     * 发送文件到手机
     */
    private void sendDownloadTaskCommand() {
        LogWD.writeMsg(this,256,"sendDownloadTaskCommand()");
        String strFilePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        String strSavePath = mCurTransferFile.getSaveFolder() + File.separator + mCurTransferFile.getSaveName();
        // Only the save path is cleaned of doubled slashes, for example "/sdcard/Download/" plus
        // "/" plus "a.txt" becomes "/sdcard/Download/a.txt".
        if(strSavePath.contains("//"))
            strSavePath = strSavePath.replace("//","/");
        // The app_sdcard check below runs on these converted strings.
        strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
        strSavePath = UtilTools.getURLCodeInfoFromUTF8(strSavePath);
        //android 5.0 以上 拓展SD卡文件的处理
        if(!strSavePath.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()) {
            String ip = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
            int port = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
            String downloadUrl = "http://" + ip + ":" + port + strFilePath;
            // The progress thread is started before the request is queued; until writeExtendSd
            // sets the counters it computes progress from zero values.
            startThread2GetProcessForExtend();
            Request request = new Request.Builder().url(downloadUrl).build();
            OkHttp3Util.getInstance().enqueue(request, callback);
        }else {
            //基本SD卡文件的处理，直接写到指定位置
            wifiDJniDaoImpl.sendDownloadCommand(this, strFilePath, strSavePath, TRANSFER_TASK_DOWNLOAD_TASK_COMMANDID);
        }
    }

    /**
     * UStorage下载功能
     */
    private void sendDownloadTaskCommandForUStorage() {
        LogWD.writeMsg(this,256,"sendDownloadTaskCommandForUStorage()");
        String strFilePath = mCurTransferFile.getFileFolder() + File.separator + mCurTransferFile.getFileName();
        String strSavePath = mCurTransferFile.getSaveFolder() + File.separator + mCurTransferFile.getSaveName();
        if(strSavePath.contains("//"))
            strSavePath = strSavePath.replace("//","/");
        // A fresh progress object per start; the polling thread and the cancel method both read
        // this field, so it must be assigned before startThread2GetProcess.
        proccessPointInfo = new ProccessPointInfo();
        startThread2GetProcess();
        int errorCode = 0;

        //android 5.0以上，扩展SD卡写入
        if(!strSavePath.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()) {
            DocumentFile documentFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
            // With no granted SD root the call is skipped and -1 is treated like any other read
            // failure.
            if(documentFile != null)
                errorCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath2ExtendSD(documentFile, strFilePath, strSavePath, 0, 0,proccessPointInfo);
            else
                errorCode = -1;
        }else {
            errorCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(strFilePath, strSavePath, 0, 0, proccessPointInfo);
        }
        // A nonzero code stops the polling thread and reports failure; -9 is recorded on the file
        // as error code 50 first, so the delegate can tell a full disk from other failures.
        if( errorCode!= 0) {
            isGetProcess = false;
            //如果是磁盘已满错误
            if(errorCode == -9){
                mCurTransferFile.setErrorCode(50);
            }
            downloadTaskFinishHandle(1);
        }
    }

    /**
     * 范围下载指令
     */
    private void sendDownloadRangeTaskCommand() {
        LogWD.writeMsg(this,256,"sendDownloadRangeTaskCommand()");
        String strFilePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        String strSavePath = mCurTransferFile.getSaveFolder() + File.separator + mCurTransferFile.getSaveName();
        if(strSavePath.contains("//"))
            strSavePath = strSavePath.replace("//","/");

        // Same path building and Android 5 external-SD rule as sendDownloadTaskCommand, but the
        // JNI branch sends a range command, reported under type 2118.
        strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
        strSavePath = UtilTools.getURLCodeInfoFromUTF8(strSavePath);
        //android 5.0以上，扩展SD卡写入
        if(!strSavePath.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()) {
            String ip = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
            int port = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
            String downloadUrl = "http://" + ip + ":" + port + strFilePath;
            Request request = new Request.Builder().url(downloadUrl).build();
            OkHttp3Util.getInstance().enqueue(request, callback);
        }else {
            wifiDJniDaoImpl.sendDownloadRangeCommand(this, strFilePath, strSavePath, TRANSFER_TASK_DOWNLOAD_TASK_COMMANDID);
        }

    }

    /**
     * 发送删除源文件
     */
    private void sendDeleteOriginFileCommand() {
        LogWD.writeMsg(this,256,"sendDeleteOriginFileCommand()");
        // The reply comes back through the recall callbacks as type 2114.
        String strFilePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
        wifiDJniDaoImpl.deleteFile(strFilePath, this);
    }

    /***
     * 更新系统相册，在系统图库中能够显示
     * @param savePath
     */
    private void updateLocalMediaLib(String savePath) {
        LogWD.writeMsg(this,256,"updateLocalMediaLib() savePath = " + savePath);
        // Only the part after "/mnt/sdcard" is kept, for example "/mnt/sdcard/DCIM/a.jpg" becomes
        // the external storage directory plus "/DCIM/a.jpg".
        String mntroot = "/mnt/sdcard";
        if(savePath.contains(mntroot)){
            String root = Environment.getExternalStorageDirectory().toString();
            savePath = root + savePath.substring(mntroot.length());
        }
        // The path is handed to the scanner callback through the filepath field, so a second call
        // before the scan connects replaces the path to scan.
        filepath = savePath;
        mMediaonnection.connect();
    }

    private String filepath;
    /**
     * One connection is created per handler with the application context; it connects, scans
     * filepath and then disconnects after each completed scan.
     */
    private MediaScannerConnection mMediaonnection = new MediaScannerConnection(
            WDApplication.getInstance().getApplicationContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onMediaScannerConnected() {
            mMediaonnection.scanFile(filepath, null);
        }

        @Override
        public void onScanCompleted(String s, Uri uri) {
            mMediaonnection.disconnect();
        }
    });

    /**
     * 命令解析成功退出
     *
     * @param send    发送的消息Bean类
     * @param receive 回来的消息Bean类
     */
    @Override
    public void recallHandleSuccess(TaskSend send, TaskReceive receive) {
        if (delegate != null) {
            int successTypeID = send.getTaskSendInfo().getTaskTypeID();
            LogWD.writeMsg(this,256,"recallHandleSuccess() successTypeID = " + successTypeID);
            // 2111 and 2118 are downloads, so the media library is updated before the result is
            // reported; 2114 is the source delete that ends a move, so it reports success straight
            // to the delegate.
            switch (successTypeID) {
                case 2111: //下载文件
                case 2118: //范围下载
                    String  strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();
                    updateLocalMediaLib(strSavePath); //更新到系统图库
                    downloadTaskFinishHandle(0);
                    break;
                case 2114: //删除源文件
                    delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
                    break;
            }
        }
    }

    /**
     * 命令解析错误
     *
     * @param send    发送的消息Bean类
     * @param receive 回来的消息Bean类
     */
    @Override
    public void recallHandleError(TaskSend send, TaskReceive receive) {
        if (delegate != null) {
            int errorTypeID = send.getTaskSendInfo().getTaskTypeID();
            long errorCode = receive.getErrorinfo().getErrCode();
            LogWD.writeMsg(this,256,"recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);
            // A failed download is mapped to paused 3, cancelled 4 or failed 1 from the handler
            // flags; a failed delete stores the device error code and reports 2.
            switch (errorTypeID) { //跳转到不同的错误处理中，下载和删除失败的处理方式不一样的
                case 2111: //下载文件
                case 2118: //范围下载
                    setTransferHandlerStatus();
                    break;
                case 2114: //删除文件
                    mCurTransferFile.setErrorCode((int)errorCode);
                    delegate.finishCopyTaskCommandHandle(2, mCurTransferFile);
                    break;
            }
        }
    }

    /**
     * 命令解析异常
     *
     * @param send    发送的消息Bean类
     * @param receive 回来的消息Bean类
     */
    @Override
    public void recallHandleException(TaskSend send, TaskReceive receive) {
        // Exceptions are handled the same way as errors.
        recallHandleError(send, receive);
    }

    /**
     * 命令解析处理过程
     *
     * @param send    发送的消息Bean类
     * @param receive 回来的消息Bean类
     */
    @Override
    public void recallHandleProcess(TaskSend send, TaskReceive receive) {
        int processTypeId = send.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this,256,"recallHandleProcess() processTypeId = " + processTypeId);
        // Only download callbacks carry a RecallProgressInfo, so the cast is done only for 2111
        // and 2118.
        if (send.getTaskSendInfo().getTaskTypeID() == 2111
                || send.getTaskSendInfo().getTaskTypeID() == 2118) { // 处理下载或范围下载
            RecallProgressInfo recallProgressInfo = (RecallProgressInfo) receive
                    .getReceiveData();
            mCopyTaskTransferSpeed = recallProgressInfo.getPorgress();
            mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
            setTaskProgress(mCopyTaskTransferSpeed);

        }
    }

    //-----------------------------UStorage平台获取进度信息------------------------------------- //
    /**
     * 开启获取进度线程
     */
    private void startThread2GetProcess() {
        LogWD.writeMsg(this,256,"startThread2GetProcess()");
        new Thread(){
            public void run() {
                LogWD.writeMsg(this,256,"startThread2GetProcess() run()");
                while (isGetProcess){
                    // Sleeps before each read, so the first progress update comes about 700 ms
                    // after start.
                    SystemClock.sleep(700);
                    mCopyTaskTransferSpeed = proccessPointInfo.getProcess(); //获取当前进程%
                    //下载成功的返回数据
                    if(mCopyTaskTransferSpeed < 100){
                        mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
                        setTaskProgress(mCopyTaskTransferSpeed);
                    }else {
                        mCurTransferFile.setProgerss(100);
                        setTaskProgress(100);
                        String strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();
                        updateLocalMediaLib(strSavePath);
                        downloadTaskFinishHandle(0);
                        break;
                    }
                }
            }
        }.start();
    }


    /**
     * 设置传输Handler状态
     */
    private void setTransferHandlerStatus() {
        LogWD.writeMsg(this,256,"setTransferHandlerStatus() mIsPauseTask = " + mIsPauseTask + " mIsCancelTask = " + mIsCancelTask);
        // Pause is checked first, so a task flagged both paused and cancelled reports 3.
        if (mIsPauseTask) {
            downloadTaskFinishHandle(3);
        } else if (mIsCancelTask) {
            downloadTaskFinishHandle(4);
        } else {
            downloadTaskFinishHandle(1);
        }
    }

    //-----------------android5.0 以上写入扩展SD卡---------------------------//
    private Callback callback = new Callback() {
        // Reports result 2 straight to the delegate without going through
        // downloadTaskFinishHandle.
        @Override
        public void onFailure(Call call, IOException e) {
            //下载失败
            delegate.finishCopyTaskCommandHandle(2, mCurTransferFile);
        }

        // Runs on an OkHttp worker thread, so the whole body is copied off the main thread.
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            writeExtendSd(response);
        }
    };


    /**
     * android 5.0扩展SD卡文件
     */
    private void writeExtendSd(Response response) throws IOException {
        culDownloadSize = 0; //当前下载大小
        String contentLength = response.header("Content-Length");
        // The header value becomes the divisor for the extend-SD progress percentage.
        totalDownloadSize = Long.parseLong(contentLength);

        ResponseBody body = response.body();
        InputStream inputStream = body.byteStream();

        DocumentFile documentFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
        if( documentFile != null) {
            String  strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();
            strSavePath = UtilTools.getUTF8CodeInfoFromURL(strSavePath);
            // The save path is converted back from the URL form, the EXTENDSD_PATH prefix is
            // removed, and the rest is walked from the granted SD root one segment at a time.
            String path = strSavePath.substring(AppPathInfo.EXTENDSD_PATH.length());
            String[] folders = path.split("/");
            for (int i = 0; i < folders.length; i++) {
                String folder = folders[i];
                DocumentFile tempDocumentFile = documentFile.findFile(folder);
                if (tempDocumentFile != null) {
                    //子目录存在
                    documentFile = tempDocumentFile;
                } else {
                    // A missing segment is created as a directory, or as a file typed by the save
                    // name's MIME type if it is the last one. For example "Movies/a.mp4" finds or
                    // creates Movies, then a.mp4 inside it. An existing last segment is reused.
                    if (i < folders.length - 1)
                        documentFile = documentFile.createDirectory(folder);
                    else
                        documentFile = documentFile.createFile(FileMimeType.getMIMEType(mCurTransferFile.getSaveName()), folder);
                    // A failed create reports result 2 straight to the delegate and closes the
                    // response stream.
                    if(documentFile == null){
                        //失败
                        delegate.finishCopyTaskCommandHandle(2, mCurTransferFile);
                        inputStream.close();
                        return;
                    }
                }
            }

            ContentResolver resolver = WDApplication.getInstance().getContentResolver();
            // The "wt" mode opens the target for writing and truncates it, so a reused file does
            // not keep old bytes past the new end.
            OutputStream outputStream = resolver.openOutputStream(documentFile.getUri(), "wt");
            // The body is copied in 128 KiB chunks until read returns -1, adding each count to
            // culDownloadSize for the polling thread.
            byte[] bt = new byte[1024*128];
            int c;
            while ((c = inputStream.read(bt)) > 0) {
                outputStream.write(bt, 0, c);
                culDownloadSize += c;
                // The cancel flag is checked after each chunk, and the polling thread is stopped
                // when the copy breaks off.
                if(isCancel) {
                    isGetProcess = false;
                    break;
                }
            }
            inputStream.close();
            outputStream.close();

            //如果是取消任务
            if(isCancel){
                isCancel = false;
                documentFile.delete(); //将文件删除
                setTransferHandlerStatus();
            }else{
                // Unlike the JNI and UStorage success paths, this one does not update the media
                // library before reporting.
                downloadTaskFinishHandle(0);
            }
        }else {
            inputStream.close();
            downloadTaskFinishHandle(1);
        }
    }

    /**
     * 开启获取进度线程
     */
    private void startThread2GetProcessForExtend() {
        new Thread(){
            public void run() {
                while (isGetProcess){

                    // Exits once progress reaches exactly 100 or polling is cleared; a cancel
                    // stops the loop without reporting progress 100.
                    if( mCopyTaskTransferSpeed == 100){
                        isGetProcess = false;
                    }else {
                        SystemClock.sleep(700);
                        // The percentage comes from the shared counters: for 5 MB copied of a 10
                        // MB body, com.renvenix.utils.UtilTools.getProcess gets culDownloadSize 5
                        // MB and totalDownloadSize 10 MB.
                        mCopyTaskTransferSpeed = com.renvenix.utils.UtilTools.getProcess(culDownloadSize,totalDownloadSize);
                        mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
                        setTaskProgress(mCopyTaskTransferSpeed);
                    }

                }

            }
        }.start();
    }
}
