/*
 * Deletes this phone's backups from the connected device, one category at a time in a fixed chain:
 * video, audio, doc, phone, then the contacts .vcf file. deleteBackupDataBegin builds the root
 * path and the phone name, then checkDeleteBackupDataExist builds each category's path and picks a
 * branch. The Storage branch checks and deletes with synchronous command-API calls. The WiFi
 * branch sends a WebDAV PROPFIND and then a DELETE as JNI tasks, whose results arrive in
 * recallHandleSuccess and recallHandleError. finishDelete either starts the next category or
 * reports to the delegate. mCurrrentType and mCurrrentPath carry state from each request to its
 * callback, so the chain depends on only one request being in flight per instance.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.os.Build;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DeleteFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

public class DeleteBackpupDataHandler implements IRecallHandle {

    /**
     * Holds the category in progress. Callbacks read it instead of receiving it. The starting
     * value 5 matches no branch until checkDeleteBackupDataExist sets it.
     */
    private int mCurrrentType = 5;
    /**
     * Holds the URL-encoded path of the last WiFi existence check, which the 2101 success callback
     * then deletes.
     */
    private String mCurrrentPath;

    private String mBanckupRootPath;
    private String mPhoneName;

    private IDeleteBackupDataDelegate iDeleteBackupDataDelegate;

    /**
     * If no backup path is saved, the method reports true at once without contacting the device.
     * Otherwise the root becomes the saved path plus "/Backup", and the phone name becomes the
     * model plus the MAC address without colons. For example, model "X1" with MAC
     * "aa:bb:cc:dd:ee:ff" gives "X1(aabbccddeeff)", and that name is the per-phone entry under
     * each category.
     */
    public void deleteBackupDataBegin(Context context, IDeleteBackupDataDelegate iDelegate) {
        this.iDeleteBackupDataDelegate = iDelegate;
        SpUtils spUtil = new SpUtils(context);
        String defaultBackupDiskBackPath = spUtil.getString(Constant.DEFAULT_BACKUP_PATH,"");
        if(!TextUtils.isEmpty(defaultBackupDiskBackPath)){
            mBanckupRootPath = defaultBackupDiskBackPath+ "/Backup";
            LogWD.writeMsg(this, 2, "deleteBackupDataBegin: "+ mBanckupRootPath);

            String phoneMac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
            phoneMac = phoneMac.replace(":", "");
            mPhoneName = Build.MODEL + "(" + phoneMac + ")";
            LogWD.writeMsg(this, 2, "phoneName: "+ mPhoneName);
            checkDeleteBackupDataExist(0);
        }else{
            iDelegate.deleteBackupDataFinish(true);
        }
    }

    /**
     * 删除的结束，按顺序 0 到 4 继续删除下一类备份
     *
     * @param deleteType 当前删除的备份类型
     */
    private void finishDelete(int deleteType, boolean isSuccessful) {
        // The first failure ends the chain with false, and later categories are not attempted.
        // Success on type n starts type n+1, and type 4 reports true. On the Storage branch these
        // calls nest synchronously, up to five deep.
        LogWD.writeMsg(this, 2, "finishDelete deleteType: " + deleteType + "   isSuccessful: " + isSuccessful);
        if (!isSuccessful) {
            iDeleteBackupDataDelegate.deleteBackupDataFinish(false);
        }else {
            if (deleteType == 0) {
                LogWD.writeMsg(this, 2, "删除视频结束");
                checkDeleteBackupDataExist(1);
            } else if (deleteType == 1) {
                LogWD.writeMsg(this, 2, "删除音乐结束");
                checkDeleteBackupDataExist(2);
            } else if (deleteType == 2) {
                LogWD.writeMsg(this, 2, "删除相册结束");
                checkDeleteBackupDataExist(3);
            } else if (deleteType == 3) {
                LogWD.writeMsg(this, 2, "删除联系人结束");
                checkDeleteBackupDataExist(4);
            } else if (deleteType == 4) {
                LogWD.writeMsg(this, 2, "删除结束");
                iDeleteBackupDataDelegate.deleteBackupDataFinish(true);
            }
        }
    }

    /**
     * 查看各个备份的文件是否在存在
     *
     * @param deleteType 备份类型，0 视频、1 音乐、2 文档、3 手机、4 联系人
     */
    private void checkDeleteBackupDataExist(int deleteType) {
        // The type is stored before any request is sent, so that finishDelete, called later from a
        // callback, advances from the right step.
        mCurrrentType = deleteType;
        LogWD.writeMsg(this, 2, "deleteType: " + deleteType);
        String checkPath = "";

        // With root R and phone name P, type 0 checks "R/Video Backup/P", and types 1 to 3 follow
        // the same pattern. Type 4 targets the single file "R/Contacts Backup/P.vcf".
        if (deleteType == 0) {
            checkPath = mBanckupRootPath + "/Video Backup" + File.separator + mPhoneName;
        } else if (deleteType == 1) {
            checkPath = mBanckupRootPath + "/Audio Backup"+ File.separator + mPhoneName;;
        } else if (deleteType == 2) {
            checkPath = mBanckupRootPath + "/Doc Backup"+ File.separator + mPhoneName;;
        } else if (deleteType == 3) {
            checkPath = mBanckupRootPath + "/Phone Backup"+ File.separator + mPhoneName;;
        } else if (deleteType == 4) {
            checkPath = mBanckupRootPath +  "/Contacts Backup"+ File.separator + mPhoneName + ".vcf";
        }

        // 设备类型 2 为 Storage 设备
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            LogWD.writeMsg(this, 2, "Storage");
            checkDeleteBackupDataExist2Storage(checkPath);
        } else {
            LogWD.writeMsg(this, 2, "WIFI");
            checkDeleteBackupDataExist2Wifi(checkPath);
        }
    }

    /**
     * Storage中检查备份文件夹是否存在
     *
     * @param path 要检查的文件夹
     */
    private void checkDeleteBackupDataExist2Storage(String path) {
        LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2Storage backupData: "+ path);
        boolean isExist = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
        if (isExist) {
            LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2Storage 存在: ");
            // For the four folder categories the second argument is true, and for the contacts
            // .vcf file it is false. Only a result of 0 counts as success, and any other value
            // ends the chain with false.
            boolean isDelete2File = mCurrrentType == 4;
            int deleteBackupDataResult = UStorageDeviceCommandAPI.getInstance().deleteFile(path, !isDelete2File);
            if (deleteBackupDataResult == 0) {
                finishDelete(mCurrrentType, true);
            } else {
                finishDelete(mCurrrentType, false);
            }
        } else {
            LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2Storage 不存在: ");
            // A missing backup is not an error: the chain simply moves on to the next category.
            finishDelete(mCurrrentType, true);
        }
    }

    /**
     * wifi中检查备份文件夹是否存在
     *
     * @param path 要检查的文件夹
     */
    private void checkDeleteBackupDataExist2Wifi(String path) {
        // The path is URL-encoded before the request. Keeping it in the field lets the success
        // callback delete exactly the path that was found.
        mCurrrentPath = path;
        mCurrrentPath = UtilTools.getURLCodeInfoFromUTF8(mCurrrentPath);

        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance()
                .getmRegistUserDeviceInfo().getDeviceInfoBean();
        PropFindFile propFindFile = new PropFindFile(mCurrrentPath, deviceInfoBean.getmDeviceIP(),
                deviceInfoBean.getmDevicePort());
        // WebDAV Depth 0 asks about the resource itself only, not its children, so the request
        // just tests whether it exists.
        propFindFile.setDepth(0);

        // 2101: WebDav PROPFIND
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101, 11, propFindFile);

    }

    /**
     * 在wifi中删除文件夹
     *
     * @param path 文件夹地址
     */
    private void deleteBackupData2Wifi(String path) {
        // The device address and port are read again here from the registered device info, rather
        // than being carried over from the PROPFIND.
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance()
                .getmRegistUserDeviceInfo().getDeviceInfoBean();
        DeleteFile deleteFile = new DeleteFile(path, deviceInfoBean.getmDeviceIP(),
                deviceInfoBean.getmDevicePort());

        // 2114: WebDav Delete
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2114, 1, deleteFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Results are routed by task type id, and ids other than 2101 and 2114 are ignored.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            case 2101: {//文件夹存在
                LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2wifi 存在: ");
                // The DELETE is sent from a new thread rather than from inside this callback.
                // Because of that, the delegate may be called on a background thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        deleteBackupData2Wifi(mCurrrentPath);
                    }
                };
                thread.start();
            }
            break;
            case 2114: {//删除成功
                LogWD.writeMsg(this, 2, "删除成功");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        finishDelete(mCurrrentType, true);
                    }
                };
                thread.start();
            }
            break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        // The error code is captured by the thread below, which uses it to decide whether the
        // chain continues.
        long errerCode = taskreceive.getErrorinfo().getErrCode();
        LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = " + errorTypeID + "---errorCode: "+errerCode);
        switch (errorTypeID) {
            // A PROPFIND "not found" means nothing to delete and the chain moves on; any other
            // error ends the chain with false, as a failed delete does.
            case 2101: {//文件夹不存在
                LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2wifi 不存在: ");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        finishDelete(mCurrrentType, errerCode == ErrorInfo.METHOD_NOT_FOUND);
                    }
                };
                thread.start();
            }
            break;
            case 2114: {//删除失败
                LogWD.writeMsg(this, 2, "删除失败");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        finishDelete(mCurrrentType, false);
                    }
                };
                thread.start();
            }
            break;
        }
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    /**
     * An exception callback neither advances the chain nor calls the delegate.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    /**
     * Receives true when every category was removed or absent, or when no backup path is saved. It
     * receives false on the first failed check or delete, and may be called on a background
     * thread.
     */
    public interface IDeleteBackupDataDelegate {
        void deleteBackupDataFinish(boolean isFinish);
    }
}
