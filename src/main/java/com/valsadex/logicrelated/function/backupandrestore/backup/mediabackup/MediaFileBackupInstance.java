/*
 * Runs a chained backup of phone media to a storage device: videos first, then audio, then
 * documents. backupVideoBegin collects video files that have no backup record and asks the device
 * for the user's directory list (command 410). The reply chooses a root disk, and the Backup and
 * Video Backup folders are then checked and created. On device type 2 this uses direct storage
 * calls; on other types it uses PROPFIND and MKCOL commands whose callbacks move through the
 * mCurrentCheckDir states. uploadBackupFile creates a per-phone folder through
 * DeviceMkdirsHandler, and mkdirsFinsih gives the files to a TransferFileParseHandler whose
 * callbacks report progress, record successes in the database and start the next stage when all
 * tasks end. Counters, the chosen root and the static BACKUP_TYPE live on the singleton and are
 * overwritten by each stage, so stages run one after another.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.DeviceMkdirsHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 媒体文件（视频 音乐 文档）备份处理
 */

public class MediaFileBackupInstance implements IRecallHandle, ITransferTaskDelegate,DeviceMkdirsHandler.IDeviceMkdirsDelegate{

    /**
     * Shared instance, created lazily by getInstance and reused for every stage of the chain.
     */
    public static MediaFileBackupInstance transFHInStance = null;
    /**
     * Passed to mediaBackupFinish in place of a stage type when the disk list or the backup
     * folders cannot be prepared, so listeners can tell it apart from the stage codes 0, 1 and 2.
     */
    public static final int BACKUP_ENVIRONMENT_ERROR = -2; //环境出错

    private IMediaFileUpload iMediaFileUpload;
    private SpUtils mSpUtils;

    private DeviceInfoBean mDeviceInfoBean;

    private String mDeviceRootDir; //设备根目录
    /**
     * Static lock that guards only the creation of the singleton in getInstance.
     */
    private static Lock reentantLock = new ReentrantLock();
    public final static int TRANSFER_TASK_UPLOAD_TASK_COMMANDID = 213;

    /**
     * Number of copy tasks in the current stage, set in mkdirsFinsih from the converted task list;
     * it is the denominator of the progress percentage.
     */
    private int mTotalSize; //总文件数量
    /**
     * Refreshed from the transfer handler's success list on every progress callback and reset to
     * zero in backupFinishHandler.
     */
    private int mSuccessfulNum; //成功数量
    /**
     * Refreshed from the transfer handler's error list on every progress callback and reset to
     * zero in backupFinishHandler.
     */
    private int mErrorNum; //失败数量
    /**
     * Chooses the target folder in uploadBackupFile and the next stage in backupFinishHandler; the
     * stage methods here set it to 0, 1 and 2 in turn.
     */
    public static int BACKUP_TYPE = -1; //-1 表示无备份任务 0 视频 1 音频 2 文档
    /**
     * Handler for the current stage's copy tasks; it is null between stages, which
     * backupFinishHandler and updataTransferProgress check before using it.
     */
    private TransferFileParseHandler mTransferFileParseHandler;

    /**
     * Sends the MKCOL folder-creation command, whose reply comes back through the callbacks as
     * task 2115.
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl= new WifiDiskWebDavJNIDaoImpl();

    /**
     * Kept as a field because the video upload does not start in backupVideoBegin but later, from
     * the folder-check callbacks on another thread.
     */
    private List<FileNode> mVideoFile;//视频数据
    /**
     * State meaning the reply being awaited concerns the Backup folder.
     */
    private final int CHECK_BACKUP_DIR = 0 ;
    /**
     * State meaning the reply being awaited concerns the Backup/Video Backup folder.
     */
    private final int CHECK_VIDEO_BACKUP_DIR = 1 ;
    /**
     * Read by the PROPFIND and MKCOL success handlers to decide whether to check the next folder
     * or start the upload.
     */
    private int mCurrentCheckDir = CHECK_BACKUP_DIR ;

    private ProccessPointInfo mProccessPointInfo = null;
    /**
     * Encoded path of the folder being checked; when PROPFIND fails, creatFolder2WiFiDisk creates
     * exactly this path.
     */
    private String mCurrentCheckDirPath;  //当前在操作的目录

    /**
     * Set by cancelBackup and cleared only by backupVideoBegin; backupFinishHandler reads it to
     * stop the chain.
     */
    private boolean mIsCancel = false; //是否取消备份

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops a second thread that also saw null from creating another instance.
     */
    public static MediaFileBackupInstance getInstance(){
        if (transFHInStance==null){
            try{
                reentantLock.lock();
                if (transFHInStance==null){
                    transFHInStance = new MediaFileBackupInstance();
                }
            }finally {
                reentantLock.unlock();
            }
        }
        return transFHInStance;
    }

