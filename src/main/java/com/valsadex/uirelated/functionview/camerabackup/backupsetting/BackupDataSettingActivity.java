/*
 * Backup settings screen: it labels each row with localized strings, shows the stored choices for
 * auto backup, each backup type and deleting local files as switches, and writes a switch back to
 * shared settings the moment it is clicked. Other rows open dialogs to clear the backup record or
 * delete device backups, or open the screen that changes the default backup path. onCreate runs
 * its steps in a fixed order, since the layout must exist before views are looked up, views before
 * they are filled, and the settings store before any click can write to it. A receiver for the
 * device-offline broadcast, registered in onCreate and removed in onDestroy, closes the screen
 * when that broadcast arrives.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 备份设置
 */

public class BackupDataSettingActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView mTitle;
    protected ImageView mBack;
    protected Switch mAutoBackupSwitch;
    protected TextView mAutoBackupText;
    protected RelativeLayout mAutoBackupRl;
    protected TextView mBackupHint;
    protected TextView mBackupPhotoText;
    protected Switch mBackupPhotoSwitch;
    protected TextView mBackupVideoText;
    protected Switch mBackupVideoSwitch;
    protected TextView mBackupAudioText;
    protected Switch mBackupAudioSwitch;
    protected TextView mBackupContactsText;
    protected Switch mBackupContactsSwitch;
    protected TextView mBackupDocText;
    protected Switch mBackupDocSwitch;
    protected LinearLayout mBackupLinearLayout;
    protected TextView mDeleteHint;
    protected TextView mDeleteLocalFile;
    protected Switch mDeleteLocalFileSwitch;
    protected RelativeLayout mClearSaveRecordRl;
    protected TextView mClearSaveRecord;
    protected RelativeLayout mDeleteDeviceBackupRl;
    protected TextView mDeleteDeviceBackup;
    protected RelativeLayout mChangeSavePathRl;
    protected TextView mChangeSavePath;


    /**
     * Created in initData; every read there and every write in onClick goes through it, so no
     * click may be handled before initData has run.
     */
    private SpUtils spUtils;
    /**
     * Null until registerBoadcastReceiverHandle runs; onDestroy unregisters whatever this holds.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_data_setting);
        // Keeps the display awake while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // Must follow setContentView because it only looks views up, and must precede initData,
        // which writes into those views.
        initView();
        initData();
        initListener();
        // Registered last, once the screen is fully built; the matching unregisterReceiver is in
        // onDestroy.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so the finished activity no longer gets
        // offline broadcasts.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * Only looks up views by id; a field stays null if its id is absent from the layout, and later
     * calls on it would then fail.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mAutoBackupRl = (RelativeLayout) findViewById(R.id.auto_backup);
        mAutoBackupText = (TextView) findViewById(R.id.auto_backup_text);
        mAutoBackupSwitch = (Switch) findViewById(R.id.auto_backup_switch);
        mBackupLinearLayout = (LinearLayout) findViewById(R.id.backup_type_ll);
        mBackupHint = (TextView) findViewById(R.id.backup_hint);
        mBackupPhotoText = (TextView) findViewById(R.id.backup_type_photo_text);
        mBackupPhotoSwitch = (Switch) findViewById(R.id.backup_type_photo_switch);
        mBackupVideoText = (TextView) findViewById(R.id.backup_type_video_text);
        mBackupVideoSwitch = (Switch) findViewById(R.id.backup_type_video_switch);
        mBackupAudioText = (TextView) findViewById(R.id.backup_type_audio_text);
        mBackupAudioSwitch = (Switch) findViewById(R.id.backup_type_audio_switch);
        mBackupDocText = (TextView) findViewById(R.id.backup_type_doc_text);
        mBackupDocSwitch = (Switch) findViewById(R.id.backup_type_doc_switch);
        mBackupContactsText = (TextView) findViewById(R.id.backup_type_contacts_text);
        mBackupContactsSwitch = (Switch) findViewById(R.id.backup_type_contacts_switch);
        mDeleteHint = (TextView) findViewById(R.id.backup_release_memory);
        mDeleteLocalFile = (TextView) findViewById(R.id.backup_finiah_delete_local_text);
        mDeleteLocalFileSwitch = (Switch) findViewById(R.id.backup_finiah_delete_local_switch);
        mClearSaveRecordRl = (RelativeLayout) findViewById(R.id.bacup_setting_clearrecord);
        mClearSaveRecord = (TextView) findViewById(R.id.bacup_setting_clearrecord_text);
        mDeleteDeviceBackupRl = (RelativeLayout) findViewById(R.id.setting_delete_backup_data);
        mDeleteDeviceBackup = (TextView) findViewById(R.id.setting_delete_backup_data_text);
        mChangeSavePathRl = (RelativeLayout) findViewById(R.id.backup_setting_change_path);
        mChangeSavePath = (TextView) findViewById(R.id.backup_setting_change_path_text);
    }

    private void initData() {
        // Created first because the reads below need it, and so does onClick once the listeners
        // are attached.
        spUtils = new SpUtils(this);
        mTitle.setText(Strings.getString(R.string.Settings_Label_Backup,this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mAutoBackupText.setText(Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,this));
        mChangeSavePath.setText(Strings.getString(R.string.Backup_Setting_Lable_Change_BackupPath,this));
        mBackupHint.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Message,this));
        mBackupPhotoText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Photo,this));
        mBackupVideoText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Video,this));
        mBackupAudioText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Audio,this));
        mBackupDocText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Doc,this));
        mBackupContactsText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Contact,this));
        mDeleteHint.setText(Strings.getString(R.string.Settings_Label_Release_Memory,this));
        mDeleteLocalFile.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Local_Data,this));
        mClearSaveRecord.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record,this));
        mDeleteDeviceBackup.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Device,this));

        // Missing keys fall back to defaults: auto backup and photo, video, audio and document
        // backup start on, while contacts backup and deleting local files start off. For example,
        // on first launch the contacts switch shows unchecked and the photo switch checked.
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP, true);
        mAutoBackupSwitch.setChecked(autoBackup);

        boolean backupPhoto = spUtils.getBoolean(Constant.BACKUP_PHOTO, true);
        mBackupPhotoSwitch.setChecked(backupPhoto);

        boolean backupVideo = spUtils.getBoolean(Constant.BACKUP_VIDEO, true);
        mBackupVideoSwitch.setChecked(backupVideo);

        boolean backupAudio = spUtils.getBoolean(Constant.BACKUP_AUDIO, true);
        mBackupAudioSwitch.setChecked(backupAudio);

        boolean backupDoc = spUtils.getBoolean(Constant.BACKUP_DOC, true);
        mBackupDocSwitch.setChecked(backupDoc);

        boolean backupContacts = spUtils.getBoolean(Constant.BACKUP_CONTACTS, false);
        mBackupContactsSwitch.setChecked(backupContacts);

        boolean deleteLocal = spUtils.getBoolean(Constant.DELETE_LOCAL, false);
        mDeleteLocalFileSwitch.setChecked(deleteLocal);

        // Checked once at start: if the handler reports offline now, the path row stays hidden for
        // this screen's life, because nothing else here makes it visible again.
        boolean isOnline = SearchAndRegistHandlerInstance.getInstance().ismIsOnline();
        if(!isOnline){
            mChangeSavePathRl.setVisibility(View.GONE);
        }
    }

    /**
     * GONE removes the type block from layout rather than just hiding it, so the rows below it
     * move up when auto backup is off.
     */
    private void hideOrShowBackupRl(boolean autoBackup) {
        if (autoBackup) {
            mBackupLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mBackupLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The switches use click listeners, not change listeners, so the setChecked calls made in
     * initData before this point write nothing back to settings.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mAutoBackupSwitch.setOnClickListener(this);
        mClearSaveRecordRl.setOnClickListener(this);
        mBackupPhotoSwitch.setOnClickListener(this);
        mBackupVideoSwitch.setOnClickListener(this);
        mBackupAudioSwitch.setOnClickListener(this);
        mBackupDocSwitch.setOnClickListener(this);
        mBackupContactsSwitch.setOnClickListener(this);
        mDeleteLocalFileSwitch.setOnClickListener(this);
        mDeleteDeviceBackupRl.setOnClickListener(this);
        mChangeSavePathRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A Switch toggles itself before its click listener runs, so isChecked in each case
        // returns the state the user has just chosen, and that value is stored at once.
        switch (v.getId()) {
            case R.id.auto_backup_switch:
                boolean autoBackup = mAutoBackupSwitch.isChecked();
                spUtils.putBoolean(Constant.AUTO_BACKUP, autoBackup);
                LogWD.writeMsg(this, 512, "设置自动备份 autoBackup：" + autoBackup);
                break;
            case R.id.backup_setting_change_path:
                MainFrameHandleInstance.getInstance().showChangeDefaultBackupPathActivity(this);
                break;
            case R.id.backup_type_photo_switch:
                boolean backupPhoto = mBackupPhotoSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_PHOTO, backupPhoto);
                LogWD.writeMsg(this, 512, "设置备份图片 backupPhoto：" + backupPhoto);
                break;
            case R.id.backup_type_video_switch:
                boolean backupVideo = mBackupVideoSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_VIDEO, backupVideo);
                LogWD.writeMsg(this, 512, "设置备份视频 backupVideo：" + backupVideo);
                break;
            case R.id.backup_type_audio_switch:
                boolean backupAudio = mBackupAudioSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_AUDIO, backupAudio);
                LogWD.writeMsg(this, 512, "设置备份视频 backupAudio：" + backupAudio);
                break;
            case R.id.backup_type_doc_switch:
                boolean backupDoc = mBackupDocSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_DOC, backupDoc);
                LogWD.writeMsg(this, 512, "设置备份视频 backupDoc：" + backupDoc);
                break;
            case R.id.backup_type_contacts_switch:
                boolean backupContacts = mBackupContactsSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_CONTACTS, backupContacts);
                LogWD.writeMsg(this, 2048, "设置备份视频 backupContacts：" + backupContacts);
                break;
            case R.id.backup_finiah_delete_local_switch:
                boolean deleteLocal = mDeleteLocalFileSwitch.isChecked();
                spUtils.putBoolean(Constant.DELETE_LOCAL, deleteLocal);
                LogWD.writeMsg(this, 2048, "设置备份视频 backupContacts：" + deleteLocal);
                break;
            // Both record and device-backup actions go through dialogs instead of acting directly,
            // so a single tap never clears data.
            case R.id.bacup_setting_clearrecord:
                showClearBackupCache();
                break;
            case R.id.setting_delete_backup_data:
                showDeleteBackupData();
                break;
            case R.id.app_topbar_left_image:
                // The top-bar back image just closes this screen; settings are already saved on
                // each click, so nothing is lost.
                finish();
                break;
            default:
                break;
        }
    }

    private void checkBackupType() {

    }

    private void showDeleteBackupData() {
        // A tap outside the dialog does not close it, so the user has to respond through the
        // dialog's own controls.
        DeleteBackupDataDialog deleteBackupDataDialog = new DeleteBackupDataDialog(this, R.style.wdDialog, false);
        deleteBackupDataDialog.setCanceledOnTouchOutside(false);
        deleteBackupDataDialog.show();
    }

    private void showClearBackupCache() {
        // Same pattern as the delete dialog: styled with wdDialog, and a tap outside does not
        // close it.
        ClearBackupCacheDialog clearBackupCacheDialog = new ClearBackupCacheDialog(this, R.style.wdDialog);
        clearBackupCacheDialog.setCanceledOnTouchOutside(false);
        clearBackupCacheDialog.show();
    }

    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        // This is the only action in the filter, so the receiver below sees no other broadcasts.
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY"); //设备下线接收广播
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    /**
     * Inner, not static, so it can reach the enclosing activity and finish it; it lives only
     * between the registration in onCreate and the removal in onDestroy.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            // Only the offline action does anything; any other action reaching this switch falls
            // to the default and is ignored.
            switch (actionCode) {
                case "DEVICE_OFFLINE_NOTIFY": //设备离线时结束该Activity
                    BackupDataSettingActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
