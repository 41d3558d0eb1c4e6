/*
 * Runs the selected restore items one after another and passes their events to an outer
 * IBackupOrRestoreDelegate. restoreHandleBegin picks the first selected, not-yet-restored
 * RestoreDataBean. It gives that bean to a ContactRestoreTransfer for data type 4 or to a
 * MediaRestoreTransfer for any other type, and passes itself as both delegates. When a transfer
 * calls restoreTansferFinish, the handler starts the next item the same way. The chain ends when
 * no item is left or cancelRestore has set the cancel flag, and the finish is then forwarded
 * outward.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import android.content.Context;

import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;
import java.util.List;

public class RestoreTransferHandler implements MediaRestoreTransfer.IMediaRestoreTransferDelegate, IBackupOrRestoreDelegate {

    private Context mContext;
    private List<RestoreDataBean> mRestoreList;
    /**
     * Only the most recently started transfer of each kind is kept here, and cancelRestore stops
     * only these two.
     */
    private MediaRestoreTransfer mMediaRestoreTransfer;
    private ContactRestoreTransfer mContactRestoreTransfer;

    /**
     * Only ever set to true, so after a cancel acceptNextRestoreData returns null for the rest of
     * this handler's life.
     */
    private boolean mISCancel = false;

    public RestoreTransferHandler(Context mContext, List<RestoreDataBean> mRestoreList, IBackupOrRestoreDelegate iDelegate){
        this.mContext = mContext;
        this.mRestoreList = mRestoreList;
        this.iBackupOrRestoreDelegate = iDelegate;
    }

    /**
     * Starts the chain with the first pending item; with none pending it reports a finish with
     * type 5 at once.
     */
    public void restoreHandleBegin(){
        RestoreDataBean restoreDataBean = acceptNextRestoreData();
        if(restoreDataBean != null){
            int backupType = restoreDataBean.getmDataType();
            restoreBackupDataHandler(restoreDataBean, backupType);
        }else{
            LogWD.writeMsg(this,16384 ,"没有需要处理类型 结束");
            typeBackupOrRestoreFinish(5,null);
        }
    }

    /**
     * Same as the no-argument form, except that when nothing is left the finish is reported for
     * dataType, the type that just completed, instead of 5.
     */
    public void restoreHandleBegin(int dataType){
        RestoreDataBean restoreDataBean = acceptNextRestoreData();
        if(restoreDataBean != null){
            int backupType = restoreDataBean.getmDataType();
            restoreBackupDataHandler(restoreDataBean, backupType);
        }else{
            LogWD.writeMsg(this,16384 ,"没有需要处理类型 结束");
            typeBackupOrRestoreFinish(dataType,null);
        }
    }

    /**
     * 取消还原动作
     */
    public void cancelRestore(){

        // Set before the transfers are told to stop, so if one still reports a finish, no further
        // item is started.
        mISCancel = true;

        if(mMediaRestoreTransfer != null){
            mMediaRestoreTransfer.cancelRestore();
        }

        if(mContactRestoreTransfer != null){
            mContactRestoreTransfer.cancelRestore();
        }

    }

    private void restoreBackupDataHandler(RestoreDataBean restoreDataBean, int dataType){
        LogWD.writeMsg(this,16384 ,"需要处理类型 dataType: " + dataType);
        // 4 为联系人类型
        if(dataType == 4){
            mContactRestoreTransfer = new ContactRestoreTransfer(mContext, restoreDataBean, dataType,this, this);
            mContactRestoreTransfer.checkContactPermissions();
        }else{
            mMediaRestoreTransfer = new MediaRestoreTransfer(restoreDataBean, dataType, this,this);
            mMediaRestoreTransfer.acceptChildFolder();
        }

    }

    /**
     * Scans from the head of the list on every call and returns the first bean that is selected
     * and not marked restored. A bean whose restored flag stays false is returned again. Example:
     * for [selected and restored, unselected, selected and not restored], the third bean is
     * returned.
     */
    private RestoreDataBean acceptNextRestoreData(){

        LogWD.writeMsg(this,16384 ,"获取下一个需要处理类型");
        if(!mISCancel){
            for(RestoreDataBean restoreDataBean : mRestoreList){
                if(restoreDataBean.ismIsSelect() && !restoreDataBean.ismIsRestore()){
                    LogWD.writeMsg(this,16384 ,"获取下一个需要处理类型 存在");
                    return restoreDataBean;
                }
            }
        }else{
            LogWD.writeMsg(this,16384 ,"已经取消");
            return null;
        }

        LogWD.writeMsg(this,16384 ,"获取下一个需要处理类型 不存在");
        return null;
    }

    @Override
    public void restoreTansferFinish(int dataType) {

        LogWD.writeMsg(this,16384 ,"完成一个类型 dataType："+ dataType);
        // For contacts (type 4), the finish is forwarded here when another item remains, because
        // restoreHandleBegin below then starts that item and forwards nothing. When none remains,
        // restoreHandleBegin forwards it itself, so it is sent once either way. Other types are
        // forwarded from here only when the list is exhausted.
        if(dataType == 4 && acceptNextRestoreData() != null){
            typeBackupOrRestoreFinish(dataType,null);
        }
        restoreHandleBegin(dataType);
    }

    @Override
    public void typeBackupOrRestoreBegin(int backupType) {
        LogWD.writeMsg(this,16384 ,"typeBackupOrRestoreBegin  backupType: "+ backupType);
        // This and the delegate methods below log and pass the call unchanged to the outer
        // delegate.
        iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(backupType);
    }

    @Override
    public void typeBackupOrRestoreFinish(int backupType, LinkedList<CopyTaskInfoBean> backupErrorListData) {

        LogWD.writeMsg(this,16384 ,"typeBackupOrRestoreFinish  backupType: "+ backupType);
        iBackupOrRestoreDelegate.typeBackupOrRestoreFinish(backupType, backupErrorListData);
    }

    @Override
    public void disketteCapacity() {
        iBackupOrRestoreDelegate.disketteCapacity();
    }

    @Override
    public void updataBackupOrRestoreProcess(int currentDir, int totalDir, int progress, int progressDetail, FileNode currentfilenode, int backupType) {
        LogWD.writeMsg(this,16384 ,"updataBackupOrRestoreProcess  allBackupProcess: "+ progress + "  singleFileFrocess: "+progressDetail);
        iBackupOrRestoreDelegate.updataBackupOrRestoreProcess(currentDir, totalDir, progress, progressDetail, currentfilenode, backupType);
    }

    /**
     * Outer delegate from the constructor; every event this handler relays ends up here.
     */
    private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;
}
