/*
 * Sends the firmware file from the temporary download directory to the device's first root
 * directory and reports the result once through an optional ProgressCallBackInterface.
 * upgradeFirmware asks the device for its directory list as asynchronous task 410. The success
 * callback takes the first path, stores it under DeviceRootDir for UpgradeFirmware, and picks a
 * transport. Device type 1 uploads through a WiFi request whose progress and result are handled as
 * type 2120 callbacks; every other type writes the file with a blocking device call while a ticker
 * thread polls its progress. Each path finishes through endCallback, whose isEnd guard lets only
 * the first end event through.
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.content.Context;
import android.os.SystemClock;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.List;

public class UploadFirmware implements IRecallHandle{

    /**
     * Command id passed with the WiFi upload request in uploadForWifi.
     */
    private static final int TRANSFER_TASK_UPLOAD_TASK_COMMANDID = 211;
    private Context mContext;
    /**
     * Cleared only by cancel; once it is false, the ticker reports the upload as cancelled and the
     * write path suppresses its success event.
     */
    private volatile boolean isRun = true;
    /**
     * Set by the first endCallback call and reset by upgradeFirmware, so each run sends at most
     * one end event.
     */
    private volatile boolean isEnd = false;
    private ProgressCallBackInterface mCallBackInterface;
    private Thread mUploadThread;

    public UploadFirmware(Context context){
        mContext = context;
    }

    public UploadFirmware(Context context, ProgressCallBackInterface callBackInterface){
        mContext = context;
        mCallBackInterface = callBackInterface;
    }

    /**
     * 升级固件
     */
    public void upgradeFirmware(){
        isEnd = false;
        acceptRootDir();
    }

    /**
     * 取消升级
     */
    public void cancel(){
        // Does nothing until uploadForWrite has created the ticker thread, so a pending directory
        // lookup or a WiFi upload is not affected by it.
        if (null != mUploadThread) {
            isRun = false;
            mUploadThread.interrupt();
        }
    }

    /**
     * 获取根目录
     */
    private void acceptRootDir(){
        LogWD.writeMsg(this,512,"获取根目录  acceptRootDir()");
        try {
            DeviceInfoBean mDeviceInfoBean = SearchAndRegistHandlerInstance
                    .getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean() ;
            GetUserDirList GUDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance()
                    .getmRegistUserDeviceInfo().getUserInfo().getUserName(),
                    mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
            // Sends the lookup with this object as the handler; its answer is handled under type
            // 410 in the recallHandle methods.
            DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                    410, GUDirList);
        } catch (Exception e) {
            LogWD.writeMsg(this,512,"获取根目录失败  acceptRootDir()");
            endCallback(false);
            e.printStackTrace();
        }
    }

    /**
     * 执行准备完成
     * @param mDeviceRootDir
     */
    private void acceptRootDirFinish(String mDeviceRootDir){
        LogWD.writeMsg(this,512,"设备根目录 mDeviceRootDir： " + mDeviceRootDir);
        //保存固件地址
        SpUtils spUtils = new SpUtils(mContext);
        // Appending "" turns a null path into the text "null", so the stored value is always a
        // non-null string.
        spUtils.putString("DeviceRootDir", mDeviceRootDir + "");
        uploadStart(mDeviceRootDir);
    }


    /**
     * 开始上传文件
     */
    private void uploadStart(String mDeviceRootDir){
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 1){
            uploadForWifi(mDeviceRootDir);
        } else {
            uploadForWrite(mDeviceRootDir);
        }
    }


    /**
     * 获取根目录成功
     */
    public void acceptRootDirSuccess(TaskReceive taskreceive) {
        AclDirList adlist = (AclDirList) taskreceive.getReceiveData() ;
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        // Only the first entry's path is used; a null or empty list ends the run with failure, and
        // nothing is stored.
        if(listAclInfo != null && listAclInfo.size() > 0 ){
            acceptRootDirFinish(listAclInfo.get(0).getPath()) ;
        } else {
            LogWD.writeMsg(this,512,"获取磁盘分区为0");
            endCallback(false);
        }
    }


    /**
     * 如果是Wifi版本升级固件
     */
    private void uploadForWifi(String mDeviceRootDir){
        // WiFi
        WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
        String filePath = UtilTools.getURLCodeInfoFromUTF8(AppPathInfo
                .getTempTransferDownloadPath() + "/");
        String savePath = UtilTools.getURLCodeInfoFromUTF8(mDeviceRootDir);
        String saveName = UtilTools.getURLCodeInfoFromUTF8(FirmwareUtils.THE_FIRMWARE_FILE_NAME);
        String fileCreateTime = "";
        LogWD.writeMsg(this,256,"wifi上传开始");
        // The outcome is not read from this call; progress and completion are handled in the
        // recallHandle methods under type 2120.
        wifiDJniDaoImpl.sendUploadRangeFile(this,
                filePath, savePath, saveName, fileCreateTime, 0L, 1,
                TRANSFER_TASK_UPLOAD_TASK_COMMANDID);
    }


    /**
     * 非WiFi设备上传固件
     */
    private void uploadForWrite(String mDeviceRootDir){
        ProccessPointInfo proccessPointInfo = new ProccessPointInfo();
        // The ticker must exist and be running before the blocking write, so that it polls the
        // same proccessPointInfo object the write call receives.
        initTast(proccessPointInfo);
        mUploadThread.start();

        String filePath = AppPathInfo.getTempTransferDownloadPath() + "/" + FirmwareUtils.THE_FIRMWARE_FILE_NAME;
        String savePath = mDeviceRootDir + "/" + FirmwareUtils.THE_FIRMWARE_FILE_NAME;
        LogWD.writeMsg(this,256,"stroge上传开始");
        int errCode = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(
                filePath, savePath, 0, 0, proccessPointInfo);
        // The write result decides the end event; only the first end event reaches the listener.
        mUploadThread.interrupt();
        // On failure, cancel also makes the ticker send its own failed end event, which isEnd
        // turns away; on success, the event is skipped if a cancel has already cleared isRun.
        if(errCode != 0){
            cancel();
            LogWD.writeMsg(this,256,"stroge上传失败 错误码:" + errCode);
            endCallback(false);
        } else if(isRun){
            LogWD.writeMsg(this,256,"stroge上传完成");
            endCallback(true);
        }
    }


    /**
     * recallHandle Success
     */
    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        // Type 410 answers the root-directory lookup and type 2120 is taken as the WiFi upload's
        // success; other types are ignored.
        switch (successTypeID){
            case 410:
                LogWD.writeMsg(this,512,"获取根目录成功  acceptRootFileList successful()");
                acceptRootDirSuccess(taskreceive);
                break;
            case 2120:
                LogWD.writeMsg(this,512,"wifi上传成功");
                endCallback(true);
                break;
        }
    }

    /**
     * recallHandle Error
     */
    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (errorTypeID){
            // Errors of type 410 and 2120 both send a failed end event (the log text says upload).
            case 410:
            case 2120:
                LogWD.writeMsg(this,512,"wifi上传错误");
                endCallback(false);
                break;
        }
    }

    /**
     * recallHandle Exception
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        // As in recallHandleError, an exception in either the directory lookup or the WiFi upload
        // ends the run with failure, and other types are ignored.
        switch (errorTypeID){
            case 410:
            case 2120:
                LogWD.writeMsg(this,512,"wifi上传异常");
                endCallback(false);
                break;
        }
    }


    /**
     * recallHandle Process
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
        int processTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this,256,"recallHandleProcess() processTypeId = "
                + processTypeId);
        // Only type 2120 progress reaches the listener, and the received value goes to
        // inTransmission unchanged.
        if(processTypeId == 2120){
            if(null != mCallBackInterface){
                RecallProgressInfo recallProgressInfo = (com.wd.jnibean.recallhandle.RecallProgressInfo)
                        taskreceive.getReceiveData();
                int mCopyTaskTransferSpeed = recallProgressInfo.getPorgress();
                mCallBackInterface.inTransmission(mCopyTaskTransferSpeed);
            }
        }
    }

    /**
     * Synchronized together with the isEnd check, so that when the ticker thread and the writing
     * thread finish at the same moment, only one of them calls transmissionEnd.
     */
    private synchronized void endCallback(boolean isSuss){
        if (isEnd) {
            return;
        }
        isEnd = true;
        if (null != mCallBackInterface){
            mCallBackInterface.transmissionEnd(isSuss);
        }
    }
    private void initTast(final ProccessPointInfo proccessPointInfo) {
        mUploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reports progress once a second until the write returns or the upload is
                // cancelled; success is reported by uploadForWrite from the write result.
                while(isRun && !Thread.currentThread().isInterrupted()){
                    int progress = proccessPointInfo.getProcess() ;
                    // Values of 100 and above are never sent by the ticker; completion shows only
                    // through the end event.
                    if(progress < 100){
                        if (null != mCallBackInterface){
                            mCallBackInterface.inTransmission(progress);
                        }
                    }
                    // SystemClock.sleep keeps the interrupt status, so after uploadForWrite
                    // interrupts this thread the loop exits at its next check, within a second.
                    SystemClock.sleep(1000);
                }
                // An exit caused only by the interrupt sends nothing here; only a cleared isRun,
                // set by cancel, produces a failed end event.
                if(!isRun){
                    LogWD.writeMsg(this,256,"stroge上传取消");
                    endCallback(false);
                }
            }
        });
    }

}
