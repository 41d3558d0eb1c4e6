/*
 * Saves one local photo or video file to the registered device under <root>/Camera/Photo or
 * <root>/Camera/Video and reports the result through an ICameraSaveDelegate.
 * checkCameraSaveEnvironment stores the request and asks the device for its folder list as task
 * 410. The reply picks the root disk on a pool thread, then the code checks or creates the two
 * folders and uploads the file. When FunctionSwitch.CURRENT_DEVICE_TYPE is 2, these steps are
 * direct UStorageDeviceCommandAPI calls that return a code at once. Otherwise each step is a
 * request whose reply comes back through the IRecallHandle callbacks as task 2101, 2115 or 2120,
 * and mCurrentCheckDir records which folder was being checked.
 */
package com.valsadex.logicrelated.function.camera;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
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
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CameraSaveInstance implements IRecallHandle {

    private static CameraSaveInstance instance = null;
    private static Lock reentantLock = new ReentrantLock();

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from creating two instances.
     */
    public static CameraSaveInstance getInstance(){

        if(instance == null){
            try {
                reentantLock.lock();
                if(instance == null){
                    instance = new CameraSaveInstance();
                }
            }finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }

    /**
     * Sends the folder-creation and upload requests for the non-storage device type; their replies
     * come back to this object.
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    private Context mContext;
    private String mLocalPath;
    /**
     * PHOTO_TYPE selects the Photo folder; any other value, not only VIDEO_TYPE, selects Video.
     */
    private int mType;

    private SpUtils mSpUtils;
    private ICameraSaveDelegate iCameraSaveDelegate;

    private DeviceInfoBean mDeviceInfoBean;
    private String mDeviceRootDir;
    public static final int PHOTO_TYPE = 0;
    public static final int VIDEO_TYPE = 1;

    private final int CAMERA_DIR = 0;
    private final int CHECK_CAMERA_TYPE_DIR = 1;

    /**
     * Tells the reply handlers which folder the pending lookup or create request was for, so they
     * can choose the next step; it is set before each lookup is sent.
     */
    private int mCurrentCheckDir = CAMERA_DIR;

    /**
     * Path of the folder being looked up, already encoded; creatFolder2WiFiDisk creates exactly
     * this path when the lookup fails.
     */
    private String mCurrentCheckDirPath;

    /**
     * Only the local file's existence is checked here; everything after it continues from the 410
     * reply. A missing file reports -1 without clearing the temporary folder.
     */
    public void checkCameraSaveEnvironment(Context context, String localPath, int type, ICameraSaveDelegate iCameraSaveDelegate){
        this.mContext = context;
        this.mLocalPath = localPath;
        this.mType = type;
        this.iCameraSaveDelegate = iCameraSaveDelegate;

        // Reset because the singleton still holds the state of the previous save.
        mCurrentCheckDir = CAMERA_DIR;

        mSpUtils = new SpUtils(mContext);
        File localFile = new File(mLocalPath);
        if(localFile.exists()){
            LogWD.writeMsg(this, 2, "获取根目录");
            mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
            acceptRootDir();
        }else{
            LogWD.writeMsg(this, 2, "目标路径不存在");
            iCameraSaveDelegate.cameraSaveError(-1);
        }

    }

    /**
     * Asks for the registered user's folder list on the device; the reply arrives as task 410 in
     * recallHandleSuccess or recallHandleError.
     */
    private void acceptRootDir(){
        GetUserDirList GUDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(),
                mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, GUDirList);
    }

    /**
     * Picks the disk: the only one, else the saved default if still listed, else the first. With
     * no disks it reports -1 and leaves the root dir empty, so the caller stops there.
     */
    private void acceptRootDirFinish(AclDirList adlist){

        mDeviceRootDir = null;

        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        if(listAclInfo != null && listAclInfo.size() > 0){

            if(listAclInfo.size() == 1){

                // 只有一个盘 使用第一个盘

                mDeviceRootDir = listAclInfo.get(0).getPath();
                LogWD.writeMsg(this, 2, "wifi设备或者只有一个盘设置备份路径第一个盘 mDeviceRootDir： " + mDeviceRootDir);

            }else{

                //多个盘 读取上次设置的盘

                String mDeviceDefaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");


                // Example: with disks /a and /b and a saved default of /b, the loop picks /b; with
                // a saved /c nothing matches and /a is used.
                if(!TextUtils.isEmpty(mDeviceDefaultPath)){

                    //设置过得话查找设置的盘符是否存在，若存在使用该路径否则使用第一个盘
                    for(AclPathInfo aclPathInfo : listAclInfo){
                        if(mDeviceDefaultPath.equals(aclPathInfo.getPath())){
                            LogWD.writeMsg(this, 2, "找到之前保存的备份路径");
                            mDeviceRootDir = aclPathInfo.getPath();
                            break;
                        }
                    }

                    // mDeviceRootDir is cleared at the start of each run, so only a match found
                    // above can pass this check.
                    if(TextUtils.isEmpty(mDeviceRootDir)){
                        LogWD.writeMsg(this, 2, "未找到之前保存的备份路径 默认设置第一个");
                        mDeviceRootDir = listAclInfo.get(0).getPath();
                    }

                }else{

                    //没设置过 设置第一个
                    mDeviceRootDir = listAclInfo.get(0).getPath();
                    LogWD.writeMsg(this, 2, "没有备份过 默认第一个盘");
                }

            }


        }else{
            LogWD.writeMsg(this, 2, "获取磁盘分区为0");
            iCameraSaveDelegate.cameraSaveError(-1);
        }

    }

    private void judgeBackupPathExist(){
        // Value 2 takes the blocking storage path; every other value goes through the request and
        // reply path.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            judgeCameraPathExist2Storage();
        } else {
            judgeCameraPathExist2WiFiDisk();
        }
    }

    private void judgeCameraPathExist2Storage(){

        // Example: root /disk1 gives /disk1/Camera here, then /disk1/Camera/Photo for a photo.
        String path = mDeviceRootDir + "/Camera";
        boolean cameraExistFlag = isFolderExist2Storage(path);
        LogWD.writeMsg(this, 2, path + " 是否存在 " + cameraExistFlag);
        if(cameraExistFlag){
            judgeCameraSavePathExist2Stroage(path);
        }else{
            // 0 means the folder was created; any other code clears the temporary folder and stops
            // the save with that code.
            int errCode = creatFolder2Storage(path);
            LogWD.writeMsg(this, 2, path + " 创建 " + errCode);
            if(errCode == 0){
                judgeCameraSavePathExist2Stroage(path);
            }else{
                LogWD.writeMsg(this, 2, " 获取失败 ");
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveError(errCode);
            }
        }
    }

    private void judgeCameraSavePathExist2Stroage(String backupPath){

        String cameraType = "";
        if(mType == PHOTO_TYPE){
            cameraType = "Photo";
        }else{
            cameraType = "Video";
        }
        String phoneSavePath = backupPath + File.separator + cameraType;
        boolean cameraSavePathExistFlag = isFolderExist2Storage(phoneSavePath);
        LogWD.writeMsg(this, 2, phoneSavePath + " 是否存在 " + cameraSavePathExistFlag);
        if(cameraSavePathExistFlag){
            uploadCameraFile();
        }else{
            int errCode = creatFolder2Storage(phoneSavePath);
            LogWD.writeMsg(this, 2, phoneSavePath + " 创建 " + errCode);
            if(errCode == 0){
                uploadCameraFile();
            }else{
                LogWD.writeMsg(this, 2, " 获取失败 ");
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveError(errCode);
            }
        }
    }



    private void judgeCameraPathExist2WiFiDisk(){

        String backupPath = mDeviceRootDir + "/Camera";
        // Encoded before sending, so mCurrentCheckDirPath and the later create request use the
        // encoded form.
        backupPath = UtilTools.getURLCodeInfoFromUTF8(backupPath);

        mCurrentCheckDir = CAMERA_DIR;
        mCurrentCheckDirPath = backupPath;
        LogWD.writeMsg(this, 2, "检测备份路径是否存在 backupPath = " + backupPath);
        isExistFolder2WifiDisk(backupPath);
    }

    private void judgeCameraSavePathExist2WiFiDisk(){

        String cameraType = "";
        if(mType == PHOTO_TYPE){
            cameraType = "Photo";
        }else{
            cameraType = "Video";
        }

        String phoneBackupPath = mDeviceRootDir + "/Camera" + File.separator + cameraType;
        phoneBackupPath = UtilTools.getURLCodeInfoFromUTF8(phoneBackupPath);

        mCurrentCheckDir = CHECK_CAMERA_TYPE_DIR;
        mCurrentCheckDirPath = phoneBackupPath;
        LogWD.writeMsg(this, 2, "检测手机备份路径是否存在 phoneBackupPath = " + phoneBackupPath);
        isExistFolder2WifiDisk(phoneBackupPath);
    }

    /**
     * 读取文件列表判断文件夹是否存在
     * @param filePath
     */
    private void isExistFolder2WifiDisk(String filePath){
        PropFindFile FindFile = new PropFindFile(filePath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        // Depth 0 asks only about the folder itself. Success means the folder exists, and any
        // error is taken as missing and leads to creation.
        FindFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, FindFile);
    }

    /**
     * 当检测目录不存在 创建所需要的路径文件夹
     */
    private void creatFolder2WiFiDisk(){
        LogWD.writeMsg(this, 2, "创建文件夹 filepath = " + mCurrentCheckDirPath);
        // Creates the last folder that was looked up; the reply returns as task 2115.
        wifiDJniDaoImpl.sendMkcolFolderCommand(mCurrentCheckDirPath, this);
    }

    /**
     * Rebuilds the same folder path the checks used. For storage the file name is appended, e.g.
     * /disk1/Camera/Photo/a.jpg. For the WiFi disk the folder and the name are passed separately.
     */
    private void uploadCameraFile(){

        String cameraType = "";
        if(mType == PHOTO_TYPE){
            cameraType = "Photo";
        }else{
            cameraType = "Video";
        }
        String savePath = mDeviceRootDir + "/Camera" + File.separator + cameraType;
        File localFile = new File(mLocalPath);
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            savePath = savePath + File.separator + localFile.getName();
            uploadCameraFile2Stroage(mLocalPath, savePath);
        }else{
            uploadCameraFile2WifiDisk(mLocalPath, savePath, localFile.getName());
        }
    }

    private void uploadCameraFile2Stroage(String uploadPath, String savePath){

        ProccessPointInfo processPointInfo = new ProccessPointInfo();
        // Blocking write; the returned code alone decides success, and the temporary folder is
        // cleared in both branches.
        int errCode = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(uploadPath, savePath, 0, 0, processPointInfo);

        if(errCode == 0){
            clearTempSaveFile();
            iCameraSaveDelegate.cameraSaveSuccessful();
        }else{
            clearTempSaveFile();
            iCameraSaveDelegate.cameraSaveError(errCode);
        }

    }

    private void uploadCameraFile2WifiDisk(String uploadPath, String savePath, String filname){
        // Each of the three values is encoded before sending; the reply arrives as task 2120.
        String utf8UploadPath = UtilTools.getURLCodeInfoFromUTF8(uploadPath);
        String utf8FilePath = UtilTools.getURLCodeInfoFromUTF8(savePath);
        String utf8Filename = UtilTools.getURLCodeInfoFromUTF8(filname);


        wifiDJniDaoImpl.sendUploadRangeFile(this,
                utf8UploadPath,
                utf8FilePath,
                utf8Filename,
                0L,
                1,
                19);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {

        // The task type id given when the request was sent selects which step continues.
        int eventId = tasksend.getTaskSendInfo().getTaskTypeID();

        switch (eventId){

            case 410://获取系统路径列表

                LogWD.writeMsg(this, 2, "acceptRootFileList successful()");

                Object recvObject = taskreceive.getReceiveData();
                final AclDirList adlist = (AclDirList)recvObject;
                // acceptRootDirFinish and the steps after it, including the blocking storage
                // calls, run on a ThreadManager pool thread rather than the callback's thread.
                ThreadManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {

                        acceptRootDirFinish(adlist);
                        // An empty root means no disk was found and -1 was already reported, so
                        // nothing more happens.
                        if(!TextUtils.isEmpty(mDeviceRootDir)){
                            judgeBackupPathExist();
                        }
                    }
                });

                break;

            case 2101: //获取WifiDisk某个目录文件列表

                porpfindFileListSuccessfulHandler();
                break;

            case 2115://创建Wifi文件夹
                creatFolderSuccessfulhandler();
                break;

            case 2120://上传文件
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveSuccessful();
                break;

            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int eventId = tasksend.getTaskSendInfo().getTaskTypeID();
        // Narrowed to int for the delegate's error callback.
        int errCode = (int)taskreceive.getErrorinfo().getErrCode();

        switch (eventId){
            case 410:
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveError(errCode);
                break;

            case 2101:

                // A failed lookup is treated as a missing folder. The path in mCurrentCheckDirPath
                // is created, and a successful creation continues in creatFolderSuccessfulhandler.
                creatFolder2WiFiDisk();

                break;

            case 2115:    //创建文件夹失败
            case 2120:   //上传文件失败

                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveError(errCode);
                break;
            default:
                break;
        }
    }

    /**
     * Neither this nor recallHandleProcess calls the delegate, so an exception reply ends the save
     * with no report.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    /**
     * Lookup succeeded: after /Camera, check the Photo or Video folder; after that folder, start
     * the upload.
     */
    private void porpfindFileListSuccessfulHandler(){
        if(mCurrentCheckDir == CAMERA_DIR){

            LogWD.writeMsg(this, 2, "检测 Camera 目录存在");
            judgeCameraSavePathExist2WiFiDisk();

        }else if(mCurrentCheckDir == CHECK_CAMERA_TYPE_DIR){

            LogWD.writeMsg(this, 2, "检测 Camera/... 目录存在 开始上传");
            uploadCameraFile();

        }
    }

    /**
     * Creation succeeded, so the save continues exactly as a successful lookup of the same folder
     * would.
     */
    private void creatFolderSuccessfulhandler(){
        if(mCurrentCheckDir == CAMERA_DIR){

            LogWD.writeMsg(this, 2, "创建 backup 目录成功");
            judgeCameraSavePathExist2WiFiDisk();

        }else if(mCurrentCheckDir == CHECK_CAMERA_TYPE_DIR){

            LogWD.writeMsg(this, 2, "创建 contacts backup  开始上传" );
            uploadCameraFile();

        }
    }


    private boolean isFolderExist2Storage(String path){

        boolean existFileFlag = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
        return existFileFlag;
    }

    /**
     * Returns 0 on success, which is the only value the callers treat as created.
     */
    private int creatFolder2Storage(String path){
        int errCode = UStorageDeviceCommandAPI.getInstance().createFile(path, true, System.currentTimeMillis());
        LogWD.writeMsg(this, 2, "创建文件夹 errCode： "+ errCode);
        return errCode;
    }

    /**
     * Deletes the direct entries of the temporary download folder; File.delete fails on a
     * non-empty subfolder, which is then left in place. A missing folder is created with mkdir,
     * which makes only the last path level.
     */
    private void clearTempSaveFile(){

        String path = AppPathInfo.getTempTransferDownloadPath();
        File file = new File(path);

        if(file.exists()){
            File[] files = file.listFiles();
            for(File tempFile : files){
                tempFile.delete();
            }
        }else{
            file.mkdir();
        }
    }

}