    /**
     * Entry point of the chain. The listener and the preference store must be assigned before
     * acceptVideoFile runs, because the file scan and the root-disk choice both read mSpUtils.
     */
    public void backupVideoBegin(IMediaFileUpload iVideoFileUpload , SpUtils spUtils){
        LogWD.writeMsg(this, 512,"\u89c6\u9891\u5f00\u59cb\u5907\u4efd");
        iMediaFileUpload = iVideoFileUpload;
        mSpUtils = spUtils;

        // Cleared here so that a chain cancelled earlier can be started again.
        mIsCancel = false;
        // The IP and port used by the 410 and PROPFIND commands come from this bean, so it must be
        // loaded before acceptRootDir.
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        BACKUP_TYPE = 0;
        // The MediaStore scan runs synchronously on the caller's thread, before the device is
        // contacted at all.
        mVideoFile = acceptVideoFile();

        // The notification text is two localized pieces with the file count between them, so 5
        // pending videos puts 5 in the middle.
        UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext() , BaseBackupOrRestoreActivity.class ,
                Strings.getString(R.string.Backup_Setting_Lable_AutoBackup , WDApplication.getInstance().getApplicationContext()),
                Strings.getString(R.string.App_AutoBackup_Tip_Message_First , WDApplication.getInstance().getApplicationContext())
                        + mVideoFile.size()
                        +Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext())  );


        LogWD.writeMsg(this, 512,"\u89c6\u9891\u6570\u636e\u83b7\u53d6\u7ed3\u675f mTotalNum\uff1a " + mVideoFile.size());
        // Returns at once; the stage continues in recallHandleSuccess or recallHandleError for
        // task 410.
        acceptRootDir();
    }

    //取消备份
    public void cancelBackup(){
        // The flag is what stops later stages. Cancelling the handler only affects transfers
        // already queued, so before any transfer has started only the flag takes effect.
        mIsCancel = true;
        if (null!=mTransferFileParseHandler){
            mTransferFileParseHandler.cancelAllTansferTaskHandler();
        }
    }

    //上传备份数据
    private void uploadBackupFile(List<FileNode> videoNode){
        //创建文件夹  刚开始的时候可能没有创建
        String uniqueID = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
        // Colons are removed from the MAC, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and the
        // folder name becomes MODEL(AABBCCDDEEFF).
        uniqueID = uniqueID.replace(":", "");
        String phoneName = Build.MODEL + "(" +uniqueID + ")";
        // An empty list skips folder creation and goes straight to the end-of-stage handling, so
        // the chain still moves on to the next stage. The third deviceMkdirs argument is the stage
        // type plus one (1, 2 or 3).
        if (BACKUP_TYPE==0){
            if (videoNode.size()>0){
                String videoPath = "/Video Backup" + File.separator + phoneName;
                deviceMkdirs(videoPath,videoNode,1);
            }else{
                finishAllCopyTaskCommandHandle();
            }

        }else if (BACKUP_TYPE==1){
            if (videoNode.size()>0){
                String audioPath = "/Audio Backup" + File.separator + phoneName;
                deviceMkdirs(audioPath,videoNode,2);
            }else{
                finishAllCopyTaskCommandHandle();
            }
        }else if (BACKUP_TYPE==2){
            if (videoNode.size()>0){
                String docPath = "/Doc Backup" + File.separator + phoneName;
                deviceMkdirs(docPath,videoNode,3);
            }else{
                finishAllCopyTaskCommandHandle();
            }
        }
    }

    /**
     * The parameter BACKUP_TYPE hides the static field and holds the 1-based code. The bean
     * carries the files and this code through the asynchronous folder creation so that
     * mkdirsFinsih can resume the stage. Example: with root /disk1 and videos, the parent is
     * /disk1/Backup and the child is /Video Backup/MODEL(AABBCCDDEEFF).
     */
    private void deviceMkdirs(String mediaPath ,List<FileNode> videoNode , int BACKUP_TYPE){
        String parentPath = mDeviceRootDir + "/Backup";

        MediaBackupMkdirsBean mediaBackupMkdirsBean = new MediaBackupMkdirsBean();
        mediaBackupMkdirsBean.setBackupType(BACKUP_TYPE);
        mediaBackupMkdirsBean.setDataFile(videoNode);

        // The handler reports back through mkdirsFinsih, because this instance is its
        // IDeviceMkdirsDelegate.
        DeviceMkdirsHandler deviceMkdirsHandler = new DeviceMkdirsHandler(this);
        deviceMkdirsHandler.creatMkdirs(parentPath,mediaPath,mediaBackupMkdirsBean);
    }

    /**
     * Called when folder creation ends. Every outcome, including failure and an empty list,
     * reaches finishAllCopyTaskCommandHandle, so the next backup stage starts unless the backup
     * was cancelled.
     */
    @Override
    public void mkdirsFinsih(boolean mkdirsFinsih, String backupPath, Object object) {
        if (mkdirsFinsih){
            MediaBackupMkdirsBean mediaBackupMkdirsBean = (MediaBackupMkdirsBean)object;
            // This local again holds the 1-based code from the bean, not the static stage type.
            int BACKUP_TYPE = mediaBackupMkdirsBean.getBackupType();
            List<FileNode> videoNode = mediaBackupMkdirsBean.getDataFile();

            LogWD.writeMsg(this, 512,"\u5907\u4efd backupPath\uff1a"  + backupPath + "    dataFile.size(): " + videoNode.size() );
            if (videoNode.size()>0){
                // The tasks copy each file into the backupPath that the folder handler reported;
                // mTotalSize counts tasks rather than input files.
                LinkedList<CopyTaskInfoBean> tasks = TransferConversionUtil.fileNode2TaskInfo(videoNode , backupPath , false);
                mTotalSize = tasks.size();
                // A new handler replaces any earlier one, and its per-file and final callbacks
                // come back to this instance.
                mTransferFileParseHandler = new TransferFileParseHandler(BACKUP_TYPE , this);
                mTransferFileParseHandler.addNewTansferTaskHandler(tasks);
                mTransferFileParseHandler.startTransferTaskHandler();
            }else{
                finishAllCopyTaskCommandHandle();
            }
        }else{
            finishAllCopyTaskCommandHandle();
        }

    }

    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Reached when the transfer handler finishes every task of a stage, and also directly for
        // empty or failed stages.
        backupFinishHandler();
    }

    @Override
    public void finishSngleCopyTaskCommandHandle(int finishCommandId, CopyTaskInfoBean copyTaskInfoBean) {
        // A successful copy is saved to the database, so checkFileBackupRecoder skips that file in
        // later scans.
        if (finishCommandId == 0) { //成功
            LogWD.writeMsg(this, 512,"\u5355\u4e2a\u6587\u4ef6\u5907\u4efd\u6210\u529f\u52a0\u5165\u6570\u636e\u5e93 ");

            FileNode fileNode = copyTaskInfoBean.getFileNode();
            String saveFolder = copyTaskInfoBean.getSaveFolder();
            add2Sql(fileNode , saveFolder);
        }else{
            // Error code 60 is passed to the listener through disketteCapacity. Other failures are
            // only counted through the handler's error list.
            if (copyTaskInfoBean.getErrorCode() == 60){
                LogWD.writeMsg(this, 512,"\u5bb9\u91cf\u4e0d\u8db3");
                iMediaFileUpload.disketteCapacity();
            }
        }
    }

    @Override
    public void updataTransferProgress(int upDataProgress, CopyTaskInfoBean copyTaskInfoBean) {
        // Guards against callbacks that arrive after backupFinishHandler has cleared the handler.
        if (mTransferFileParseHandler!=null){

            FileNode fileNode = copyTaskInfoBean.getFileNode();

            // Both counts come from the handler's lists rather than from local counting, so they
            // always match what the handler has recorded.
            mSuccessfulNum = mTransferFileParseHandler.getmCopySuccessfulTasks().size();
            mErrorNum = mTransferFileParseHandler.getmCopyErrorTasks().size();

            // The finished count is successes plus errors. The ratio returned by getRoundDecimal
            // is multiplied by 100 and truncated to an int percentage.
            int backupProcess = (int) (UtilTools.getRoundDecimal((mSuccessfulNum + mErrorNum ) , mTotalSize , 3)*100);

            String fileName = fileNode.getmFileName();
            LogWD.writeMsg(this,512 , "backupProcess: " + backupProcess  + "---porgress: " + upDataProgress + "---porgress: fileName: " + fileName);
            // Sends both the overall stage progress and the per-file progress upDataProgress for
            // the file currently moving.
            iMediaFileUpload.updataMediaBackupProcess(mSuccessfulNum + mErrorNum , mTotalSize , backupProcess , upDataProgress , fileNode , BACKUP_TYPE);
        }
    }

    //备份结束后的处理
    private void backupFinishHandler(){
        // The report uses the counters before they are reset. The error task list is null when no
        // handler was created, as for empty or failed stages.
        iMediaFileUpload.mediaBackupFinish(mSuccessfulNum,mErrorNum,BACKUP_TYPE , mTransferFileParseHandler == null ? null : mTransferFileParseHandler.getmCopyErrorTasks());
        // Cleared so that the next stage starts with fresh counters and late progress callbacks
        // are ignored.
        mTransferFileParseHandler = null;
        mSuccessfulNum = 0;
        mErrorNum = 0;
        // Each stage starts the next: video leads to audio, audio to documents, and documents end
        // the chain. A cancelled backup starts no further stage.
        if (mIsCancel){
            return;
        }
        if(BACKUP_TYPE==0){ //如果视频备份完成  开始音乐备份
            LogWD.writeMsg(this, 512,"\u89c6\u9891\u5907\u4efd\u5b8c\u6210 \u5f00\u59cb\u5907\u4efd\u97f3\u4e50");
            backupAudioBegin();
        }else if (BACKUP_TYPE==1){
            LogWD.writeMsg(this, 512,"\u97f3\u4e50\u5907\u4efd\u5b8c\u6210 \u5f00\u59cb\u5907\u4efd\u6587\u6863");
            backupDocBegin();
        }else if (BACKUP_TYPE==2){
            // After the document stage nothing further is started.
            LogWD.writeMsg(this, 512,"\u6587\u6863\u5907\u4efd\u5b8c\u6210 \u7ed3\u675f");
        }
    }

    //获取用户目录列表
    private void acceptRootDir(){
        LogWD.writeMsg(this, 512,"acceptRootDir ");
        try{
            // Needs the registered user name and the device address. Any exception while building
            // or sending the request ends the backup with the environment error instead of being
            // thrown to the caller.
            GetUserDirList GUDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().
                    getmRegistUserDeviceInfo().getUserInfo().getUserName(),
                    mDeviceInfoBean.getmDeviceIP(),
                    mDeviceInfoBean.getmDevicePort());
            // The reply arrives asynchronously with task type 410.
            DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, GUDirList);
        }catch(Exception e){
            e.printStackTrace();
            iMediaFileUpload.mediaBackupFinish(mSuccessfulNum ,mErrorNum , BACKUP_ENVIRONMENT_ERROR,null);
        }
    }


    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // The reply is routed by the task type that was sent: 410 is the user directory list, 2101
        // the PROPFIND check and 2115 the MKCOL creation.
        int sendTaskID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch(sendTaskID)
        {
            case 410:
                LogWD.writeMsg(this, 512,"acceptRootFileList successful()");
                final AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                // Work after the 410 reply moves to a pool thread; on device type 2 the folder
                // checks and creation that follow are blocking calls made on that thread.
                ThreadManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        acceptRootDirFinish(adlist);
                        // An empty root means acceptRootDirFinish has already reported the
                        // environment error, so no folder check follows.
                        if (!TextUtils.isEmpty(mDeviceRootDir)){
                            judgeBackupPathExist();
                        }
                    }
                });
                break;
            case 2101:
                porpfindFileListSuccessfulHandler();
                break;
            case 2115:
                creatFolderSuccessfulhandler();
                break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // Failures of 410 and 2115 end the backup with the environment error. A failed PROPFIND is
        // taken to mean the folder is missing, so it is created.
        int sendTaskID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (sendTaskID)
        {
            case 410:
                iMediaFileUpload.mediaBackupFinish(mSuccessfulNum ,mErrorNum, BACKUP_ENVIRONMENT_ERROR,null);
                break;
            case 2101:
                //磁盘上文件不存在
                creatFolder2WiFiDisk();
                break;
            case 2115:
                iMediaFileUpload.mediaBackupFinish(mSuccessfulNum ,mErrorNum, BACKUP_ENVIRONMENT_ERROR,null);
                break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
        // Only logs the task type; progress of these commands does not affect the chain.
        int processTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
    LogWD.writeMsg(this, 512,"recallHandleProcess() processTypeId = " + processTypeId);
    }

    /**
     * Choosing the root: with one disk that disk is used. With several, the saved default is used
     * if it is still listed, otherwise the first disk. For example, with disks /a and /b, a saved
     * /b gives /b and a saved /c gives /a.
     */
    private void acceptRootDirFinish(AclDirList adlist){
        // Reset so that a root from an earlier run is never reused; the caller treats an empty
        // value as failure.
        mDeviceRootDir = null;
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        if (null != listAclInfo && listAclInfo.size() > 0) {
            if (listAclInfo.size() == 1) {
                mDeviceRootDir = listAclInfo.get(0).getPath();
                LogWD.writeMsg(this, 512,"wifi\u8bbe\u5907\u6216\u8005\u53ea\u6709\u4e00\u4e2a\u76d8\u8bbe\u7f6e\u5907\u4efd\u8def\u5f84\u7b2c\u4e00\u4e2a\u76d8 mDeviceRootDir\uff1a " + mDeviceRootDir);
            } else {
                String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                if (!TextUtils.isEmpty(defaultPath)) {
                    for (AclPathInfo aclPathInfo : listAclInfo) {
                        if (defaultPath.equals(aclPathInfo.getPath())) {
                            LogWD.writeMsg(this, 512,"\u627e\u5230\u4e4b\u524d\u4fdd\u5b58\u7684\u5907\u4efd\u8def\u5f84");
                            mDeviceRootDir = aclPathInfo.getPath();
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(mDeviceRootDir)){
                        LogWD.writeMsg(this, 512,"\u672a\u627e\u5230\u4e4b\u524d\u4fdd\u5b58\u7684\u5907\u4efd\u8def\u5f84 \u9ed8\u8ba4\u8bbe\u7f6e\u7b2c\u4e00\u4e2a");
                        mDeviceRootDir = listAclInfo.get(0).getPath();
                    }
                }else{
                    mDeviceRootDir = listAclInfo.get(0).getPath();
                    LogWD.writeMsg(this, 512,"\u6ca1\u6709\u5907\u4efd\u8fc7 \u9ed8\u8ba4\u7b2c\u4e00\u4e2a\u76d8");
                }
            }
            // The choice is saved again even when it has not changed. checkFileBackupRecoder and
            // add2Sql read this key, so backup records are tied to the chosen disk.
            mSpUtils.putString(Constant.DEFAULT_BACKUP_PATH , mDeviceRootDir);
        } else {
            LogWD.writeMsg(this, 512,"\u83b7\u53d6\u78c1\u76d8\u5206\u533a\u4e3a0");
            // A null or empty disk list ends the backup and leaves mDeviceRootDir null.
            iMediaFileUpload.mediaBackupFinish(mSuccessfulNum, mErrorNum, BACKUP_ENVIRONMENT_ERROR,null);
        }
    }

    /**
     *
     * 获取到userdirlist后 就判断目录是否存在 首先检测backup目录
     *
     * =================================================================================
     * */


    private void judgeBackupPathExist(){
        // Device type 2 uses the direct storage API synchronously; every other type goes through
        // asynchronous WebDAV commands.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE==2){
            judgeBackupPathExist2Storage();
        }else{
            judgeBackupPathExist2WiFiDisk();
        }
    }

    /**
     * Checks Backup, then Backup/Video Backup, creating each folder when it is missing, and then
     * starts the video upload. Any failed creation ends the chain with the environment error.
     */
    private void judgeBackupPathExist2Storage() {
        final String backupPath = mDeviceRootDir + "/Backup";
        boolean isExist = isFolderExist2Storage(backupPath);
        LogWD.writeMsg(this, 512,backupPath + " \u662f\u5426\u5b58\u5728 " + isExist);
        if (isExist){
            judgePhoneBackupPathExist2Stroage(backupPath);
        }else{
            boolean isCreat = creatFolder2Storage(backupPath);
            LogWD.writeMsg(this, 512,backupPath + " \u521b\u5efa " + isCreat);
            if (isCreat){
                judgePhoneBackupPathExist2Stroage(backupPath);
            }else{
                LogWD.writeMsg(this, 512," \u83b7\u53d6\u5931\u8d25 ");
                iMediaFileUpload.mediaBackupFinish(mSuccessfulNum ,mErrorNum, BACKUP_ENVIRONMENT_ERROR,null);
            }
        }
    }

    //判断视频备份目录是否存在
    private void judgePhoneBackupPathExist2Stroage(String backupPath){
        // Only the shared Video Backup folder is prepared here. The per-phone subfolder, and the
        // audio and document folders, come later from deviceMkdirs.
        String phoneBackupPath = backupPath + "/Video Backup";
        boolean isExist = isFolderExist2Storage(phoneBackupPath);
        LogWD.writeMsg(this, 512,phoneBackupPath + " \u662f\u5426\u5b58\u5728 " + isExist);
        if (isExist){
            uploadBackupFile(mVideoFile);
        }else{
            boolean isCreat = creatFolder2Storage(phoneBackupPath);
            LogWD.writeMsg(this, 512,phoneBackupPath + " \u521b\u5efa " + isCreat);
            if (isCreat){
                uploadBackupFile(mVideoFile);
            }else{
                LogWD.writeMsg(this, 512," \u83b7\u53d6\u5931\u8d25 ");
                iMediaFileUpload.mediaBackupFinish(mSuccessfulNum ,mErrorNum, BACKUP_ENVIRONMENT_ERROR,null);
            }
        }
    }

    private boolean isFolderExist2Storage(String backupPath){
        boolean isExist = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(backupPath);
        return isExist;
    }

    private boolean creatFolder2Storage(String path){
        // Any code other than zero from createFile is treated as a failed creation.
        int errcode=  UStorageDeviceCommandAPI.getInstance().createFile(path,true,System.currentTimeMillis());
        LogWD.writeMsg(this, 512,"\u521b\u5efa\u6587\u4ef6\u5939 errCode\uff1a " + errcode);
        if (errcode==0){ //成功
            return true;
        }else{ //失败
            return false;
        }
    }

    //是否存在备份路径 -------------------------------------------wifi
    private void judgeBackupPathExist2WiFiDisk(){
        String backupPath = mDeviceRootDir + "/Backup";
        // The path is encoded before it is sent, and the encoded form is kept in
        // mCurrentCheckDirPath, which MKCOL later reuses.
        backupPath = UtilTools.getURLCodeInfoFromUTF8(backupPath);

        // The state is set before the request goes out so that the callback knows which folder the
        // reply belongs to.
        mCurrentCheckDir = CHECK_BACKUP_DIR;
        mCurrentCheckDirPath = backupPath;
        LogWD.writeMsg(this, 512,"\u68c0\u6d4b\u5907\u4efd\u8def\u5f84\u662f\u5426\u5b58\u5728 backupPath = " + backupPath);
        isExistFolder2WifiDisk(backupPath);
    }

    //判断视频备份路径是否存在
    private void judgeContactsBackupPathExist2WiFiDisk(){
        // Reached only after Backup is known to exist or has just been created.
        String videoBackupPath = mDeviceRootDir + "/Backup/Video Backup";
        videoBackupPath = UtilTools.getURLCodeInfoFromUTF8(videoBackupPath);

        mCurrentCheckDir = CHECK_VIDEO_BACKUP_DIR;
        mCurrentCheckDirPath = videoBackupPath;
        LogWD.writeMsg(this, 512,"\u68c0\u6d4b\u624b\u673a\u5907\u4efd\u8def\u5f84\u662f\u5426\u5b58\u5728 phoneBackupPath = " + videoBackupPath);
        isExistFolder2WifiDisk(videoBackupPath);
    }

    //检测文件夹是否存在
    private void isExistFolder2WifiDisk(String filePath){
        PropFindFile FindFile = new PropFindFile(filePath, mDeviceInfoBean.getmDeviceIP(),mDeviceInfoBean.getmDevicePort());
        // Depth 0 asks WebDAV about the folder itself and not its children. Success means the
        // folder exists, and an error means it does not.
        FindFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101,11,FindFile);
    }

    //设备创建文件夹
    private void creatFolder2WiFiDisk(){
        LogWD.writeMsg(this, 512,"\u521b\u5efa\u6587\u4ef6\u5939 filepath = " + mCurrentCheckDirPath);
        // The reply comes back as task 2115 and is handled according to mCurrentCheckDir.
        wifiDJniDaoImpl.sendMkcolFolderCommand(mCurrentCheckDirPath, this);
    }

    private void porpfindFileListSuccessfulHandler(){
        // Once Backup exists, Video Backup is checked next. Once that exists too, the video upload
        // starts.
        if (mCurrentCheckDir==CHECK_BACKUP_DIR){
            LogWD.writeMsg(this, 512,"\u68c0\u6d4b backup \u76ee\u5f55\u5b58\u5728");

            judgeContactsBackupPathExist2WiFiDisk();
        }else if (mCurrentCheckDir==CHECK_VIDEO_BACKUP_DIR){
            LogWD.writeMsg(this, 512,"\u68c0\u6d4b video backup \u76ee\u5f55\u5b58\u5728");


            uploadBackupFile(mVideoFile);
        }
    }

    private void creatFolderSuccessfulhandler(){
        // Makes the same moves as the PROPFIND success case, but after a folder has been created.
        if (mCurrentCheckDir==CHECK_BACKUP_DIR){
            LogWD.writeMsg(this, 512,"\u521b\u5efa backup \u76ee\u5f55\u6210\u529f");
            judgeContactsBackupPathExist2WiFiDisk();
        }else if (mCurrentCheckDir==CHECK_VIDEO_BACKUP_DIR){
            LogWD.writeMsg(this, 512,"\u521b\u5efa video backup \u76ee\u5f55\u6210\u529f");
            uploadBackupFile(mVideoFile);
        }
    }
    /**
     *
     * 获取视频数据
     * =================================================================================
     * */

    private List<FileNode> acceptVideoFile() {
        List<FileNode> videoFileList = new ArrayList<>();
        // The setting defaults to on. When it is off the list is empty, and the stage ends without
        // transfers.
        boolean backupVideo = mSpUtils.getBoolean(Constant.BACKUP_VIDEO, true);
        if (!backupVideo) {
            LogWD.writeMsg(this, 512,"\u8bbe\u7f6e\u9879\u672a\u6253\u5f00");
        } else {

            List<String> tepVideoList = new ArrayList<>();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA,MediaStore.Video.Media.ARTIST};
            Cursor cursor = WDApplication.getInstance().getContentResolver().query(uri, projection,null, null, null);

            // A null cursor also leaves the list empty.
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws if the DATA column is absent from the result.
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    File file = new File(filePath);
                    // Rows whose file no longer exists on disk are skipped.
                    if(null !=file && file.exists()){
                        String path = file.getPath();
                        //重复的路径跳过
                        if (tepVideoList.contains(path)) {
                            System.currentTimeMillis();
                            continue;
                        }
                        tepVideoList.add(path);

                        // Files with a matching backup record are skipped, so only new or changed
                        // files are uploaded.
                        boolean isBackup = checkFileBackupRecoder(file);
                        if (!isBackup){
                            FileNode fileNode = new FileNode();
                            // The path falls back to the File's own path when the column value is
                            // empty. The number 2 is the type code given for videos; audio uses 3
                            // and documents 4.
                            LocalConversionUtil.dlanFile2FileNode(TextUtils.isEmpty(filePath)?file.getPath():filePath,
                                    file.getName(), file.lastModified(), 2, file.length() + "", fileNode);
                            videoFileList.add(fileNode);
                        }

                    }


                }
                cursor.close();
            }
        }
        return videoFileList;
    }


    /**
     *
     * 获取音乐数据 开始备份音乐
     * =================================================================================
     * */
    public void backupAudioBegin(){
        LogWD.writeMsg(this, 512,"\u97f3\u4e50\u5f00\u59cb\u5907\u4efd ");
        BACKUP_TYPE = 1;
        List<FileNode> fileNodes= acceptAudioFile();
        //发送通知

        UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext() , BaseBackupOrRestoreActivity.class ,
                Strings.getString(R.string.Backup_Setting_Lable_AutoBackup , WDApplication.getInstance().getApplicationContext()),
                Strings.getString(R.string.App_AutoBackup_Tip_Message_First , WDApplication.getInstance().getApplicationContext())
                        + fileNodes.size()
                        +Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext())  );


        LogWD.writeMsg(this, 512,"\u97f3\u4e50\u5f00\u59cb\u5907\u4efd mTotalNum\uff1a " + fileNodes.size());
        // Goes straight to folder creation, because the Backup folder was already prepared in the
        // video stage.
        uploadBackupFile(fileNodes);
    }

    private List<FileNode> acceptAudioFile(){
        List<FileNode> videoFileList = new ArrayList<>();
        // The setting defaults to on, and an empty list again moves the chain on to documents.
        boolean backupAudio = mSpUtils.getBoolean(Constant.BACKUP_AUDIO, true);
        if (!backupAudio){
            LogWD.writeMsg(this, 512,"\u8bbe\u7f6e\u9879\u672a\u6253\u5f00");
        }else {

            // A null projection returns all columns, so _ID, DATA and DISPLAY_NAME are available.
            Cursor cursor = WDApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null, null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                    File file = new File(filePath);
                    // Unlike the video scan, duplicate paths are not filtered here.
                    if (null != file && file.exists()) {
                        boolean isBackup = checkFileBackupRecoder(file);
                        if (!isBackup) {
                            FileNode fileNode = new FileNode();
                            LocalConversionUtil.dlanFile2FileNode(TextUtils.isEmpty(filePath)?file.getPath():filePath,
                                    file.getName(), file.lastModified(), 3, file.length() + "", fileNode);
                            videoFileList.add(fileNode);
                        }
                    }
                }
                cursor.close();
            }
        }
        return videoFileList;
    }


    /**
     *
     * 获取文档数据 开始备份文档
     * =================================================================================
     * */
    public void backupDocBegin(){
        // Called after the audio stage and, like backupAudioBegin, relies on state set by
        // backupVideoBegin.
        LogWD.writeMsg(this, 512,"\u6587\u6863\u5f00\u59cb\u5907\u4efd");
        BACKUP_TYPE = 2;
        List<FileNode> fileNodes = acceptDocFile();

        UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext() , BaseBackupOrRestoreActivity.class ,
                Strings.getString(R.string.Backup_Setting_Lable_AutoBackup , WDApplication.getInstance().getApplicationContext()),
                Strings.getString(R.string.App_AutoBackup_Tip_Message_First, WDApplication.getInstance().getApplicationContext())  +
                        fileNodes.size() +
                        Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext())   );


        LogWD.writeMsg(this, 512,"\u6587\u6863\u5f00\u59cb\u5907\u4efd mTotalNum\uff1a " + fileNodes.size());
        uploadBackupFile(fileNodes);
    }

    private List<FileNode> acceptDocFile(){
        List<FileNode> videoFileList = new ArrayList<>();
        boolean backupDoc = mSpUtils.getBoolean(Constant.BACKUP_DOC, true);
        if (!backupDoc){
            LogWD.writeMsg(this, 512,"\u8bbe\u7f6e\u9879\u672a\u6253\u5f00");
        }else{

            //希望查询的结果有哪些字段
            String[] mProjection = new String[]{MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MIME_TYPE};

            //查询外部存储上的所有文件
            Uri uri;
            // The external Files collection covers all indexed files, not just media, so every row
            // is filtered below.
            uri = MediaStore.Files.getContentUri("external");

            Cursor cursor = WDApplication.getInstance().getContentResolver()
                    .query(uri, mProjection, null, null, null);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // The Audio.Media constants name the same _ID, DATA and DISPLAY_NAME columns
                    // that were requested in the projection.
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                    File file = new File(filePath);
                    // Missing paths, directories and other non-regular entries are skipped.
                    if (null == file || !file.exists() || !file.isFile()){
                        continue;
                    }

                    // Only paths accepted by AdapterType.checkFileIsDoc are kept.
                    boolean isDoc = AdapterType.checkFileIsDoc(filePath);
                    if (!isDoc){
                        continue;
                    }else{
                        boolean isBackup = checkFileBackupRecoder(file);
                        if (!isBackup) {
                            FileNode fileNode = new FileNode();
                            LocalConversionUtil.dlanFile2FileNode(TextUtils.isEmpty(filePath)?file.getPath():filePath,
                                    file.getName(), file.lastModified(), 4, file.length() + "", fileNode);
                            videoFileList.add(fileNode);
                        }
                    }

                }
                cursor.close();
            }
        }
        return videoFileList;
    }

    /**
     * A file counts as backed up only if a record matches the device serial, name, size,
     * modification time and current default disk. So a file that is renamed, edited or backed up
     * to another disk is treated as new.
     */
    private boolean checkFileBackupRecoder(File file){
        String sn = "";
        // Device type 2 reads the serial from the storage API, and every other type uses the
        // serial held in FunctionSwitch.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE== 2){
            sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else{
            sn = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        // Size and time are compared as strings, in the same form that the file scans produce.
        boolean isBackup = DataBaseManager.getInstance().getmBackupDataBaseManager().
                isExistBackupRecord(sn, file.getName(), file.length() + "", file.lastModified() + "", defaultPath);
        return isBackup;
    }

    /**
     * Writes the record that checkFileBackupRecoder later matches against: serial, name, size,
     * parsed time, default disk, target folder and source path.
     */
    private void add2Sql(FileNode fileNode , String saveFolder){
        String sn = "";
        if (FunctionSwitch.CURRENT_DEVICE_TYPE== 2){
            sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else{
            sn = FunctionSwitch.CURRENT_DEVICE_SN;
        }

        String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");

        PhoneBackupInfo phoneBackupInfo = new PhoneBackupInfo();
        phoneBackupInfo.setSn(sn);
        phoneBackupInfo.setName(fileNode.getmFileName());
        phoneBackupInfo.setSize(fileNode.getmFileSizeLong());

        // The time string from the FileNode is parsed back into a number with getPaserTime before
        // it is stored.
        long fileTime = UtilTools.getPaserTime(fileNode.getmFileTime());

        phoneBackupInfo.setTime(""+fileTime);
        phoneBackupInfo.setDefaultpath(defaultPath);
        // The target folder is stored in the cameraList field of the record.
        phoneBackupInfo.setCameraList(saveFolder);
        phoneBackupInfo.setSourcePath(fileNode.getmFileDevPath());

        // The result is only logged; a failed save leaves the file to be uploaded again in a later
        // scan.
        boolean isSucc = DataBaseManager.getInstance().getmBackupDataBaseManager().savePhoneBackupInfo(phoneBackupInfo);

        LogWD.writeMsg(this, 512,"\u5a92\u4f53\u6587\u4ef6add2Sql isSucc\uff1a " + isSucc);
    }

    /**
     * Returns the chosen root disk; it is null before the 410 reply arrives or when no disk could
     * be chosen.
     */
    public String getmDeviceRootDir() {
        return mDeviceRootDir;
    }
}
