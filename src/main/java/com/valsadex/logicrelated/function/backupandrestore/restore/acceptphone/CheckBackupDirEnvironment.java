/*
 * Works out which storage partition holds the restore backups and then collects restorable phone
 * data from it. acceptRootDir asks the device for the user's directory list. The reply handler
 * picks a root partition on a pool thread. It then checks for a "Backup" folder, either directly
 * through the storage API or with a WebDAV PROPFIND whose reply arrives back in
 * recallHandleSuccess. After that, one AcceptBackupPhone per data type runs in a fixed chain: 3,
 * 4, 0, 1, 2. Every path ends in iAcceptPhoneDelegate.checkBackupDirFinish with the shared
 * mRestoreData map.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.acceptphone;

import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.backupandrestore.restore.IAcceptPhoneDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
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

import java.util.HashMap;
import java.util.List;

/**
 * @desc 解析 备份根路径的环境
 */

public class CheckBackupDirEnvironment implements IRecallHandle, AcceptBackupPhone.IAcceptPhoneDataDelegate {

    /**
     * The same map instance is handed to every AcceptBackupPhone in the chain and to
     * checkBackupDirFinish. It is created once and never replaced, so a second run on this object
     * reuses it.
     */
    private HashMap<String, List<RestoreDataBean>> mRestoreData = new HashMap<>();
    private SpUtils mSpUtils;
    private IAcceptPhoneDelegate iAcceptPhoneDelegate;
    private DeviceInfoBean mDeviceInfoBean;

    // 设备上的根目录
    private String mDeviceRootDir;

    public CheckBackupDirEnvironment(SpUtils spUtils, IAcceptPhoneDelegate iAcceptPhoneDelegate) {
        mSpUtils = spUtils;
        this.iAcceptPhoneDelegate = iAcceptPhoneDelegate;
        // Device IP and port are read once here. Both the directory-list request and the PROPFIND
        // request use this captured value.
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
                .getDeviceInfoBean();
    }

