/*
 * Backs up albums one after another. It takes the list of albums that are not backed up and starts
 * PhoneBackupTransferInstanse on the head album. When that album reports finished, it removes the
 * head and starts the next, until the list is empty or the run is cancelled. It also forwards
 * progress and capacity events to an IAlbumBackupFinish listener and gathers the failed copy tasks
 * of the whole run. mIsBackupAlbum makes a second start call while a run is active do nothing.
 */
package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 信息上传的实例
 */
public class PhoneBackupUploadInstance implements IFileNodeListUpload {

    /**
     * 文件传输实例读写实例
     */
    private static PhoneBackupUploadInstance instance;
    /**
     * 互斥锁
     */
    private static Lock mLock = new ReentrantLock();
    /**
     * The head of this list is the album currently uploading; continueNextAlbum removes it when
     * that album finishes.
     */
    private LinkedList<FileNode> mNoBackList;
    private IAlbumBackupFinish iAlbumBackupFinish;
    private String mPhoneBackupDir;
    
    /**
     * True from a start until all albums finish or the run is cancelled; while it is true,
     * startBackupAction does nothing.
     */
    private boolean mIsBackupAlbum;
    private SpUtils mSpUtils;

    private LinkedList<CopyTaskInfoBean> mErrorTasks = new LinkedList<>();
    
    /**
     * 是否已取消备份
     */
    private boolean mIsCancel = false;

    // 私有化
    private PhoneBackupUploadInstance() {
    }

    // 线程安全的懒加载
    public static PhoneBackupUploadInstance getInstance() {
        if (instance == null) {
            mLock.lock();
            if (instance == null)
                instance = new PhoneBackupUploadInstance();
            mLock.unlock();
        }
        return instance;
    }

    /**
     * @Description 开始备份信息
     */
    public void startBackupAction(IAlbumBackupFinish iAlbumBackupFinish,
            String phoneBackupPath, SpUtils spUtils) {

        mPhoneBackupDir = phoneBackupPath;

        this.iAlbumBackupFinish = iAlbumBackupFinish;

        mSpUtils = spUtils;
        
        LogWD.writeMsg(this, 512, "mIsBackupAlbum : " + mIsBackupAlbum + " mPhoneBackupDir: " + mPhoneBackupDir);
        // 未在备份相册的情况下才能进行备份，否则忽略此操作。
        if (!mIsBackupAlbum) {
            mIsCancel = false;
            // Errors gather across all albums of one run, so they are cleared only when a new run
            // starts.
            mErrorTasks.clear();
            //获取需要备份的列表
            mNoBackList = PhoneBackupDataInstance.getInstance().getmNoBackupAlbumList();

            LogWD.writeMsg(this, 512, "mNoBackList : " + mNoBackList.size());

            mIsBackupAlbum = true;
            albumUploadFirst();
        }
    }
    
    /**
     * 取消备份
     */
    public void cancelBackup(){
        mIsCancel = true;
        // This is cleared at once so that a new start can begin right after a cancel.
        mIsBackupAlbum = false;
        PhoneBackupTransferInstanse.getInstance().cancelBackup();
    }

    /**
     * 判断是否有需要备份的相册，若有，执行其开始相册第一张照片的备份操作，若没有，通知完成备份
     */
    private void albumUploadFirst() {

        // The cancel flag stops the chain even when albums remain in the list.
        if (!(mNoBackList == null || mNoBackList.size() <= 0) && !mIsCancel) {
            FileNode firstFileNode = mNoBackList.getFirst();
            LogWD.writeMsg(this, 512, "开始备份此相册");
            // The isCompulsion argument is always true from here.
            PhoneBackupTransferInstanse.getInstance()
                    .satrtBackupUppload(this, true, mSpUtils, firstFileNode,mPhoneBackupDir);
        } else {
            LogWD.writeMsg(this,  512, "所有相册备份完成");
            // 标记相册备份已结束
            mIsBackupAlbum = false;
            iAlbumBackupFinish.albumBackupFinish();
        }
    }

    /**
     * @Description 继续下一个相册的备份
     */
    private void continueNextAlbum() {
        if (!(mNoBackList == null || mNoBackList.size() <= 0)) {
            //移除当前相册
            mNoBackList.removeFirst();
            albumUploadFirst();
        } else {
            LogWD.writeMsg(this,  512, "所有相册备份完成");
            mIsBackupAlbum = false;
            iAlbumBackupFinish.albumBackupFinish();
        }
    }

    @Override
    public void albumBackupFinish(int successfulNum, int errorNum,boolean isCancel,LinkedList<CopyTaskInfoBean> errorTasks) {
        // A cancelled finish that arrives after a new run has started belongs to the earlier run.
        if (isCancel && !mIsCancel) {
            return;
        }
        if (errorTasks != null) {
            // Failed tasks add up across albums, so the list holds every failure of the run.
            mErrorTasks.addAll(errorTasks);
        }

        if (isCancel) {
            // After a cancel the listener is told the run ended and no next album is started;
            // mIsBackupAlbum was already cleared in cancelBackup.
            iAlbumBackupFinish.albumBackupFinish();
        }else{
            LogWD.writeMsg(this, 512, "当前相册备份完成");
            continueNextAlbum();
        }
    }

    @Override
    public void disketteCapacity() {
        LogWD.writeMsg(this, 512, "容量不足");
        // Only forwarded; no further album is started after a capacity report.
        iAlbumBackupFinish.disketteCapacity();
    }

    @Override
    public void backupUploadBegin(boolean isExist, FileNode fileNode) {
    }

    @Override
    public void updataBackupProcess(int backupSize,int totalSize, int allBackupProcess, int singleFileFrocess, FileNode currentItem) {
        LogWD.writeMsg(this, 512, "updataAlbumBackupProcess  allBackupProcess: " +allBackupProcess + "  singleFileFrocess: " + singleFileFrocess);
        iAlbumBackupFinish.updataBackupProcess(backupSize, totalSize, allBackupProcess, singleFileFrocess,currentItem);
    }

    /**
     * Returns the field itself, which the next startBackupAction clears.
     */
    public LinkedList<CopyTaskInfoBean> getmErrorTasks() {
        return mErrorTasks;
    }

    public interface IAlbumBackupFinish{
        void albumBackupFinish();
        void disketteCapacity();
        void updataBackupProcess(int backupSize,int totalSize, int allBackupProcess, int singleFileFrocess, FileNode currentItem);
    }
}
