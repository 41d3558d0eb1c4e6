/*
 * Uploads one album's not-yet-backed-up items to the device and reports each stage to an
 * IFileNodeListUpload listener. satrtBackupUppload resets the counters and starts a thread that
 * sums the item sizes and sends a free-space request (624). When enough space comes back, the
 * album folder is checked: type 2 devices use a synchronous storage API, and others send a WebDAV
 * PROPFIND (2101), followed by MKCOL (2115) when that fails. startUploadFileNode then hands copy
 * tasks to a TransferFileParseHandler. Its per-task callbacks update the counters, the database
 * and the shared backup lists, and its final callback reports the totals. All of this state lives
 * in fields of the singleton and is reset on each start.
 */
package com.valsadex.logicrelated.function.phonebackup.transfer;

import android.util.Log;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivestoragestruct.DirFreeSize;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDirFreeSize;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFoloder;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @Description 手机备份信息上传实例
 */
public class PhoneBackupTransferInstanse implements IRecallHandle,ITransferTaskDelegate {

    /**
     * 文件传输实例读写实例
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    /**
     * Listener for begin, progress, capacity and finish events; it is replaced on every
     * satrtBackupUppload call.
     */
    private IFileNodeListUpload iFileNodeListUpload;
    /**
     * 文件传输实例读写实例
     */
    private static PhoneBackupTransferInstanse instance;

    /**
     * 互斥锁
     */
    private static Lock mLock = new ReentrantLock();

    /**
     * Parent directory on the device; the album folder is this plus the separator and the album
     * name.
     */
    private String mBackupDir;
    /**
     * Album node; its getmNoBackupList supplies the items to upload, and it is passed back to the
     * listener with its first item attached as a child.
     */
    private FileNode mFileNode;
    private boolean mIsCompulsion;
    /**
     * Read in add2Sql for the default backup path that is saved with each record.
     */
    private SpUtils mSpUtils;
    private DeviceInfoBean mDeviceInfoBean;

    /**
     * 是否取消备份
     */
    private boolean mIsCancel = false;

    /**
     * 备份的总工程大小
     */
    private long mTotalBackupSize;
    /**
     * 备份的总数
     */
    private int mTotalNum;
    /**
     * 上传成功的项目
     */
    private int mSuccessfulNum;
    /**
     * 上传错误的项目
     */
    private int mErrorNum;

    /**
     * 需要被上传的信息列表
     */
    private List<FileNode> mFileNodes;

    /**
     * 相册备份路径
     */
    private String mBackupAlbumDir;

    /**
     * 信息上传任务处理
     */
    private TransferFileParseHandler mTransferFileParseHandler;
    
    /**
     * 文件传输task commandID 信息上传
     */
    public static final int TRANSFER_TASK_UPLOAD_TASK_COMMANDID = 211;

    // 私有化
    private PhoneBackupTransferInstanse() {

    }

    // 线程安全的懒加载
    public static PhoneBackupTransferInstanse getInstance() {
        if (instance == null) {
            mLock.lock();
            // Checked again under the lock so that two threads which both saw null create only one
            // instance.
            if (instance == null)
                instance = new PhoneBackupTransferInstanse();
            mLock.unlock();
        }
        return instance;
    }

    /**
     * @Description 手机备份信息批量上传
     */
    public void satrtBackupUppload(IFileNodeListUpload iFileNodeListUpload , 
            boolean isCompulsion , SpUtils spUtils , FileNode fileNode , String backupDir) {
        try {
            // This is the same static lock that getInstance uses, held only while the state is
            // reset and the worker thread is started; the upload itself runs later, outside the
            // lock.
            mLock.lock();
            mIsCancel = false;
            this.iFileNodeListUpload = iFileNodeListUpload;
            mIsCompulsion = isCompulsion;
            mSpUtils = spUtils;
            mFileNode = fileNode;
            mBackupDir = backupDir;
            
            // The totals are cleared because the singleton is reused for each album, so sums and
            // counts would otherwise carry over from the previous album.
            mTotalBackupSize = 0;
            mSuccessfulNum = 0;
            mErrorNum = 0;
            mTotalNum = 0;
            // Device IP and port are captured here and used by the later free-space, PROPFIND and
            // MKCOL requests and by the upload URL.
            mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
            LogWD.writeMsg(this, 512, "检测容量");
            chenkDiskSpace();

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            mLock.unlock();
        }
    }
    
