/*
 * Shows the capacity of up to two device storage cards and the number of deletable local backup
 * records, and sends taps on to the backup, restore, browse, file-list, settings and
 * other-homepage screens. Slow work runs off the main thread: a pool task checks whether the app
 * is in the foreground, a plain thread loads backup records, and AcceptDeviceStorageHandler
 * queries storage. Each posts its result to mHandler, which updates the views on the main thread.
 * A receiver that lives from onCreate to onDestroy reacts to card insert and pull-out, device
 * offline and language-change broadcasts. At startup the auto-backup preference, which defaults to
 * on, can open a backup dialog, or a backup screen plus a notification.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.AutoBackupDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.DeleteBackupDataDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

/**
 * Acts as the click listener for every tappable view wired in initListener, and as the dismiss
 * listener of the delete-backup dialog, so closing that dialog reloads the record count.
 */
public class EasyHomepageActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Message codes handled by mHandler. 211 and 212 are posted by this class's own workers; 213
     * and 214 are posted by the broadcast receiver.
     */
    public static final int GET_BACKUP_DATA_FINISH = 211;
    public static final int CHECK_APP_FORGROUND_FINISH = 212;
    public static final int CARD_INSEART_NNOTICE = 213;
    public static final int CARD_PULLOUT_NNOTICE = 214;

    private TextView mHomePageTitle;
    protected ImageView mSetting;
    private RelativeLayout mStorageCard;
    private ImageView mStroageIcon;
    private TextView mStroageTitle;
    private ProgressBar mStorageProgressBar;
    private TextView mStroageContent;

    private RelativeLayout mStorageCard2;
    private ImageView mStroageIcon2;
    private TextView mStroageTitle2;
    private ProgressBar mStorageProgressBar2;
    private TextView mStroageContent2;
    private ImageView mPlateCard,mShowFile;
    private ImageView mBackupIcon;
    private TextView mBackupTitle;
    private TextView mBackupPoint;
    private RelativeLayout mBackupRl;

    private ImageView mRestoreIcon;
    private TextView mRestoreTitle;
    private TextView mRestorePoint;
    private RelativeLayout mRestoreRl;

    private ImageView mBrowseIcon;
    private TextView mBrowseTitle;
    private TextView mBrowsePoint;
    private RelativeLayout mBrowseRl;

    private RelativeLayout mHomepageExchange;
    private ImageView mBackupDeleteImage;
    private TextView mBackupDeleteText;
    /**
     * Written by the worker thread in acceptEnableDeleteFile and read on the main thread once
     * GET_BACKUP_DATA_FINISH arrives; null until the first load succeeds.
     */
    private List<PhoneBackupInfo> mPhoneBackupInfos;
    /**
     * Kept so that finish() and the device-offline broadcast can close a backup dialog that is
     * still showing.
     */
    private AutoBackupDialog mAutoBackupDialog;
    /**
     * False until the first onPause, so the first onResume does not repeat the loads initData has
     * just started.
     */
    private boolean mIsAcceptStorage = false;

    /**
     * Created as a field initializer on the main thread, so the no-argument Handler binds to the
     * main looper and every case below may touch views. Because dispatchMessage itself is
     * overridden, messages are routed by what alone, and a Runnable posted here would fall through
     * the switch unhandled.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                // Codes 200 and 201 are bare literals rather than named constants, so any sender
                // given mHandler must use the same numbers.
                case 200:
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(EasyHomepageActivity.this, true);
                    break;
                case 201:
                    reflashDecviceDisk(msg);
                    break;
                case GET_BACKUP_DATA_FINISH:
                    reflashEnableDeleteData();
                    break;
                case CHECK_APP_FORGROUND_FINISH:
                    // Unboxes the Boolean set at the sender in checkStartAotoBackup; a message
                    // with a null obj would throw here.
                    boolean isAppForgroun = (boolean) msg.obj;
                    autoBackupHandler(isAppForgroun);
                    break;
                case CARD_INSEART_NNOTICE:
                    // Card toasts appear only when the SHOW_CARD_STATUS switch is on; otherwise
                    // the message is ignored.
                    if(Constant.SHOW_CARD_STATUS){
                        // Here this is the anonymous Handler, not the activity, so the log entry
                        // is tagged with the handler instance.
                        LogWD.writeMsg(this, 4, "卡显示状态显示");
                        UtilTools.showToast(EasyHomepageActivity.this, Strings.getString(R.string.Camera_Card_Notify_Status_Add, EasyHomepageActivity.this));
                    }
                    break;
                case CARD_PULLOUT_NNOTICE:
                    if(Constant.SHOW_CARD_STATUS){
                        LogWD.writeMsg(this, 4, "卡显示状态显示");
                        UtilTools.showToast(EasyHomepageActivity.this, Strings.getString(R.string.Camera_Card_Notify_Status_Remove, EasyHomepageActivity.this));
                    }
                    break;
            }
        }
    };

    /**
     * Assigned in registerBoadcastReceiverHandle and unregistered in onDestroy, so the two calls
     * must stay paired.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must be found before initData writes to them and before
        // initListener attaches clicks. The receiver is registered last, after every view it
        // refreshes exists.
        setContentView(R.layout.activity_easy_hompage);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After any pause, returning to the screen re-queries both storage cards and the backup
        // count, because backups or card changes may have happened elsewhere.
        if(mIsAcceptStorage){
            if(mStorageProgressBar != null){
                acceptDeviceStroage();
                acceptEnableDeleteFile();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsAcceptStorage = true;
    }

    @Override
    public void finish() {
        // 关闭可能存在的备份中对话框
        if(mAutoBackupDialog != null && mAutoBackupDialog.isShowing()){
            mAutoBackupDialog.dismiss();
        }

        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            // Back is consumed by returning true, so the activity is not finished by default; the
            // exit dialog decides what happens.
            case KeyEvent.KEYCODE_BACK:
                AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts keep arriving while paused but
        // stop once the activity is destroyed.
        this.unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mHomePageTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mSetting = (ImageView) findViewById(R.id.app_topbar_right_image);
        
        mStorageCard = (RelativeLayout) findViewById(R.id.storage_space);
        mStroageIcon = (ImageView) findViewById(R.id.storage_space_icon);
        mStroageTitle = (TextView) findViewById(R.id.storage_space_title);
        mStorageProgressBar = (ProgressBar) findViewById(R.id.storage_space_progress);
        mStroageContent = (TextView) findViewById(R.id.storage_space_content);

        mStorageCard2 = (RelativeLayout) findViewById(R.id.storage_card2);
        mStroageIcon2 = (ImageView) findViewById(R.id.storage_space_icon2);
        mStroageTitle2 = (TextView) findViewById(R.id.storage_space_title2);
        mStorageProgressBar2 = (ProgressBar) findViewById(R.id.storage_space_progress2);
        mStroageContent2 = (TextView) findViewById(R.id.storage_space_content2);

        mPlateCard = (ImageView) findViewById(R.id.complex_homepage_filelist2);
        mShowFile = (ImageView) findViewById(R.id.easy_homepage_filelist);
        mBackupDeleteImage = (ImageView) findViewById(R.id.easy_homepage_delete_backup_image);
        mBackupDeleteText = (TextView) findViewById(R.id.easy_homepage_delete_backup_text);

        mBackupIcon = (ImageView) findViewById(R.id.phone_backup_icon);
        mBackupTitle = (TextView) findViewById(R.id.phone_backup_title);
        mBackupPoint = (TextView) findViewById(R.id.phone_backup_point);
        mBackupRl = (RelativeLayout) findViewById(R.id.phone_backup);
        
        mRestoreIcon = (ImageView) findViewById(R.id.phone_restore_icon);
        mRestoreTitle = (TextView) findViewById(R.id.phone_restore_title);
        mRestorePoint = (TextView) findViewById(R.id.phone_restore_point);
        mRestoreRl = (RelativeLayout) findViewById(R.id.phone_restore);

        mBrowseIcon = (ImageView) findViewById(R.id.phone_browse_icon);
        mBrowseTitle = (TextView) findViewById(R.id.phone_browse_title);
        mBrowsePoint = (TextView) findViewById(R.id.phone_browse_point);
        mBrowseRl = (RelativeLayout) findViewById(R.id.phone_browse);

        mHomepageExchange = (RelativeLayout) findViewById(R.id.homepage_exchange_easy_complex);
    }

    private void initData() {
        mHomePageTitle.setText(Strings.getString(com.qualerex.ns108xalib.R.string.app_name, this));

        mSetting.setImageResource(R.drawable.ic_app_setting);
        mSetting.setVisibility(View.VISIBLE);
        mStroageTitle.setText(Strings.getString(R.string.App_Storage_Internal, this));
        mStroageTitle2.setText(Strings.getString(R.string.App_Storage_Extraposition, this));
        // Starts at "(0)" until the background load in acceptEnableDeleteFile reports the real
        // count through GET_BACKUP_DATA_FINISH.
        mBackupDeleteText.setText(Strings.getString(R.string.MainPage_Delete_System_Text, this)+"(0)");
        mBackupTitle.setText(Strings.getString(R.string.MainPage_Backup_Title, this));
        mBackupPoint.setText(Strings.getString(R.string.MainPage_Backup_Tip_Message, this));
        mRestoreTitle.setText(Strings.getString(R.string.MainPage_Recover_Title, this));
        mRestorePoint.setText(Strings.getString(R.string.MainPage_Recover_Tip_Message, this));
        mBrowseTitle.setText(Strings.getString(R.string.MainPage_View_Title, this));
        mBrowsePoint.setText(Strings.getString(R.string.MainPage_View_Tip_Message, this));
        acceptEnableDeleteFile();
        //获取存储卡容量
        acceptDeviceStroage();

        //检测是否开启自动备份
        checkStartAotoBackup();
    }

    /**
     * 检测自动备份
     */
    private void checkStartAotoBackup() {
        // A missing AUTO_BACKUP preference reads as true, so auto-backup is on for a fresh
        // install. With device type 2 and CARD 0, for example, the check is skipped because there
        // is no card to back up to.
        SpUtils spUtils =new SpUtils(EasyHomepageActivity.this);
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP,true);
        LogWD.writeMsg(this, 512, "autoBackup："+autoBackup);
        if (autoBackup){
            if(FunctionSwitch.CURRENT_DEVICE_TYPE != 2 || Constants.CARD > 0){
                //获取线程池实例
                ThreadManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isAppForgroun = UtilTools.isAppForeground(EasyHomepageActivity.this);
                        Message message = Message.obtain();
                        message.obj = isAppForgroun;
                        message.what = CHECK_APP_FORGROUND_FINISH;
                        mHandler.sendMessage(message);
                    }
                });
            }
        }
    }

    /**
     * 自动备份处理逻辑
     * @param isAppForgroun 是否app处于前台
     */
    private void autoBackupHandler(boolean isAppForgroun) {
        // In the foreground, a dialog owned by this activity is shown and given mHandler.
        // Otherwise the backup screen is opened with true and a notification pointing back to this
        // activity is posted instead of a dialog.
        if(isAppForgroun){
            // 是
            mAutoBackupDialog = new AutoBackupDialog(EasyHomepageActivity.this, mHandler);
            mAutoBackupDialog.setCanceledOnTouchOutside(false);
            mAutoBackupDialog.show();
        }else{
            // 否
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(EasyHomepageActivity.this, true);
            UtilTools.sendNotification(EasyHomepageActivity.this, EasyHomepageActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, EasyHomepageActivity.this), Strings.getString(R.string.App_AutoBackup_Tip_Message_First, EasyHomepageActivity.this));
        }
    }

    private void initListener() {
        mBackupRl.setOnClickListener(this);
        mRestoreRl.setOnClickListener(this);
        mBrowseRl.setOnClickListener(this);
        mHomepageExchange.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mShowFile.setOnClickListener(this);
        mPlateCard.setOnClickListener(this);
        mBackupDeleteImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // ACCEPT_ROOTDIR_CURRENT_MODE is a static read by the file manager, so it must be set
            // before the screen is launched: 0 for the list button on the first card, 1 for the
            // one on the second card.
            case R.id.easy_homepage_filelist:
                // 点击以组件形式显示文件列表
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
                MainFrameHandleInstance.getInstance().showEasyFileManagerActivity(EasyHomepageActivity.this);
                break;
            case R.id.complex_homepage_filelist2:
                // 点击以组件形式显示文件列表
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
                MainFrameHandleInstance.getInstance().showEasyFileManagerActivity(EasyHomepageActivity.this);
                break;
            case R.id.easy_homepage_delete_backup_image:
                // 删除本地备份数据
                showDeleteLocalBackupData();
                break;
            case R.id.phone_browse:
                // The same test guards browse, backup and restore: on device type 2 with no card
                // counted, a no-card dialog is shown instead of the screen.
                if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0){
                    // 弹出无内存卡提示对话框
                    showNoCardDialog();
                }else{
                    MainFrameHandleInstance.getInstance().showBrowseBackupDataActivity(EasyHomepageActivity.this);
                }
                break;
            case R.id.phone_backup:
                if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0){
                    // 弹出无内存卡提示对话框
                    showNoCardDialog();
                }else{
                    // Passes false here, whereas the auto-backup paths pass true, so the screen
                    // can tell a manual start from an automatic one.
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(EasyHomepageActivity.this, false);
                }
                break;
            case R.id.phone_restore:
                if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0){
                    // 弹出无内存卡提示对话框
                    showNoCardDialog();
                }else{
                    MainFrameHandleInstance.getInstance().showRestoreActivity(EasyHomepageActivity.this);
                }
                break;
            case R.id.homepage_exchange_easy_complex:
                // Finishing right after launching the other homepage keeps only one homepage on
                // the back stack; finish() also closes any auto-backup dialog.
                MainFrameHandleInstance.getInstance().showHomePageActivity(EasyHomepageActivity.this);
                finish();
                break;
            case R.id.app_topbar_right_image:
                MainFrameHandleInstance.getInstance().showEasySettingActivity(EasyHomepageActivity.this);
                break;
        }
    }

    private void showNoCardDialog() {
        GeneralDialog generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.App_Device_Disk_None);
        generalDialog.setCanceledOnTouchOutside(false);
        generalDialog.show();
    }

    /**
     * 显示删除本地备份数据对话框
     */
    private void showDeleteLocalBackupData(){
        // The delete button is enabled only when reflashEnableDeleteData saw a non-empty list, so
        // a click normally passes loaded records to the dialog.
        DeleteBackupDataDialog deleteBackupDataDialog = new DeleteBackupDataDialog(this, R.style.wdDialog, true);
        deleteBackupDataDialog.setmPhoneBackupInfos(mPhoneBackupInfos);
        deleteBackupDataDialog.setCanceledOnTouchOutside(false);
        deleteBackupDataDialog.show();
        // Setting the listener after show() still works, because onDismiss fires only when the
        // dialog closes; it then reloads the list so the count reflects any deletions.
        deleteBackupDataDialog.setOnDismissListener(this);
    }

    /**
     * 获取可删除的本地备份数据
     */
    private void acceptEnableDeleteFile() {
        // Each call starts a new thread, and onResume, initData and onDismiss can overlap;
        // whichever load finishes last sets mPhoneBackupInfos and the shown count.
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    String deviceSN;
                    // Backups are keyed by serial number: type 2 asks the storage command API
                    // directly, while other types use the serial already stored in FunctionSwitch.
                    if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
                        deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                    }else{
                        deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
                    }

                    // The assignment comes before the message is sent, so the main thread sees the
                    // new list when it handles GET_BACKUP_DATA_FINISH. If the query returned null,
                    // size() would throw, the catch would log it, no message would go out, and the
                    // old count would stay.
                    mPhoneBackupInfos = DataBaseManager.getInstance().getmBackupDataBaseManager().acceptRecentBeanFromSn(deviceSN);
                    LogWD.writeMsg(this, 32, "acceptBackupDataFromSn() = " + mPhoneBackupInfos.size());
                    mHandler.sendEmptyMessage(GET_BACKUP_DATA_FINISH);
                }catch (Exception e){
                    e.printStackTrace();
                    LogWD.writeMsg(e);
                }
            }
        };
        thread.start();
    }

    private void reflashEnableDeleteData() {
        // For example, three records show "label(3)" and enable the delete image, while a null or
        // empty list shows "(0)" and disables it, so the dialog cannot open on nothing.
        if(mPhoneBackupInfos != null && mPhoneBackupInfos.size() > 0){
            mBackupDeleteText.setText(Strings.getString(R.string.MainPage_Delete_System_Text, this)+"("+mPhoneBackupInfos.size()+")");
            mBackupDeleteImage.setEnabled(true);
        }else{
            mBackupDeleteText.setText(Strings.getString(R.string.MainPage_Delete_System_Text, this)+"(0)");
            mBackupDeleteImage.setEnabled(false);
        }
    }

    private void acceptDeviceStroage() {
        // A fresh handler object per call; results come back asynchronously on mHandler as code
        // 201, which reaches reflashDecviceDisk.
        AcceptDeviceStorageHandler acceptDeviceStorageHandler = new AcceptDeviceStorageHandler(mHandler);
        acceptDeviceStorageHandler.acceptDeviceStroage();
    }

    /**
     * 解析获取到的设备存储卡容量信息
     */
    private void reflashDecviceDisk(Message msg) {
        // arg2 selects the card, where 0 is the first and any other value the second. arg1 is a
        // result code where 0 means success. obj carries the UsbDiskInfo, which is read only on
        // the success path.
        int diskNum = msg.arg2;
        int result = msg.arg1;
        UsbDiskInfo usbDiskInfo = (UsbDiskInfo) msg.obj;

        if(diskNum == 0){
            //显示第一块存储卡容量
            setStorageDiskValue(result, usbDiskInfo);
        }else{
            // 显示第二块存储卡容量
            setStorageDiskValue2(result, usbDiskInfo);
        }

    }

    private void setStorageDiskValue(int result, UsbDiskInfo usbDiskInfo) {
        try{
            // The card is made visible before the result is checked, so it stays shown with error
            // text on failure, or in its last state if an exception is caught below.
            mStorageCard.setVisibility(View.VISIBLE);
            if(result == 0){
                // 已用空间
                UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
                // 总空间
                String capacity_all_Strg2 = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
                // 可用空间
                String capacity_leftt_Strg2 = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAvailSize()));

                String leftCapacity = Strings.getString(R.string.MainPage_Device_TotalCapcity_Enable, EasyHomepageActivity.this)+capacity_leftt_Strg2;
                String totalCapacity = Strings.getString(R.string.MainPage_Device_TotalCapcity_Total, EasyHomepageActivity.this)+capacity_all_Strg2;

                // 计算剩余比例
                double capacityPercent = UtilTools.getRoundDecimal(usbDiskInfo.getDiskAvailSize(), usbDiskInfo.getDiskAllSize(), 3) * 100;
                double progress = UtilTools.getRoundDecimal(usbDiskInfo.getDiskUsedSize(), usbDiskInfo.getDiskAllSize(), 3) * 100;

                mStorageProgressBar.setProgress((int) progress);
                mStroageContent.setText(leftCapacity + " " + totalCapacity + "  " + ((int)capacityPercent) + "%");
                LogWD.writeMsg(EasyHomepageActivity.this, 2, "设置磁盘容量, 计算后的进度值为: " + capacityPercent);
                mStorageProgressBar.setVisibility(View.VISIBLE);
                // The file-list button on this card appears only when its size was read, so the
                // list cannot be opened for a card that failed.
                mShowFile.setVisibility(View.VISIBLE);
                mStorageCard.setEnabled(true);
                mStroageContent.setTextColor(getResources().getColor(R.color.apptextblack));
            }else{
                // 读取失败，显示红色
                mStorageProgressBar.setProgress(0);
                mStorageProgressBar.setVisibility(View.GONE);
                mShowFile.setVisibility(View.GONE);
                mStorageCard.setEnabled(false);
                mStroageContent.setTextColor(getResources().getColor(R.color.apptopbgcolor));
                mStroageContent.setText(Strings.getString(R.string.Storage_Disk_Init_Error, this)+" ("+result+")");
            }

        }catch (Exception e){
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * Same layout logic as setStorageDiskValue, applied to the second card's views and its
     * mPlateCard list button, which the click handler maps to mode 1.
     */
    private void setStorageDiskValue2(int result, UsbDiskInfo usbDiskInfo) {
        try{
            mStorageCard2.setVisibility(View.VISIBLE);
            if(result == 0){
                // 已用空间
                UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
                // 总空间
                String capacity_all_Strg2 = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
                // 可用空间
                String capacity_leftt_Strg2 = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAvailSize()));

                String leftCapacity = Strings.getString(R.string.MainPage_Device_TotalCapcity_Enable, EasyHomepageActivity.this)+capacity_leftt_Strg2;
                String totalCapacity = Strings.getString(R.string.MainPage_Device_TotalCapcity_Total, EasyHomepageActivity.this)+capacity_all_Strg2;

                // 计算剩余比例
                double capacityPercent = UtilTools.getRoundDecimal(usbDiskInfo.getDiskAvailSize(), usbDiskInfo.getDiskAllSize(), 3) * 100;
                double progress = UtilTools.getRoundDecimal(usbDiskInfo.getDiskUsedSize(), usbDiskInfo.getDiskAllSize(), 3) * 100;

                mStorageProgressBar2.setProgress((int) progress);
                mStroageContent2.setText(leftCapacity + " " + totalCapacity + "  " + ((int)capacityPercent) + "%");
                LogWD.writeMsg(EasyHomepageActivity.this, 2, "设置磁盘容量, 计算后的进度值为: " + capacityPercent);
                mStorageProgressBar2.setVisibility(View.VISIBLE);
                mPlateCard.setVisibility(View.VISIBLE);
                mStorageCard2.setEnabled(true);
                mStroageContent2.setTextColor(getResources().getColor(R.color.apptextblack));
            }else{
                // 读取失败，显示红色
                mStroageContent2.setText("0 / 0");
                mStorageProgressBar2.setProgress(0);
                mStorageProgressBar2.setVisibility(View.GONE);
                mPlateCard.setVisibility(View.GONE);
                mStorageCard2.setEnabled(false);
                mStroageContent2.setTextColor(getResources().getColor(R.color.apptopbgcolor));
                mStroageContent2.setText(Strings.getString(R.string.Storage_Disk_Init_Error, this)+" ("+result+")");
            }

        }catch (Exception e){
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        acceptEnableDeleteFile();
    }

    public void registerBoadcastReceiverHandle() {
        // Action strings are plain literals with no package prefix, so senders must broadcast
        // exactly these names.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_INSEART_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // Registered on the activity context without a scheduler Handler, so onReceive runs on the
        // main thread and may update views directly.
        this.registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    private void changeLanguage() {
        mStroageTitle.setText(Strings.getString(R.string.App_Storage_Internal, this));
        mStroageTitle2.setText(Strings.getString(R.string.App_Storage_Extraposition, this));
        // Re-renders the delete label in the new language from the cached list, without querying
        // the database again.
        reflashEnableDeleteData();
        mBackupTitle.setText(Strings.getString(R.string.MainPage_Backup_Title, this));
        mBackupPoint.setText(Strings.getString(R.string.MainPage_Backup_Tip_Message, this));
        mRestoreTitle.setText(Strings.getString(R.string.MainPage_Recover_Title, this));
        mRestorePoint.setText(Strings.getString(R.string.MainPage_Recover_Tip_Message, this));
        mBrowseTitle.setText(Strings.getString(R.string.MainPage_View_Title, this));
        mBrowsePoint.setText(Strings.getString(R.string.MainPage_View_Tip_Message, this));
    }

    /**
     * 卡插入
     */
    private void reflashStorage2Inseart() {
        LogWD.writeMsg(this, 8, "reflashStorage2Inseart");
        // Only re-queries storage; the card views are updated later, when the 201 result reaches
        // reflashDecviceDisk.
        acceptDeviceStroage();
    }

    /**
     * 卡拔出
     */
    private void reflashStorage2Pulout() {
        LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
        // Reads the online flags at broadcast time: when card 0 is still online the second card
        // view is hidden, and when card 1 is online the first card view is hidden.
        if(Constants.CARD0_IS_ONLINE && mStorageCard2 != null) mStorageCard2.setVisibility(View.GONE);
        if(Constants.CARD1_IS_ONLINE && mStorageCard != null) mStorageCard.setVisibility(View.GONE);
    }


    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = "+action);

            switch (action){
                case "CARD_INSEART_NOTIFY":
                    reflashStorage2Inseart();
                    mHandler.sendEmptyMessageDelayed(CARD_INSEART_NNOTICE, 0);
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    reflashStorage2Pulout();
                    mHandler.sendEmptyMessageDelayed(CARD_PULLOUT_NNOTICE, 0);
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    // The backup dialog's timer is stopped before dismissing so it does not keep
                    // running once the activity is gone, and then the screen closes because the
                    // device is no longer reachable.
                    if(mAutoBackupDialog != null){
                        mAutoBackupDialog.cancelTimer();
                        mAutoBackupDialog.dismiss();
                    }
                    finish();
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
            }
        }
    }
}
