/*
 * Runs one automatic backup as a chain of asynchronous stages: media files first, then photo
 * albums, then contacts, each started from the callback that ends the stage before it.
 * autoBackupDataBegin stores the context and delegate, and every stage reports its begin, progress
 * and finish to that delegate, using type 3 for the album stage and 4 for the contact stage. The
 * contact stage downloads an earlier vCard backup when the environment check succeeds, reads the
 * phone contacts, merges the two lists, writes them to a local .vcf file and uploads it. Most
 * callbacks do nothing once mIsCancel is set, so a cancelled run just stops at its next callback.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup;

import android.content.Context;
import android.os.Build;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup.IMediaFileUpload;
import com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup.MediaFileBackupInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupUploadInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// 自动备份
public class AutoBackupInstance implements
        IMediaFileUpload, PhoneBackupDeviceAlbumDataHandler.IAcceptAlbumListFinish,
        PhoneBackupUploadInstance.IAlbumBackupFinish,IUploadOrDownloadDelegate,IReadOrWritePhoneContactsDelegate,
        CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {

    /**
     * Single shared instance, so its fields carry over from one backup run to the next.
     */
    public static AutoBackupInstance transFHInStance = null;
    /**
     * Guards only the creation step in getInstance; the rest of the class does no locking.
     */
    private static Lock reentantLock = new ReentrantLock();
    private Context mContext;
    private IBackupOrRestoreDelegate iAutoBackupDelegate;
    private SpUtils mSpUtils;
    /**
     * Set to false before the album stage starts and to true in albumBackupFinish, so album
     * progress updates are forwarded only while that stage is running.
     */
    private boolean mAlbumIsFinish;
    private String mPhoneBackupDir;
    /**
     * Reset in autoBackupDataBegin and set by cancelBackup; most stage callbacks check it before
     * they go on to the next step.
     */
    private boolean mIsCancel = false;  // 标记是否人为取消了备份

    protected List<UserBean> mPhoneContacts;
    /**
     * Set only by acceptContacts2FileFinish and never reset, so on paths that skip the download it
     * holds null or the list stored by an earlier run.
     */
    protected List<UserBean> mFileContacts;
    /**
     * Refilled by comparePhoneAndFileConacts, and its size is the total used for contact write
     * progress.
     */
    protected List<UserBean> mNoBackContacts = new ArrayList<UserBean>();

    /**
     * Double-checked creation: the null test outside the lock skips locking once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     */
    public static AutoBackupInstance getInstance(){
        if(transFHInStance==null){
            reentantLock.lock();
            try {
                if (transFHInStance == null)
                    transFHInStance = new AutoBackupInstance();
            } finally {
                reentantLock.unlock();
            }
        }
        return transFHInStance;
    }

    /**
     * Must be called before any stage callback, because those callbacks use mContext, mSpUtils and
     * the delegate stored here.
     */
    public void autoBackupDataBegin(Context context, IBackupOrRestoreDelegate iAutoBackupDelegate){
        mContext = context;
        this.iAutoBackupDelegate = iAutoBackupDelegate;
        mSpUtils = new SpUtils(mContext);
        // Clearing the flag here lets a new run go ahead after an earlier run was cancelled.
        mIsCancel = false;
        videoBackupBegin();
    }

    /**
     * Stops the media and album uploaders directly, but the contact stage stops only through the
     * mIsCancel checks in its callbacks.
     */
    public void cancelBackup(){
        mIsCancel = true;
        MediaFileBackupInstance.getInstance().cancelBackup();
        PhoneBackupUploadInstance.getInstance().cancelBackup();
    }


    /**
     * 开始备份视频
     */
    private void videoBackupBegin(){
        // Passes this object as the callback, so the chain continues in mediaBackupFinish.
        MediaFileBackupInstance.getInstance().backupVideoBegin(this,mSpUtils);
    }

    /**
     * Each finished media type is reported to the delegate, but only type 2 moves the chain on to
     * the album stage.
     */
    @Override
    public void mediaBackupFinish(int successfulNum, int errorNum, int mediaType, LinkedList<CopyTaskInfoBean> mErrorTasks) {
        LogWD.writeMsg(this, 0x200, "typeBackupOrRestoreFinish" +
        "  successfulNum: " + successfulNum + "  errorNum: " +
                errorNum);
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            iAutoBackupDelegate.typeBackupOrRestoreFinish(mediaType, mErrorTasks);
            if (mediaType == 2) { // 图片处理
                mediaBackupFinishHandler();
            }
        }
    }

    /**
     * Forwarded without checking mIsCancel, so it still reaches the delegate after a cancel.
     */
    @Override
    public void disketteCapacity() {
        LogWD.writeMsg(this, 0x200, "容量不足");
        iAutoBackupDelegate.disketteCapacity();
    }

    /**
     * Forwarded without checking mIsCancel, with the arguments in the same order.
     */
    @Override
    public void updataMediaBackupProcess(int allNum, int successfUlNum, int allBackupProcess, int singleFileFrocess, FileNode fileNode, int type) {
        LogWD.writeMsg(this, 0x200, "updataBackupOrRestoreProcess" +
                "  allBackupProcess: " + allBackupProcess + "  singleFileFrocess: " +  singleFileFrocess);
        iAutoBackupDelegate.updataBackupOrRestoreProcess(allNum, successfUlNum,allBackupProcess, singleFileFrocess, fileNode,type);
    }

    /**
     * 媒体文件备份结束后处理
     *
     */
    private void mediaBackupFinishHandler(){
        // Album backup is on unless the setting is stored as false, while contact backup in
        // contactBackupBegin is off unless it is stored as true.
        boolean isBackupPhoto = mSpUtils.getBoolean(Constant.BACKUP_PHOTO,true);
        if(isBackupPhoto) {
            mAlbumIsFinish = false;
            albumBackupBegin();
        }else{
            LogWD.writeMsg(this, 0x200, "图片设置项设置项未打开");
            contactBackupBegin();
        }
    }

    /**
     * 相册备份开始
     *
     */
    private void albumBackupBegin(){
        // Runs on a pool thread because loading and sorting every picture is slow; the next step
        // arrives through acceptAlbumListFinish or acceptAlbumListError.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    iAutoBackupDelegate.typeBackupOrRestoreBegin(3);
                    LogWD.writeMsg(this, 0x200, "获取本机图片数据");
                    PhoneBackupDataInstance.getInstance().getAllPicData(mContext);
                    LogWD.writeMsg(this, 0x200, "区分是否已备份");
                    // Pictures are marked as backed up or not against this stored path, which is
                    // an empty string when the setting is missing.
                    String defaultBackupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH,"");
                    PhoneBackupDataInstance.getInstance().distinguishBetweenIsBackup(null,defaultBackupPath);
                    List<FileNode> nofileNodeList = PhoneBackupDataInstance.getInstance().getmNoBackupData();
                    // Tells the user how many pictures are not yet backed up, built as a leading
                    // text, the count, then a trailing text.
                    UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext(), BaseBackupOrRestoreActivity.class,Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,WDApplication.getInstance().getApplicationContext()),
                            Strings.getString(R.string.App_AutoBackup_Tip_Message_First,WDApplication.getInstance().getApplicationContext())+nofileNodeList.size()+Strings.getString(R.string.App_AutoBackup_Tip_Message_End,WDApplication.getInstance().getApplicationContext()));
                    LogWD.writeMsg(this, 0x200, "相册分类");
                    PhoneBackupDataInstance.getInstance().acceptAlbumBackupData();
                    LogWD.writeMsg(this, 0x200, "获取设备相册数据");
                    PhoneBackupDeviceAlbumDataHandler dataHandler = new PhoneBackupDeviceAlbumDataHandler(mContext,AutoBackupInstance.this);
                    dataHandler.startAcceptAlbumData();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 相册数据接收完毕
     */
    @Override
    public void acceptAlbumListFinish(String mPhoneBackupDir) {
        // The directory is stored even after a cancel; only the upload is skipped.
        this.mPhoneBackupDir = mPhoneBackupDir;
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            PhoneBackupUploadInstance.getInstance().startBackupAction(AutoBackupInstance.this,mPhoneBackupDir,mSpUtils);
        }
    }

    /**
     * 相册数据接收失败
     */
    @Override
    public void acceptAlbumListError() {
        // When the album list cannot be read, the album stage is skipped without a finish report
        // and the run moves on to contacts.
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            contactBackupBegin();
        }
    }


    @Override
    public void albumBackupFinish() {
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            // Set before the finish report so that album progress updates arriving later are
            // dropped.
            mAlbumIsFinish = true;
            LinkedList<CopyTaskInfoBean> errorTasks = PhoneBackupUploadInstance.getInstance().getmErrorTasks();
            iAutoBackupDelegate.typeBackupOrRestoreFinish(3, errorTasks);
            contactBackupBegin();
        }
    }


    /**
     * Overall progress comes from the shared backup lists, not from the counts passed in; the
     * process value is passed on as the single-file progress.
     */
    @Override
    public void updataBackupProcess(int hasTransNum, int unTransNum, int process, int singleTransnum, FileNode fileNode) {
        if(!mAlbumIsFinish) {
            List<FileNode> allBackupData = PhoneBackupDataInstance.getInstance().getmAllBackupData();
            List<FileNode> hasBackupData = PhoneBackupDataInstance.getInstance().getmHasBackupData();
            // The ratio of backed-up to all album items, scaled by 100 and cast to int, so any
            // fraction is dropped.
            int allBackupProcess = (int) (UtilTools.getRoundDecimal(hasBackupData.size(), allBackupData.size(), 3) * 100);
            iAutoBackupDelegate.updataBackupOrRestoreProcess(hasTransNum, unTransNum, allBackupProcess, process, fileNode,3);
        }
    }



    /**
     * 联系人开始备份
     */
    private void contactBackupBegin(){
        // Begin is sent before the setting is checked, so each path below ends with a finish
        // report for type 4.
        iAutoBackupDelegate.typeBackupOrRestoreBegin(4);
        boolean isBackupContacts = mSpUtils.getBoolean(Constant.BACKUP_CONTACTS,false);
        if(isBackupContacts) {
            LogWD.writeMsg(this, 0x200, "检查通讯录权限");
            // Request code 120 is checked again in checkPermissionsFinish, and any other code
            // counts as failure.
            CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, 120, this);
        }else{
            LogWD.writeMsg(this, 0x200, "联系人设置项设置项未打开");
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4, null);
        }
    }

    @Override
    public void checkPermissionsFinish(boolean isSuccessful, int permissionType) {
        LogWD.writeMsg(this, 0x200, "检查通讯录权限回来 isSuccessful: " + isSuccessful);
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            if (isSuccessful && permissionType == 120) {
                ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(mContext, this);
            } else {
                iAutoBackupDelegate.typeBackupOrRestoreFinish(4, null);
            }
        }
    }

    @Override
    public void checkContactsBackupEnvironment(boolean isSuccessful) {
        LogWD.writeMsg(this, 0x200, "设备路径环境 isSuccessful: " + isSuccessful);
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            // On success, the earlier backup file is downloaded so that its contacts can be merged
            // with the phone contacts.
            if (isSuccessful) {
                LogWD.writeMsg(this, 0x200, "环境检测成功 开始下载");
                ContactsBackupPathInstance.getInstance().downLoadBackupContacts(mContext, this);
            } else {
                // Without a usable environment, the phone contacts are read directly and
                // mFileContacts keeps its current value.
                ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
            }
        }
    }

    @Override
    public void uploadOrDownloadSuccessful(int operationType, String savePath, FileNode fileNode) {
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            // Operation type 1 is the download of the old backup; any other type is the final
            // upload, which ends the contact stage.
            if (operationType == 1) {
                LogWD.writeMsg(this, 0x200, "下载成功 开始读取备份信息");
                VCardHelperInstance.getInstance().acceptContacts2File(savePath, this);
            } else {
                LogWD.writeMsg(this, 0x200, "上传成功");
                iAutoBackupDelegate.typeBackupOrRestoreFinish(4, null);
            }
        }
    }

    @Override
    public void uploadOrDownloadError(int operationType) {
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            // A failed download still goes on with the phone contacts alone, while a failed upload
            // ends the stage.
            if (operationType == 1) {
                LogWD.writeMsg(this, 0x200, "下载失败 不存在");
                ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
            } else {
                LogWD.writeMsg(this, 0x200, "上传失败");
                iAutoBackupDelegate.typeBackupOrRestoreFinish(4, null);
            }
        }
    }

    /**
     * 读取联系人信息完成 并写入云上
     */
    @Override
    public void acceptPhoneContactsFinish(List<UserBean> contacts) {
        LogWD.writeMsg(this,0x200,"读取手机联系人数据成功");
        // Stored before the cancel check, unlike mFileContacts.
        mPhoneContacts = contacts;
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            comparePhoneAndFileConacts();
        }
    }

    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) {
    }

    /**
     * 读取文件联系人数据成功
     */
    @Override
    public void acceptContacts2FileFinish(List<UserBean> contacts) {
        LogWD.writeMsg(this,0x200,"读取文件联系人数据成功");
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            // The file contacts must be stored before the phone read starts, because that read's
            // callback compares against them.
            mFileContacts = contacts;
            ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, AutoBackupInstance.this);
        }
    }

    /**
     * 写联系人信息结束 并传至云上
     */
    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
        LogWD.writeMsg(this,0x200,"联系人写入本地结束 isSuccessful："+isSuccessful);
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            // A successful local write leads to the upload, whose result comes back through
            // uploadOrDownloadSuccessful or uploadOrDownloadError.
            if (isSuccessful) {
                ContactsBackupPathInstance.getInstance().uploadBackupContacts(mContext, this);
            } else {
                LogWD.writeMsg(this, 0x200, "写入失败");
                iAutoBackupDelegate.typeBackupOrRestoreFinish(4, null);
            }
        }
    }

    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {
    }

    @Override
    public void writeContacts2FileProcess(int process) {
        if(!mIsCancel) {    // 人为取消备份时 不执行下列操作
            // The total is the merged list size, for example 5 contacts written out of 20 gives
            // process 5 and allNum 20.
            int allNum = (mNoBackContacts==null)?process:mNoBackContacts.size();
            // The same scaled value is sent as both the overall and the single-item progress.
            int allBackupProcess = (int) (UtilTools.getRoundDecimal(process, allNum, 3) * 100);
            LogWD.writeMsg(this, 0x200, "updataAlbumBackupProcess" +
                    "  allBackupProcess: " + allBackupProcess + "  singleFileFrocess: " + allBackupProcess);
            iAutoBackupDelegate.updataBackupOrRestoreProcess(process, allNum, allBackupProcess,
                    allBackupProcess, null, 4);
        }
    }

    /**
     * 比较手机的联系人和文件备份的联系人 并获取未备份的联系人信息
     *
     */
    private void comparePhoneAndFileConacts(){
        // Cleared first so contacts left from a previous run are not written again.
        mNoBackContacts.clear();
        if(mFileContacts == null || mFileContacts.size()==0) {
            LogWD.writeMsg(this,0x200,"未备份记录");
            mNoBackContacts.addAll(mPhoneContacts);
        }else{
            LogWD.writeMsg(this,0x200,"有备份过");
            // Every phone contact is always kept; only file contacts get filtered.
            mNoBackContacts.addAll(mPhoneContacts);
            // Starts as a copy of the file contacts, and each file contact that matches some phone
            // contact through compare is removed from it.
            List<UserBean> mTempList = new ArrayList<UserBean>();
            mTempList.addAll(mFileContacts);
            // Worked case: phone {A,B} and file {B,C}, where B matches; the copy becomes {C}, and
            // the merged list is {A,B,C}.
            for(int i= 0; i< mFileContacts.size(); i++){
                for(int j = 0; j < mPhoneContacts.size(); j++){
                    // A cancel during the nested loop returns at once, with no notification, no
                    // upload and no finish report.
                    if(mIsCancel){  // 人为取消备份时 不执行下列操作
                        return;
                    }
                    if(mFileContacts.get(i).compare(mPhoneContacts.get(j))){
                        // remove drops the first element equal to this file contact, found with
                        // UserBean's equals, not with compare.
                        mTempList.remove(mFileContacts.get(i));
                        break;
                    }
                }
            }
            // The result is all phone contacts followed by the file contacts that have no phone
            // match.
            mNoBackContacts.addAll(mTempList);
        }
        LogWD.writeMsg(this,0x200,"未备份数量 mContacts.size():"+mNoBackContacts.size());

        UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext(), BaseBackupOrRestoreActivity.class,Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,WDApplication.getInstance().getApplicationContext()),
                Strings.getString(R.string.App_AutoBackup_Tip_Message_First,WDApplication.getInstance().getApplicationContext())+mNoBackContacts.size()+Strings.getString(R.string.App_AutoBackup_Tip_Message_End,WDApplication.getInstance().getApplicationContext()));
        // The merged list is written and uploaded even when nothing in it is new.
        startUploadAction();
    }


    /**
     * 开始启动上传动作
     */
    private void startUploadAction(){
        try {
            LogWD.writeMsg(this, 0x200, "备份联系人");
            // An empty merged list ends the contact stage at once with a finish report.
            if (mNoBackContacts != null && mNoBackContacts.size() > 0) {
                String mac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
                mac = mac.replace(":", "");
                // Example: model "Pixel 7" and MAC "AA:BB:CC:DD:EE:FF" give "Pixel
                // 7(AABBCCDDEEFF).vcf".
                String fileName = Build.MODEL + "(" + mac + ").vcf";
                String savePath = AppPathInfo.getTempTransferDownloadPath() + fileName;
                File file = new File(savePath);
                // Any old file at this path is deleted and an empty one created, so the vCard
                // writer starts from an empty file.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                VCardHelperInstance.getInstance().writeContacts2File(savePath, mNoBackContacts, AutoBackupInstance.this);
            } else {
                LogWD.writeMsg(this, 0x200, "无可备份联系人");
                iAutoBackupDelegate.typeBackupOrRestoreFinish(4, null);
            }
        }catch (IOException e){
            // On an IOException only the stack trace is printed, and the delegate gets no finish
            // report for type 4.
            e.printStackTrace();
        }
    }
}
