/*
 * Runs a restore in two stages and relays the results to caller-supplied delegates.
 * acceptPhoneBackupData stores the caller's listener and starts CheckBackupDirEnvironment, handing
 * it this handler as its callback; checkBackupDirFinish caches the phone-to-entries map and passes
 * it on. startRestoreHandler then takes one phone's entries from that cached map and gives them to
 * a new RestoreTransferHandler, again with this handler as callback. Its begin, progress, finish
 * and capacity events are logged and forwarded to the restore delegate. The map must be cached, by
 * the scan or by setmRestoreData, before startRestoreHandler runs.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore;

import android.content.Context;

import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.acceptphone.CheckBackupDirEnvironment;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer.RestoreTransferHandler;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RestoreBackupDataHandler implements IAcceptPhoneDelegate, IBackupOrRestoreDelegate {

    /**
     * Listener for the scan result; it is set by acceptPhoneBackupData and must be set before
     * checkBackupDirFinish fires.
     */
    private IAcceptPhoneDelegate iAcceptPhoneDelegate;
    private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;

    private DeviceInfoBean mDeviceInfoBean;
    private String mDeviceRootDir;

    private SpUtils mSpUtils;
    /**
     * Phone name to restore entries from the latest scan; startRestoreHandler reads it.
     */
    private HashMap<String, List<RestoreDataBean>> mRestoreData;
    private RestoreTransferHandler mRestoreTransferHandler;

    public RestoreBackupDataHandler(Context context) {
        mSpUtils = new SpUtils(context);
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }

    /**
     * 获取备份手机数据
     *
     * @param iAcceptPhoneDelegate
     */
    public void acceptPhoneBackupData(IAcceptPhoneDelegate iAcceptPhoneDelegate) {
        this.iAcceptPhoneDelegate = iAcceptPhoneDelegate;
        LogWD.writeMsg(this, 16384, "获取备份手机数据");

        //1.路径检测
        CheckBackupDirEnvironment checkBackupDirEnvironment = new CheckBackupDirEnvironment(mSpUtils, this);
        checkBackupDirEnvironment.acceptRootDir();
    }

    @Override
    public void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreData) {
        LogWD.writeMsg(this, 16384, "checkBackupDirFinish size：" + restoreData.size());
        this.mRestoreData = restoreData;
        // Forwarding uses the listener stored in acceptPhoneBackupData, so the scan has to be
        // started through that method.
        iAcceptPhoneDelegate.checkBackupDirFinish(restoreData);
    }

    /**
     * 开始还原
     *
     * @param context
     * @param phone
     * @param iBackupOrRestoreDelegate
     */
    public void startRestoreHandler(Context context, String phone, IBackupOrRestoreDelegate iBackupOrRestoreDelegate) {
        this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;
        LogWD.writeMsg(this, 16384, "开始还原 phone：" + phone);
        // For an unknown phone key, get returns null, and that null is passed unchanged to the
        // transfer handler.
        List<RestoreDataBean> restoreData = mRestoreData.get(phone);
        // Each call replaces the previous transfer handler, so cancelRestore reaches only the
        // latest one.
        mRestoreTransferHandler = new RestoreTransferHandler(context, restoreData, this);
        mRestoreTransferHandler.restoreHandleBegin();
    }

    public void cancelRestore(){
        // Before the first startRestoreHandler call there is nothing to cancel.
        if (mRestoreTransferHandler != null){
            mRestoreTransferHandler.cancelRestore();
        }
    }
    public HashMap<String, List<RestoreDataBean>> getmRestoreData() {
        return mRestoreData;
    }

    public void setmRestoreData(HashMap<String, List<RestoreDataBean>> mRestoreData) {
        this.mRestoreData = mRestoreData;
    }

    @Override
    public void typeBackupOrRestoreBegin(int backupType) {
        LogWD.writeMsg(this, 16384, "typeBackupOrRestoreBegin  backupType: " + backupType);
        // Every restore callback relies on the delegate stored by startRestoreHandler.
        iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(backupType);
    }

    @Override
    public void typeBackupOrRestoreFinish(int backupType, LinkedList<CopyTaskInfoBean> error) {
        LogWD.writeMsg(this, 16384, "typeBackupOrRestoreFinish  backupType: " + backupType);
        iBackupOrRestoreDelegate.typeBackupOrRestoreFinish(backupType, error);
    }

    @Override
    public void disketteCapacity() {
        iBackupOrRestoreDelegate.disketteCapacity();
    }

    @Override
    public void updataBackupOrRestoreProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileFrocess, FileNode fileNode, int backupType) {
        LogWD.writeMsg(this, 16384, "updataBackupOrRestoreProcess  allBackupProcess: " + allBackupProcess + "  singleFileFrocess: " + singleFileFrocess);
        iBackupOrRestoreDelegate.updataBackupOrRestoreProcess(backupSize, totalSize, allBackupProcess, singleFileFrocess, fileNode, backupType);
    }

}