    /**
     * 取消备份
     */
    public void cancelBackup(){
        // The flag is set before the tasks are cancelled, so the finish callback that follows
        // reports isCancel as true.
        mIsCancel = true;
        // Before the first upload of a run the handler is null, and only the flag changes.
        if (mTransferFileParseHandler != null) {
            mTransferFileParseHandler.cancelAllTansferTaskHandler();
        }
    }
    
    /**
     * 检测所有的容量，筛选出未被备份的项目
     */
    private void chenkDiskSpace() {
        // The size summing and the free-space request run off the caller's thread; everything
        // after that continues in the recall callbacks.
        Thread thread = new Thread(){
            public void run() {
                // When there is nothing to back up, this reports the finish, and the free-space
                // request below is skipped.
                if (getBackupDataSize()) {
                    sendAllDiskInfo();
                }
            };
        };
        thread.start();
    }
    
    /**
     * 获取备份数据总达小，并生成 上传对象数据
     */
    private boolean getBackupDataSize() {
        // These are the items of this album that are not yet backed up; the field is reused later
        // to build the copy tasks.
        mFileNodes = mFileNode.getmNoBackupList();
        
        // A null or empty list ends the album at once with (0, 0, false, null), because mTotalNum
        // is still 0 here.
        if (mFileNodes != null && mFileNodes.size() > 0) {
            mTotalNum = mFileNodes.size();
            FileNode tmpFileNode;
            for (int i = 0; i < mFileNodes.size(); i++) {
                tmpFileNode = mFileNodes.get(i);
                // 计算所有备份信息总大小
                String fileSizeLong = tmpFileNode.getmFileSizeLong();
                // Sizes are stored as strings; for example, "1024" and "2048" give a total of
                // 3072.
                long fileSize  = Long.valueOf(fileSizeLong).longValue();
                mTotalBackupSize += fileSize;
            }
            LogWD.writeMsg(this, 512, "备份总大小 mTotalBackupSize： " + mTotalBackupSize);
            return true;
        }else{
            // 无需备份
            iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mTotalNum,false,null);
            LogWD.writeMsg(this, 512, "备份数据为0");
            return false;
        }
    }

    /**
     * 向抽象层发送所有的容量信息
     */
    private void sendAllDiskInfo() {
        LogWD.writeMsg(this, 512, "sendAllDiskInfo() mBackupDir = " + mBackupDir);

        // The directory is URL-encoded before it goes into the request, as it is for every device
        // path in this class.
        String backupDir = UtilTools.getURLCodeInfoFromUTF8(mBackupDir);
        LogWD.writeMsg(this, 512, "sendAllDiskInfo() backupDir = " + backupDir);

        // 发起获取目录下剩余容量的请求
        String ip = mDeviceInfoBean.getmDeviceIP();
        int port = mDeviceInfoBean.getmDevicePort();
        GetDirFreeSize getDiskPartInfo = new GetDirFreeSize(ip,port, backupDir);
        // Task type 624 comes back through recallHandleSuccess or recallHandleError, because this
        // object is passed as the IRecallHandle.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                624, 1, getDiskPartInfo);
    }

    /**
     * 检测当前相册是否存在
     */
    private void checkAlbumFolderExist() {
        // Type 2 answers synchronously through UStorageDeviceCommandAPI; every other type goes
        // through asynchronous WebDAV requests.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            albumExist2Storage();
        } else {
            albumExist2WiFiDisk();
        }

    }

    /**
     * 录存器目录是否存在
     */
    private void albumExist2Storage() {
        String filePath = mBackupDir + File.separator + mFileNode.getmFileName();
        // Kept for building the copy tasks and the upload URL in startUploadFileNode.
        mBackupAlbumDir = filePath;

        UStorageDeviceCommandAPI deviceCommand = UStorageDeviceCommandAPI.getInstance();
        boolean isExist = deviceCommand.isFileExistAtPath(filePath);
        // 判断相册是否存在
        if (isExist) {
            LogWD.writeMsg(this, 512, "相册存在 开始备份");
            // 相册存在 直接开始上传
            startUploadFileNode(true);

        } else {
            LogWD.writeMsg(this, 512, "相册不存在");

            int errorCode = deviceCommand.createFile(filePath, true, System.currentTimeMillis());

            // A code of 0 is treated as success; any other value ends the album.
            if (errorCode == 0) {
                LogWD.writeMsg(this, 512, "相册创建成功 开始备份");
                // 相册创建成功 直接开始上传
                startUploadFileNode(false);
            } else {
                LogWD.writeMsg(this, 512, "创建失败");
                // A failed create reports zero successes and mTotalNum as the failure count, so an
                // album of 5 items reports (0, 5).
                iFileNodeListUpload.albumBackupFinish(mSuccessfulNum,
                        mTotalNum,false,mTransferFileParseHandler != null ? mTransferFileParseHandler.getmCopyErrorTasks() : null);
            }
        }

    }

    /**
     * 无线硬盘目录是否存在
     */
    private void albumExist2WiFiDisk() {
        String filePath = mBackupDir + File.separator + mFileNode.getmFileName();
        mBackupAlbumDir = filePath;

        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + filePath);
        filePath = UtilTools.getURLCodeInfoFromUTF8(filePath);
        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + filePath);

        PropFindFile FindFile = new PropFindFile(filePath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        // Depth 0 asks only about the folder itself, not about its children.
        FindFile.setDepth(0);
        // Success on 2101 is read as "the folder exists" and error as "the folder is missing",
        // which leads to MKCOL.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101, 11, FindFile);
    }

    /**
     * 无线硬盘创建文件夹
     */
    private void creatFolder2WiFiDisk() {
        LogWD.writeMsg(this, Log.VERBOSE, "创建文件夹 mBackupAlbumDir = " + mBackupAlbumDir);

        String filePath = UtilTools.getURLCodeInfoFromUTF8(mBackupAlbumDir);
        LogWD.writeMsg(this, Log.VERBOSE, "创建文件夹 filePath = " + filePath);

        MkcolFoloder mkcolFoloder = new MkcolFoloder(filePath, mDeviceInfoBean.getmDeviceIP(),
                mDeviceInfoBean.getmDevicePort());
        // The MKCOL result returns as task type 2115.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2115, 1, mkcolFoloder);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // The type ID is the one given when the request was sent, so one callback serves all three
        // requests.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            // 获取目录下容量信息
            case 624:
                DirFreeSize freeSpace = (DirFreeSize) taskreceive.getReceiveData();
                long freeSpaceSize = Long.valueOf(freeSpace.getSize()).longValue();
                // 剩余空间大于所有文件总项目大小
                if (mTotalBackupSize < freeSpaceSize) {
                    LogWD.writeMsg(this, 512, "容量充足 freeSpaceSize： " + freeSpaceSize);
                    checkAlbumFolderExist();
                } else {
                    LogWD.writeMsg(this, 512, "容量不足 freeSpaceSize： " + freeSpaceSize);
                    iFileNodeListUpload.disketteCapacity();
                }
                break;
                
            //相册下文件列表
            case 2101:
                // 相册已存在 那么开始上传备份
                LogWD.writeMsg(this, 512, "相册存在 开始备份");
                // Any successful PROPFIND counts as the folder existing, so the listener is told
                // isExist is true.
                startUploadFileNode(true);
                break;

            //创建相册
            case 2115:
                // 相册创建成功 那么开始上传备份
                LogWD.writeMsg(this, 512, "相册创建成功 开始备份");
                startUploadFileNode(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            // 获取目录下容量信息
            case 624:
                LogWD.writeMsg(this, 512, "容量检测失败");
                // A failed space query is reported the same way as too little space.
                iFileNodeListUpload.disketteCapacity();
                break;
                
            // 相册不存在 那么创建相册
            case 2101:
                LogWD.writeMsg(this, 512, "相册不存在");
                // Any PROPFIND error, not only a missing folder, leads to an attempt to create the
                // folder.
                creatFolder2WiFiDisk();
                break;

            case 2115:
                LogWD.writeMsg(this, 512, "创建失败");
                // A failed MKCOL reports every item as failed and passes no error task list.
                iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mTotalNum,false,null);
                break;

            default:
                break;
        }
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
        int processTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 512, "recallHandleProcess() processTypeId = " + processTypeId);
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    private void startUploadFileNode(boolean albumIsexist) {
        // Each node becomes a copy task whose target is mBackupAlbumDir.
        LinkedList<CopyTaskInfoBean> taskList =  TransferConversionUtil.fileNode2TaskInfo(mFileNodes,mBackupAlbumDir,false);
        //带入线程池处理
        mTransferFileParseHandler = new TransferFileParseHandler(4,this);
        mTransferFileParseHandler.addNewTansferTaskHandler(taskList);
        mTransferFileParseHandler.startTransferTaskHandler();

        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
                .getDeviceInfoBean();
        // The first item gets the full http URL of its upload target and is attached to the album
        // node, so the listener's begin event names the album and its first item.
        if (mFileNodes != null && mFileNodes.size() > 0) {
            FileNode fileNode  = mFileNodes.get(0);
            String filePath = "http://" + deviceInfoBean.getmDeviceIP() + ":"
                    + deviceInfoBean.getmDevicePort() + UtilTools.getURLCodeInfoFromUTF8(mBackupAlbumDir) + File.separator
                    + UtilTools.getURLCodeInfoFromUTF8(fileNode.getmFileName());
            fileNode.setmFilePath(filePath);
            mFileNode.setmChildFileNode(fileNode);
        }

        // 调用所有信息上传等待处理
        iFileNodeListUpload.backupUploadBegin(albumIsexist, mFileNode);
    }

    @Override
    public void finishSngleCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean) {
        //任务结束的时候，统计一下
        FileNode fileNode = copyTaskInfoBean.getFileNode();
        // A result of 0 counts as success; any other value counts as an error.
        if (result == 0) {
            uploadSuccessfulHandler(fileNode);
        }else{
            uploadErrorHandler();
        }
    }

    @Override
    public void finishAllCopyTaskCommandHandle() {
        //向外部汇报成功的个数，刷新UI
        iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mErrorNum,mIsCancel,mTransferFileParseHandler != null ? mTransferFileParseHandler.getmCopyErrorTasks() : null);
    }

    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
        FileNode fileNode = copyTaskInfoBean.getFileNode();
        //已完成项占总数的比例，保留三位小数
        int backupProcess =  (int) (UtilTools.getRoundDecimal((mSuccessfulNum + mErrorNum), mTotalNum, 3) * 100);
        String fileName = fileNode.getmFileName();
        LogWD.writeMsg(this, 512, "backupProcess: " + backupProcess + "---porgress: " +progress + "---porgress: fileName" + fileName);

        // The completed count comes from the counters, so it moves only when a task finishes,
        // while progress is the current item's own percentage.
        iFileNodeListUpload.updataBackupProcess(( (mSuccessfulNum + mErrorNum)), mTotalNum, backupProcess, progress,
                fileNode);
    }
    
    /**
     * @Description 完成 成功处理 数据库存储 ， 界面数据刷新 ，数据保存
     */
    private void uploadSuccessfulHandler(FileNode fileNode) {
        LogWD.writeMsg(this, 512, "上传成功");
        // The counter is raised before the database write and the list update, so a later progress
        // event already includes this item.
        mSuccessfulNum ++;
        //数据库存储
        add2Sql(fileNode);
        //界面数据刷新 ，数据保存
        dataSourceHandler(fileNode);
    }

    /**
     * @Description 完成本地数据刷新
     * @param fileNode
     */
    private void add2Sql(FileNode fileNode) {
        String sn = FunctionSwitch.CURRENT_DEVICE_SN;
        // Type 2 devices read the serial from the storage API; others use the global value.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }
        
        // An empty string is stored when no default backup path has been saved.
        String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");

        PhoneBackupInfo phoneBackupInfo = new PhoneBackupInfo();
        phoneBackupInfo.setSn(sn);
        phoneBackupInfo.setName(fileNode.getmFileName());
        phoneBackupInfo.setSize(fileNode.getmFileSizeLong());
        long fileTime = UtilTools.getPaserTime(fileNode.getmFileTime());
        phoneBackupInfo.setTime("" + fileTime);
        phoneBackupInfo.setDefaultpath(defaultPath);
        //此本地相册存储至哪个方式
        phoneBackupInfo.setCameraList(mFileNode.getmFileDevPath());
        phoneBackupInfo.setSourcePath(fileNode.getmFileDevPath());
        DataBaseManager.getInstance().getmBackupDataBaseManager().savePhoneBackupInfo(phoneBackupInfo);
    }

    /**
     * @Description 完成失败处理
     */
    private void uploadErrorHandler() {
        LogWD.writeMsg(this, 512, "上传失败"); 
        mErrorNum ++;
    }

    /**
     * @Description 完成界面刷新和数据保存
     * @param fileNode
     */
    private void dataSourceHandler(FileNode fileNode) {
        // These lists come from PhoneBackupDataInstance and are changed here from the transfer
        // callback; remove matches by equals, so an item that matches none leaves the no-backup
        // list unchanged.
        List<FileNode>  hasBackupData = PhoneBackupDataInstance.getInstance().getmHasBackupData();
        List<FileNode>  noBackupData = PhoneBackupDataInstance.getInstance().getmNoBackupData();
        hasBackupData.add(fileNode);
        noBackupData.remove(fileNode);
    }

}