    /**
     * Entry point. It only sends the request; the result arrives asynchronously through
     * recallHandleSuccess or recallHandleError with task type 410.
     */
    public void acceptRootDir() {
        LogWD.writeMsg(this, 1 << 14, "acceptRootDir ");
        try {
            GetUserDirList GUDirList = new GetUserDirList(
                    SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
                            .getUserInfo().getUserName(),
                    mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
            // 410：获取用户目录列表
            DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                    410, GUDirList);
        } catch (Exception e) {
            // If building or sending the request throws, no callback will follow. So completion is
            // reported here with whatever mRestoreData holds.
            e.printStackTrace();
            // 获取盘符异常 按照没有可还看的逻辑执行
            iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
        }
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Callbacks are told apart by the task type ID of the request that was sent, not by the
        // shape of the reply.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            case 410:
                // 获取存储设备根目录的返回
                LogWD.writeMsg(this, 1 << 14, "acceptRootFileList successful()");
                // A 410 reply is expected to carry an AclDirList, and the cast assumes so.
                final AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                // Partition selection and the storage-side existence check run on a pool thread
                // rather than inside the communication callback. The storage branch's synchronous
                // isFileExistAtPath therefore does not block it.
                ThreadManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 读取备份路径后 判断是否有备份
                        acceptRootDirFinish(adlist);
                        // Skipped when acceptRootDirFinish found no partitions and already
                        // reported completion.
                        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
                        if (listAclInfo == null || listAclInfo.isEmpty()) {
                            return;
                        }
                        judgeBackupPathExist();
                    }
                });
                break;
            // Any successful PROPFIND reply is taken to mean the Backup folder exists. The reply
            // body is not inspected, and a failed request goes to recallHandleError instead.
            case 2101:
                // 备份文件夹是否存在
                acceptPhoneData();
                break;
        }

    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // Both request types share one failure outcome: the check ends with mRestoreData as it
        // stands, so the caller treats it as nothing to restore.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            case 410:
            case 2101:
                // 备份文件获取失败 按照没有可还看的逻辑执行
                iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
                break;
        }
    }

    /**
     * Progress callbacks are ignored; an exception ends the check as an error does.
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    /**
     * Exceptions are routed through the error path, so they also end the check with
     * checkBackupDirFinish.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        recallHandleError(tasksend, taskreceive);
    }

    /**
     * 接受到存储设备根目录
     * @param adlist
     */
    private void acceptRootDirFinish(AclDirList adlist) {
        // Selects mDeviceRootDir. With a single partition that partition is used. With several,
        // the saved default path is used if it still appears in the list, otherwise the first
        // entry. For example, with partitions [/a, /b] and a saved path "/b", the choice is /b;
        // with a saved path "/c", it is /a.
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        // 获取盘符 判断盘符个数
        if (listAclInfo != null && listAclInfo.size() > 0) {
            // 盘符为1时候 每次直接设置第一个盘符
            if (listAclInfo.size() == 1) {
                mDeviceRootDir = listAclInfo.get(0).getPath();
                LogWD.writeMsg(this, 1 << 14, "wifi设备或者只有一个盘设置备份路径第一个盘 mDeviceRootDir： " + mDeviceRootDir);
            } else {
                // 盘符多于1个时候
                // 获取上次保存的备份路径
                String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                // An empty or missing saved value is treated as never having backed up.
                if (!TextUtils.isEmpty(defaultPath)) {
                    // 默认路径不为空 判断列表中是否存在
                    for (AclPathInfo aclPathInfo : listAclInfo) {
                        // The saved path must equal a listed partition path exactly; there is no
                        // prefix or case-insensitive match.
                        if (defaultPath.equals(aclPathInfo.getPath())) {
                            LogWD.writeMsg(this, 1 << 14, "找到之前保存的备份路径");
                            mDeviceRootDir = aclPathInfo.getPath();
                            break;
                        }
                    }
                    // This falls back to the first partition when the loop broke out without
                    // setting a match.
                    if (TextUtils.isEmpty(mDeviceRootDir)) {
                        LogWD.writeMsg(this, 1 << 14, "未找到之前保存的备份路径 默认设置第一个");
                        // 在备份路径中没有找到此路径 默认设置第一个
                        mDeviceRootDir = listAclInfo.get(0).getPath();
                    }
                } else {
                    // 没有备份过 默认第一个盘
                    mDeviceRootDir = listAclInfo.get(0).getPath();
                    LogWD.writeMsg(this, 1 << 14, "没有备份过 默认第一个盘");
                }
            }
        } else {
            // 盘符为0时候 按照没有可还原的数据处理
            LogWD.writeMsg(this, 1 << 14, "获取磁盘分区为0");
            // With no partitions, completion is reported here, and the caller in run() returns
            // without checking for backups.
            iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
        }
    }

    /*********************************************备份文件是否存在**************************************/

    /**
     * 判断 指定路径下备份文件是否存在
     */
    private void judgeBackupPathExist() {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            // 设备类型为Storage
            judgeBackupPathExist2Storage();
        } else {
            // 设备类型为WIFI硬盘
            judgeBackupPathExist2WiFiDisk();
        }
    }

    /**
     * STORAGE 判断备份路径是否存在
     */
    private void judgeBackupPathExist2Storage() {
        // 拼接路径
        String backupPath = mDeviceRootDir + "/Backup";
        // 判断指定路径下是否存在
        boolean backupExist = isFolderExist2Storage(backupPath);
        LogWD.writeMsg(this, 1 << 14, backupPath + " 是否存在 " + backupExist);
        if (backupExist) {
            // 存在
            // 创建 获取手机数据实例
            acceptPhoneData();
        } else {
            // 不存在
            iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
        }
    }

    /**
     * Asks the storage device API directly and synchronously, unlike the WiFi-disk branch, which
     * waits for a network callback.
     */
    private boolean isFolderExist2Storage(String path) {
        boolean fileExistAtPath = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
        return fileExistAtPath;
    }

    /**
     * WiFi硬盘 判断备份路径是否存在
     */
    private void judgeBackupPathExist2WiFiDisk() {
        // 拼接路径
        String backupPath = mDeviceRootDir + "/Backup";
        // 带有中文进行URLCode转码
        backupPath = UtilTools.getURLCodeInfoFromUTF8(backupPath);
        LogWD.writeMsg(this, 1 << 14, "检测备份路径是否存在 backupPath = " + backupPath);
        // 判断是否存在
        isExistFolder2WifiDisk(backupPath);
    }

    /**
     * WIFI硬盘 判断指定路径下文件夹是否存在
     *
     * @param filePath 判断路径
     */
    private void isExistFolder2WifiDisk(String filePath) {
        // Depth 0 makes the PROPFIND ask only about the folder itself, not its children, which is
        // enough to test existence. The path passed in is already URL-encoded, with "/Backup"
        // appended before encoding.
        PropFindFile FindFile = new PropFindFile(filePath,
                mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        FindFile.setDepth(0);
        // 2101：PROPFIND 请求
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101,
                11,
                FindFile);
    }

    /***********************************获取手机数据**************************************/
    private void acceptPhoneData() {
        // 拼接路径
        String backupPath = mDeviceRootDir + "/Backup/Phone Backup";
        LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 相册 backupPath = " + backupPath);
        // Starts the chain with type 3 under "Phone Backup". Each later step is started from
        // acceptPhoneDataFinish once the previous type reports back.
        AcceptBackupPhone acceptBackupPhone = new AcceptBackupPhone(3, backupPath, mRestoreData, this);
        acceptBackupPhone.startAcceptPhoneData();
    }

    /**
     * 数据解析结束后回调
     *
     * @param dataType 还原数据类型
     */
    @Override
    public void acceptPhoneDataFinish(int dataType) {
        // 判断数据类型 如果相册结束的话 获取通讯录备份路径 继续接收
        if (dataType == 3) {
            // Each step derives its folder from mDeviceRootDir. For example, with a root of /a
            // this step reads "/a/Backup/Contacts Backup".
            String backupPath = mDeviceRootDir + "/Backup/Contacts Backup";
            LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 相册结束" +
                    "  开始通讯录 backupPath：" + backupPath);
            // The type passed to each AcceptBackupPhone is what comes back as dataType, and that
            // value selects the next step.
            AcceptBackupPhone acceptBackupPhone = new AcceptBackupPhone(4, backupPath, mRestoreData, this);
            acceptBackupPhone.startAcceptPhoneData();
        } else if (dataType == 4) {
            // 通讯录结束后 开始视频
            String backupPath = mDeviceRootDir + "/Backup/Video Backup";
            LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 通讯录结束" +
                    "  开始视频 backupPath：" + backupPath);
            // After contacts (4), video (0) follows, so the chain does not run in numeric order.
            AcceptBackupPhone acceptBackupPhone = new AcceptBackupPhone(0, backupPath, mRestoreData, this);
            acceptBackupPhone.startAcceptPhoneData();

        } else if (dataType == 0) {
            // 视频结束后 开始音乐
            String backupPath = mDeviceRootDir + "/Backup/Audio Backup";
            LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 视频结束" +
                    "  开始音乐 backupPath：" + backupPath);
            // Audio (1) follows video. Any dataType outside 0 to 4 matches no branch and starts
            // nothing.
            AcceptBackupPhone acceptBackupPhone = new AcceptBackupPhone(1, backupPath, mRestoreData, this);
            acceptBackupPhone.startAcceptPhoneData();
        } else if (dataType == 1) {
            // 音乐结束后 开始文档
            String backupPath = mDeviceRootDir + "/Backup/Doc Backup";
            LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 音乐结束" +
                    "  开始文档 backupPath：" + backupPath);
            // Documents (2) are the last type. Their completion reaches the final branch, which
            // reports the whole map to the delegate.
            AcceptBackupPhone acceptBackupPhone = new AcceptBackupPhone(2, backupPath, mRestoreData, this);
            acceptBackupPhone.startAcceptPhoneData();
        } else if (dataType == 2) {
            // 文档 全部结束后 通知检查结束
            iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
        }
    }
}
