/*
 * Runs the home screen for an attached USB storage device: one or two disk cards with usage
 * figures, a sliding settings menu, and a list of backup and file functions. Disk usage arrives
 * asynchronously: AcceptDeviceStorageHandler posts what 201 to mHandler with arg2 as card index,
 * arg1 as error code and obj as UsbDiskInfo, and reflashDecviceDisk routes that message to the
 * matching card setter. The static counters Constants.CARD, CARD0_IS_ONLINE and CARD1_IS_ONLINE
 * are shared with other code; onResume, safeDisk and the broadcast receiver update or read them.
 * The receiver registered in onCreate reacts to language changes, disk insert and removal, and
 * device loss, and it is unregistered in onDestroy.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.AutoBackupDialog;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintManageActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintValidationActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.PdValidationActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.functionview.guide.SettingAdminPwActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.FunctionAdapter;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.SpacesItemDecoration;
import com.valsadex.uirelated.maincontrolpage.homepage.bean.FunctionBean;
import com.valsadex.uirelated.maincontrolpage.homepage.view.CircleProgressBar;
import com.valsadex.uirelated.maincontrolpage.homepage.view.SlidingMenu;
import com.valsadex.uirelated.maincontrolpage.maininitframe.InitFrameActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for views, its own item listener for the function list, and the
 * delegate that receives permission results from CheckAndRequestPermissionsInstance.
 */
public class FingerprintHomepageActivity extends BaseActivity implements View.OnClickListener, FunctionAdapter.ItemClickListener, CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {

    private SlidingMenu mSlidingMenu;
    /**
     * Clickable rows of the sliding menu and the disk cards. The single-disk card and the two-disk
     * cards are separate layouts, and initData shows only one set of them.
     */
    private RelativeLayout mTopBarView, mFingerprintManage, mBackupSetting, mAbout, mClearCache, mPartitionManage, mLanguage, mPrivacyAgreement, mHomepageView, mPublicPlateRl, mEncryptedDiskRl, mSingleDiskRl;
    private ImageView mOpenSlide, mCloseSlide, mTopbarRightIma;
    private TextView mEncryptedDiskTv, mPublicPlateTv, mSingleDiskTv, mSingleDiskDosage, mSettingManageTv, mSettingTv, mAppManageTv, mClearCacheTv, mCacheUsage, mLanguageTv, mAboutTv, mPrivacyAgreementTv, mFingerprintManageTv, mTopbarTitle, mBackupSettingTv, mSingleDiskRremove, mSingleDiskUsed, mSingleDiskMax, mPublicRemove, mEncryptedRremove, mEncryptedDiskUsed, mEncryptedDiskMax, mPublicPlateUsed, mPublicPlateMax, mPartitionTv;
    private CircleProgressBar mPublicPlateProgress, mEncryptedDiskProgress;
    private ProgressBar mSingleDiskProgress;
    private GeneralDialog generalDialog;
    private RecyclerView mRecyclerView;
    private FunctionAdapter mFunctionAdapter;
    /**
     * Message what code for the cache total computed in acceptCacheSize. The value is 0, and no
     * other message handled by mHandler uses that code.
     */
    private static final int ACCEPT_CACHE_SIZE_FINISH = 0;
    /**
     * Message what code sent by the foreground check in checkStartAotoBackup. mHandler handles it
     * by passing the Boolean in obj to autoBackupHandler.
     */
    public static final int CHECK_APP_FORGROUND_FINISH = 212;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before initData sets their texts and visibility, and before
        // initListener attaches listeners. The receiver registered here is released in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_homepage);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();

        // A single-disk build checks for auto backup only when at least one card is already
        // counted online. A multi-disk build checks every time the activity is created.
        if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
            if (Constants.CARD > 0) {
                checkStartAotoBackup();
            }
        } else {
            checkStartAotoBackup();
        }

        // This value is read here but consumed in onResume, which runs after onCreate.
        model = getIntent().getStringExtra("model");
    }

    /**
     * Launch mode taken from the "model" extra. When it equals Constant.PARTITION_ADMIN_TYPE,
     * onResume counts one newly online disk and then clears the value.
     */
    private String model;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads from the new intent directly because getIntent() still returns the original one.
        // onResume runs next and sees the updated value.
        model = intent.getStringExtra("model");
        LogWD.writeMsg(this, 8, "model:" + model);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 从分区管理返回时，计入新上线的盘
        if (Constant.PARTITION_ADMIN_TYPE.equals(model)) {
            // Cleared first, so that later resumes without a new intent do not count the same disk
            // again.
            model = "";
            // Worked example: a CARD of 0 becomes 1 and marks card 0 online, and a CARD of 1
            // becomes 2 and marks card 1 online. Any higher count changes neither flag.
            Constants.CARD++;
            LogWD.writeMsg(this, 8, "第一次进入");

            if (Constants.CARD == 1) {
                Constants.CARD0_IS_ONLINE = true;
            } else if (Constants.CARD == 2) {
                Constants.CARD1_IS_ONLINE = true;
            }

            //如果是单盘的话，就走这里，做个判断
            if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
                checkStartAotoBackup();
            }
        }
        // Both refreshes run on every resume and finish asynchronously. Their results reach
        // mHandler as what 201 for disk usage and what 0 for cache size.
        acceptDeviceStroage();
        acceptCacheSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoadcastReceiverHandle in onCreate, which always assigns the field
        // before this point.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The shared permission helper reports the outcome through checkPermissionsFinish on this
        // activity.
        CheckAndRequestPermissionsInstance
            .getInstance()
            .onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        mTopBarView = (RelativeLayout) findViewById(R.id.app_top_bar);
        // These three views are looked up inside the top bar layout rather than in the whole
        // window.
        mOpenSlide = (ImageView) mTopBarView.findViewById(R.id.top_bar_left_img);
        mTopbarTitle = (TextView) mTopBarView.findViewById(R.id.top_bar_title);
        mTopbarRightIma = (ImageView) mTopBarView.findViewById(R.id.top_bar_right_img);
        // Views of the single-disk card, which is shown only when FunctionSwitch.MAX_DISK_NUMBER
        // is 1.
        mSingleDiskRl = (RelativeLayout) findViewById(R.id.homepage_main_single_rl);
        mSingleDiskTv = (TextView) findViewById(R.id.homepage_main_single_disk_name);
        mSingleDiskDosage = (TextView) findViewById(R.id.homepage_public_plate_accounted);
        mSingleDiskProgress = (ProgressBar) findViewById(R.id.homepage_main_single_progress);
        mSingleDiskUsed = (TextView) findViewById(R.id.homepage_main_single_used);
        mSingleDiskMax = (TextView) findViewById(R.id.homepage_main_single_unused);
        mSingleDiskRremove = (TextView) findViewById(R.id.homepage_main_single_remove);

        // Views of the two-disk layout: the public card and the encrypted card, each with a
        // circular progress indicator.
        mPublicPlateTv = (TextView) findViewById(R.id.homepage_public_plate_name);
        mEncryptedDiskTv = (TextView) findViewById(R.id.homepage_encrypted_disk_name);
        mPublicPlateRl = (RelativeLayout) findViewById(R.id.public_plate_rl);
        mEncryptedDiskRl = (RelativeLayout) findViewById(R.id.encrypted_disk_rl);
        mPublicPlateProgress = (CircleProgressBar) findViewById(R.id.homepage_public_plate_progress);
        mEncryptedDiskProgress = (CircleProgressBar) findViewById(R.id.homepage_encrypted_disk_progress);
        mPublicRemove = (TextView) findViewById(R.id.homepage_public_remove);
        mEncryptedRremove = (TextView) findViewById(R.id.homepage_encrypted_remove);
        mPublicPlateUsed = (TextView) findViewById(R.id.homepage_public_plate_used);
        mPublicPlateMax = (TextView) findViewById(R.id.homepage_public_plate_unused);
        mEncryptedDiskUsed = (TextView) findViewById(R.id.homepage_encrypted_disk_used);
        mEncryptedDiskMax = (TextView) findViewById(R.id.homepage_encrypted_disk_unused);

        // The main content area. Clicking it closes the sliding menu.
        mHomepageView = (RelativeLayout) findViewById(R.id.homepage_main_ll);

        // Rows of the sliding menu. Their titles are set here in initData and again in
        // changeLanguage.
        mSlidingMenu = (SlidingMenu) findViewById(R.id.slideLayout);
        mFingerprintManage = (RelativeLayout) findViewById(R.id.slide_layout_fingerprint_manage);
        mBackupSetting = (RelativeLayout) findViewById(R.id.slide_layout_backup_setting);
        mPartitionManage = (RelativeLayout) findViewById(R.id.slide_layout_partition_manage);
        mClearCache = (RelativeLayout) findViewById(R.id.slide_layout_clear_cache);
        mLanguage = (RelativeLayout) findViewById(R.id.slide_layout_language);
        mAbout = (RelativeLayout) findViewById(R.id.slide_layout_about);
        mPrivacyAgreement = (RelativeLayout) findViewById(R.id.slide_layout_privacy_agreement);
        mCloseSlide = (ImageView) findViewById(R.id.slide_layout_img);

        mSettingTv = (TextView) findViewById(R.id.slide_layout_title);
        mSettingManageTv = (TextView) findViewById(R.id.slide_layout_equipment_manage);
        mFingerprintManageTv = (TextView) findViewById(R.id.fingerprint_manage_title);
        mBackupSettingTv = (TextView) findViewById(R.id.backup_setting_title);
        mAppManageTv = (TextView) findViewById(R.id.slide_layout_application_manage);
        mClearCacheTv = (TextView) findViewById(R.id.clear_cache_title);
        mLanguageTv = (TextView) findViewById(R.id.language_title);
        mAboutTv = (TextView) findViewById(R.id.about_title);
        mPrivacyAgreementTv = (TextView) findViewById(R.id.privacy_agreement_title);
        mCacheUsage = (TextView) findViewById(R.id.clear_cache_dosage);
        mPartitionTv = (TextView) findViewById(R.id.partition_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.homepage_recyclerView);

    }

    /**
     * 赋值操作初始化
     */
    private void initData() {
        // Every text goes through Strings.getString with this context, so it follows the language
        // chosen inside the app. changeLanguage repeats the same assignments after a language
        // switch.
        mTopbarRightIma.setVisibility(View.VISIBLE);
        mOpenSlide.setImageResource(R.drawable.ic_open_menu_icon);
        mTopbarTitle.setText(Strings.getString(com.qualerex.ns108xalib.R.string.app_name, this));
        mPublicPlateTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));
        mEncryptedDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));
        mSettingTv.setText(Strings.getString(R.string.Slide_Menu_Setting, this));
        mSettingManageTv.setText(Strings.getString(R.string.Slide_Menu_equipment_manage, this));
        mFingerprintManageTv.setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));
        mBackupSettingTv.setText(Strings.getString(R.string.Slide_Menu_Backup_Setting, this));
        mAppManageTv.setText(Strings.getString(R.string.Slide_Menu_Application_Manage, this));
        mClearCacheTv.setText(Strings.getString(R.string.Slide_Menu_Clear_Cache, this));
        mLanguageTv.setText(Strings.getString(R.string.Slide_Menu_Language, this));
        mAboutTv.setText(Strings.getString(R.string.Slide_Menu_About, this));
        mPrivacyAgreementTv.setText(Strings.getString(R.string.Slide_Menu_Privacy_Agreement, this));
        mPublicRemove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mEncryptedRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mSingleDiskRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mPartitionTv.setText(Strings.getString(R.string.Slide_Menu_Partition_Manage, this));

        // One configured disk shows the single card and hides partition management. Otherwise both
        // the public and the encrypted cards are shown. In either layout the cards start in the
        // "no disk" state until a what 201 message reports real sizes.
        if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
            mSingleDiskRl.setVisibility(View.VISIBLE);
            mPartitionManage.setVisibility(View.GONE);
            mPublicPlateRl.setVisibility(View.GONE);
            mEncryptedDiskRl.setVisibility(View.GONE);

            SingleDiskIsOpen(false);

        } else {
            mPartitionManage.setVisibility(View.VISIBLE);
            mPublicPlateRl.setVisibility(View.VISIBLE);
            mEncryptedDiskRl.setVisibility(View.VISIBLE);
            mSingleDiskRl.setVisibility(View.GONE);

            mPublicPlateIsOpen(false);
            EncryptedDiskIsOpen(false);
        }

        initFunctionList();
        // The decoration is added only here. changeLanguage calls initFunctionList but not
        // initData, so the spacing is never stacked twice.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(20));
    }

    /**
     * 控件事件监听
     */
    private void initListener() {
        mPublicRemove.setOnClickListener(this);
        mEncryptedRremove.setOnClickListener(this);
        mOpenSlide.setOnClickListener(this);
        mHomepageView.setOnClickListener(this);
        mFingerprintManage.setOnClickListener(this);
        mBackupSetting.setOnClickListener(this);
        mPartitionManage.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mLanguage.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mPrivacyAgreement.setOnClickListener(this);
        mCloseSlide.setOnClickListener(this);
        mTopbarRightIma.setOnClickListener(this);
        mPublicPlateRl.setOnClickListener(this);
        mEncryptedDiskRl.setOnClickListener(this);
        mSingleDiskRl.setOnClickListener(this);
        mSingleDiskRremove.setOnClickListener(this);
    }

    /**
     * Builds a new adapter from addList on every call. It runs at creation and again in
     * changeLanguage, so the item titles are rebuilt in the current language.
     */
    private void initFunctionList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mFunctionAdapter = new FunctionAdapter(this, addList());
        mRecyclerView.setAdapter(mFunctionAdapter);
        mFunctionAdapter.setOnItemClickListener(this);
    }

    /**
     * The order of the items fixes the positions used by onItemClick: 0 files, 1 album, 2 the
     * Title4 entry (contacts), 3 the Title3 entry (auto backup), 4 restore. Positions and title
     * numbers therefore differ at 2 and 3.
     */
    private List<FunctionBean> addList() {
        List<FunctionBean> mList = new ArrayList<>();
        FunctionBean mFile = new FunctionBean();
        mFile.setImg(R.drawable.ic_storage_icon);
        mFile.setTitle(Strings.getString(R.string.Homepage_Function_List_Title1, this));
        mFile.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt1, this));
        mList.add(mFile);
        mFile = new FunctionBean();
        mFile.setImg(R.drawable.ic_album_icon);
        mFile.setTitle(Strings.getString(R.string.Homepage_Function_List_Title2, this));
        mFile.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt2, this));
        mList.add(mFile);

        mFile = new FunctionBean();
        mFile.setImg(R.drawable.ic_address_book_backup_icon);
        mFile.setTitle(Strings.getString(R.string.Homepage_Function_List_Title4, this));
        mFile.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt4, this));
        mList.add(mFile);

        mFile = new FunctionBean();
        mFile.setImg(R.drawable.ic_phone_backup_icon);
        mFile.setTitle(Strings.getString(R.string.Homepage_Function_List_Title3, this));
        mFile.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt3, this));
        mList.add(mFile);
        mFile = new FunctionBean();
        mFile.setImg(R.drawable.ic_phone_restore_icon);
        mFile.setTitle(Strings.getString(R.string.Homepage_Function_List_Title5, this));
        mFile.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt5, this));
        mList.add(mFile);


        return mList;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Ids that are not listed, such as the single card's usage
        // text, fall through with no action.
        switch (v.getId()) {
            case R.id.homepage_main_ll:
                mSlidingMenu.closeMenu();
                break;
            case R.id.homepage_main_single_rl:
            // The single card and the public card share one action. Both set the root mode to 0
            // before opening the file manager.
            case R.id.public_plate_rl:// 公共盘点击
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
                MainFrameHandleInstance.getInstance().showFileManagerActivity(this);
                break;
            case R.id.homepage_main_single_remove:
            case R.id.homepage_public_remove: // 公共盘移除按钮
                // The confirmation dialog is created once and reused, and its tag records which
                // disk it concerns: 0 for the public or single disk, 1 for the encrypted one. The
                // dialog holds mHandler, whose case 2200 passes an int from obj to safeDisk.
                if (generalDialog == null) {
                    generalDialog = new GeneralDialog(FingerprintHomepageActivity.this, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                    generalDialog.setCanceledOnTouchOutside(false);
                }
                generalDialog.setTag(0);
                generalDialog.show();
                break;
            case R.id.encrypted_disk_rl:// 加密盘点击
                // The encrypted card opens only while its remove button is visible, that is, after
                // EncryptedDiskIsOpen(true) was last applied.
                if (mEncryptedRremove.getVisibility() == View.VISIBLE) {
                    DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
                    MainFrameHandleInstance.getInstance().showFileManagerActivity(this);
                }
                break;
            case R.id.homepage_encrypted_remove: // 加密盘移除按钮
                if (generalDialog == null) {
                    generalDialog = new GeneralDialog(FingerprintHomepageActivity.this, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                    generalDialog.setCanceledOnTouchOutside(false);
                }
                generalDialog.setTag(1);
                generalDialog.show();
                break;

            case R.id.top_bar_left_img:
                mSlidingMenu.openMenu();
                break;
            case R.id.top_bar_right_img:
                MainFrameHandleInstance.getInstance().showUploadSelectTypeActivity(this);
                break;
            case R.id.slide_layout_img:
                mSlidingMenu.closeMenu();
                break;
            case R.id.slide_layout_fingerprint_manage:
                // pdAuthentication queries the device on this worker thread. Any dialog or toast
                // it needs goes through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pdAuthentication();
                    }
                }).start();
                break;
            case R.id.slide_layout_partition_manage: {

                Intent intent = new Intent();

                // If the user has not already passed verification, PARTION_TAG is stored in the
                // shared LOGIN_SUSS_RETURN and the fingerprint validation screen opens instead of
                // partition management.
                if (isLogin()) {// 判断是否已经通过指纹或密码验证。有则进入下一步，无则先进入验证界面
                    intent.setClass(this, PartitionActivity.class);
                } else {
                    FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.PARTION_TAG;
                    intent.setClass(this, FingerPrintValidationActivity.class);
                }

                startActivity(intent);
                break;
            }
            case R.id.slide_layout_backup_setting:
                MainFrameHandleInstance.getInstance().showBackupDataSettingActivity(this);
                break;
            case R.id.slide_layout_clear_cache:
                MainFrameHandleInstance.getInstance().showWsClearCacheCVActivity(this);
                break;
            case R.id.slide_layout_language:
                MainFrameHandleInstance.getInstance().showLanguageActivity(this);
                break;
            case R.id.slide_layout_about:
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this);
                break;
            case R.id.slide_layout_privacy_agreement:
                MainFrameHandleInstance.getInstance().showWsPrivacyActivity(this);
                break;

        }
    }


    @Override
    public void onItemClick(int position) {
        // The whole function list does nothing while no card is counted online.
        if (Constants.CARD != 0) {
            switch (position) {
                case 0: //文件夹管理
                    DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
                    MainFrameHandleInstance.getInstance().showFileManagerActivity(this);
                    break;
                case 1: //相册备份
                    MainFrameHandleInstance.getInstance().showAlbumBackupActivity(this);
                    break;
                case 2: //通讯录备份
                    // Uses request code 120. If the permissions are granted,
                    // checkPermissionsFinish opens contacts backup.
                    CheckAndRequestPermissionsInstance.getInstance()
                        .requestPermisssion(this, 120, this);
                    break;
                case 3: //自动备份
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(this, false);
                    break;
                case 4:
                    // This is the last case, so it needs no break.
                    MainFrameHandleInstance.getInstance().showRestoreActivity(this);
            }
        }
    }

    @Override
    public void checkPermissionsFinish(boolean isSuccess, int type) {
        if (isSuccess) {
            MainFrameHandleInstance.getInstance().showContactsBackupActivity(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the sliding menu when it is open, and otherwise shows the exit dialog. In
        // both cases the key is consumed by returning true, and every other key goes to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mSlidingMenu.getIsOpen()) {
                    mSlidingMenu.closeMenu();
                } else {
                    AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                    appExitDialog.setCanceledOnTouchOutside(false);
                    appExitDialog.show();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Runs on a worker thread started from onClick. A checkHasPd result of 1 routes to fingerprint
     * management or to a verification screen, 0 shows a prompt in single-disk builds only, and any
     * other value shows an error toast.
     */
    private void pdAuthentication() {

        Intent intent = new Intent();
        int flag = FingerprintIdentify.getInstance().checkHasPd();
        if (flag == 1) { // 有PD
            if (isLogin()) {// 判断是否已经通过指纹或密码验证。有则进入下一步，无则先进入验证界面

                LogWD.writeMsg(this, 8, "跳转指纹管理 ");
                intent.setClass(this, FingerPrintManageActivity.class);
            } else {
                // Stores LOGIN_TAG in the shared LOGIN_SUSS_RETURN before a verification screen
                // opens. hasFingerprint then chooses between the fingerprint screen and the
                // password screen.
                FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.LOGIN_TAG;
                if (hasFingerprint()) {
                    LogWD.writeMsg(this, 8, "跳转指纹验证 ");
                    intent.setClass(FingerprintHomepageActivity.this, FingerPrintValidationActivity.class);
                } else {
                    LogWD.writeMsg(this, 8, "跳转密码验证 ");
                    intent.setClass(FingerprintHomepageActivity.this, PdValidationActivity.class);
                }
            }
            startActivity(intent);
        } else if (flag == 0) { // 无PD 提示弹窗
            // A multi-disk build takes no action when no password exists.
            if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
                FingerprintHomepageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This local dialog hides the generalDialog field and reports through
                        // btHandler, whose case 2200 opens the admin password setup screen.
                        GeneralDialog generalDialog = new GeneralDialog(FingerprintHomepageActivity.this, R.style.wdDialog, btHandler, R.string.App_Title_Encryption);
                        generalDialog.show();
                    }
                });
            }

        } else {//密码验证失败
            FingerprintHomepageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilTools.showToast(FingerprintHomepageActivity.this, "密码验证出现错误");
                }
            });
        }

    }

    /**
     * Created during field initialisation on the main thread, so it uses the main looper, which
     * makes it the channel for worker results that must touch views. It overrides dispatchMessage,
     * so every message is handled here directly, whether or not it carries a callback.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {

                case ACCEPT_CACHE_SIZE_FINISH: { //获取缓存大小
                    String cacheUsage = (String) msg.obj;
                    mCacheUsage.setText(cacheUsage);
                    break;
                }
                // Opens the auto backup screen with true. This handler is the one passed to
                // AutoBackupDialog in autoBackupHandler.
                case 200:
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(FingerprintHomepageActivity.this, true);

                    break;
                case 201:
                    //重新获取设备磁盘空间大小
                    reflashDecviceDisk(msg);
                    break;
                case 2200:
                    // obj must hold an Integer, because the cast unboxes it. A null would throw
                    // here.
                    int diskCode = (int) msg.obj;
                    safeDisk(diskCode);
                    break;
                case CHECK_APP_FORGROUND_FINISH:
                    // obj is the Boolean that the checkStartAotoBackup task packed into the
                    // message.
                    autoBackupHandler((boolean) msg.obj);
                    break;


            }
        }


    };


    /**
     * Used only by the password prompt in pdAuthentication. Unlike mHandler it overrides
     * handleMessage, so the normal Handler dispatch applies.
     */
    private Handler btHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 2200://重设密码
                    Intent intent = new Intent();
                    intent.setClass(FingerprintHomepageActivity.this, SettingAdminPwActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };


    /**
     * Passing true only reveals the used figure and the remove button and darkens the text. The
     * caller sets the sizes and progress afterwards. Passing false resets the card to the
     * localized "no disk" text with zero progress.
     */
    private void mPublicPlateIsOpen(boolean isOpen) {
        if (isOpen) {
            mPublicRemove.setVisibility(View.VISIBLE);
            mPublicPlateUsed.setVisibility(View.VISIBLE);
            mPublicPlateMax.setTextColor(getResources().getColor(R.color.appblack));
        } else {
            mPublicRemove.setVisibility(View.GONE);
            mPublicPlateUsed.setVisibility(View.GONE);
            mPublicPlateMax.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mPublicPlateMax.setTextColor(getResources().getColor(R.color.apptextblack2));
            mPublicPlateProgress.setProgress(0);
        }
    }

    /**
     * Same open and closed handling as the public card, applied to the encrypted card's views.
     */
    private void EncryptedDiskIsOpen(boolean isOpen) {
        if (isOpen) {
            mEncryptedRremove.setVisibility(View.VISIBLE);
            mEncryptedDiskUsed.setVisibility(View.VISIBLE);
            mEncryptedDiskMax.setTextColor(getResources().getColor(R.color.appblack));
        } else {
            mEncryptedRremove.setVisibility(View.GONE);
            mEncryptedDiskUsed.setVisibility(View.GONE);
            mEncryptedDiskMax.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mEncryptedDiskMax.setTextColor(getResources().getColor(R.color.apptextblack2));
            mEncryptedDiskProgress.setProgress(0);
        }
    }

    /**
     * Also sets the single card's title. When open, isHavaPd decides between the encrypted name
     * and the public name, and when closed the title shows "no disk".
     */
    private void SingleDiskIsOpen(boolean isOpen) {
        if (isOpen) {
            mSingleDiskRremove.setVisibility(View.VISIBLE);
            mSingleDiskUsed.setVisibility(View.VISIBLE);
            mSingleDiskMax.setTextColor(getResources().getColor(R.color.appblack));
            if (isHavaPd()) {//如果为加密项目
                mSingleDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));
            } else {
                mSingleDiskTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));
            }

        } else {
            mSingleDiskRremove.setVisibility(View.GONE);
            mSingleDiskUsed.setVisibility(View.GONE);
            mSingleDiskMax.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mSingleDiskTv.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mSingleDiskMax.setTextColor(getResources().getColor(R.color.apptextblack2));
            mSingleDiskProgress.setProgress(0);
        }
    }


    // 获取设备存储
    public void acceptDeviceStroage() {
        AcceptDeviceStorageHandler acceptDeviceStorageHandler = new AcceptDeviceStorageHandler(mHandler);
        acceptDeviceStorageHandler.acceptDeviceStroage();
    }

    /**
     * 重新获取磁盘大小
     */
    private void reflashDecviceDisk(Message msg) {
        int deviceCardIndex = msg.arg2;
        int errorCode = msg.arg1;
        UsbDiskInfo usbDiskInfo = (UsbDiskInfo) msg.obj;
        if (deviceCardIndex == 0) {

            if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
                setSingleDiskDiskValue(errorCode, usbDiskInfo);
            } else {
                setStorageDiskValue(errorCode, usbDiskInfo);
            }

        } else {
            setStorageDiskValue2(errorCode, usbDiskInfo);
        }
    }


    @SuppressLint("SetTextI18n")
    private void setStorageDiskValue(int errorCode, UsbDiskInfo usbDiskInfo) {

        try {
            mPublicPlateIsOpen(true);
            if (errorCode == 0) {
                String usedStorage = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
                String totalStorage = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
                LogWD.writeMsg(this, 64, "公共盘已用:" + usedStorage + "  公共盘总量:" + totalStorage);
                // Casting to float first avoids integer division. Worked example: used 30 and
                // total 120 give 0.25 × 100 = 25.0, and the cast to int sets a progress of 25.
                float usedRoundDecimal = (float) usbDiskInfo.getDiskUsedSize() / usbDiskInfo.getDiskAllSize() * 100;
                mPublicPlateProgress.setProgress((int) usedRoundDecimal);
                mPublicPlateUsed.setText(usedStorage);
                mPublicPlateMax.setText(totalStorage);
            } else {
                mPublicPlateProgress.setProgress(0);
                mPublicPlateUsed.setText("0");
                mPublicPlateMax.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }

    }

    @SuppressLint("SetTextI18n")
    private void setStorageDiskValue2(int errorCode, UsbDiskInfo usbDiskInfo) {
        try {
            EncryptedDiskIsOpen(true);
            if (errorCode == 0) {
                String usedStorage = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
                String totalStorage = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
                LogWD.writeMsg(this, 64, "加密盘已用:" + usedStorage + "  加密盘总量:" + totalStorage);
                float usedRoundDecimal = (float) usbDiskInfo.getDiskUsedSize() / usbDiskInfo.getDiskAllSize() * 100;
                mEncryptedDiskProgress.setProgress((int) usedRoundDecimal);
                mEncryptedDiskUsed.setText(usedStorage);
                mEncryptedDiskMax.setText(totalStorage);
            } else {
                mEncryptedDiskUsed.setText("0");
                mEncryptedDiskMax.setText("0");
                mEncryptedDiskProgress.setProgress(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }

    }

    @SuppressLint("SetTextI18n")
    private void setSingleDiskDiskValue(int errorCode, UsbDiskInfo usbDiskInfo) {
        try {
            SingleDiskIsOpen(true);
            if (errorCode == 0) {
                String usedStorage = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
                String totalStorage = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
                LogWD.writeMsg(this, 64, "加密单盘已用:" + usbDiskInfo.getDiskUsedSize() + "  加密单盘总量: " + usbDiskInfo.getDiskAllSize());
                mSingleDiskUsed.setText(usedStorage);
                mSingleDiskMax.setText("/" + totalStorage);

                float usedRoundDecimal = (float) usbDiskInfo.getDiskUsedSize() / usbDiskInfo.getDiskAllSize() * 100;

                mSingleDiskProgress.setProgress((int) usedRoundDecimal);
                // The cast truncates, so 67.9 becomes the label "67%" and a progress of 67.
                mSingleDiskDosage.setText((int) usedRoundDecimal + "%");
            } else {
                mSingleDiskProgress.setProgress(0);
                mSingleDiskUsed.setText("0");
                mSingleDiskMax.setText("/0");
                mSingleDiskDosage.setText("0%");
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }


    // 点击安全移除按钮触发的事件，在子线程中执行
    private void safeDisk(final int tag) {
        LogWD.writeMsg(this, 64, "safeDisk");
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Example: with both disks online, removing tag 1 takes CARD from 2 to 1 and
                // clears CARD1_IS_ONLINE.
                Constants.CARD--;
                if (tag == 0)
                    Constants.CARD0_IS_ONLINE = false;
                else if (tag == 1)
                    Constants.CARD1_IS_ONLINE = false;
                LogWD.writeMsg(this, 64, "safeDisk mPlateCardValue： " + tag);


                MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();// 发送移除广播
                UStorageDeviceCommandAPI.getInstance().stopFileSystem(tag);
            }
        };
        thread.start();

    }


    // 获取缓存文件夹的大小
    private void acceptCacheSize() {
        // Adds up the lengths of the direct children of the thumbnail, original-image and
        // temporary download folders, without descending into subfolders. listFiles returns null
        // for a missing folder, and that folder is skipped. The formatted total is posted as
        // ACCEPT_CACHE_SIZE_FINISH so that the text is set on the main thread.
        Thread mThread = new Thread() {

            @Override
            public void run() {
                long cacheSize = 0;
                // 缩略图缓存
                File file = new File(AppPathInfo.getThumbCachePath());
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File tempFile : files) {
                        cacheSize += tempFile.length();
                    }
                }
                // 原图缓存
                file = new File(AppPathInfo.getOriginalCachePath());
                files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File tempFile : files) {
                        cacheSize += tempFile.length();
                    }
                }
                // 临时目录缓存
                file = new File(AppPathInfo.getTempTransferDownloadPath());
                files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File tempFile : files) {
                        cacheSize += tempFile.length();
                    }
                }

                String cacheUsage = UtilTools.FormetFileSize("" + cacheSize);
                Message msg = Message.obtain();
                msg.what = ACCEPT_CACHE_SIZE_FINISH;
                msg.obj = cacheUsage;
                mHandler.sendMessage(msg);
            }
        };
        mThread.start();
    }


    /**
     * Does nothing unless the AUTO_BACKUP preference is true, and the default is false. The
     * foreground check runs on the shared pool, and its result returns as
     * CHECK_APP_FORGROUND_FINISH.
     */
    private void checkStartAotoBackup() {
        SpUtils spUtils = new SpUtils(this);
        boolean autoBackup = (boolean) spUtils.getBoolean(Constant.AUTO_BACKUP, false);
        LogWD.writeMsg(this, 512, "autoBackup：" + autoBackup);
        if (autoBackup) {
            ThreadManager.getThreadPollProxy().execute(new Runnable() {

                @Override
                public void run() {
                    boolean isRun = UtilTools.isAppForeground(FingerprintHomepageActivity.this);// 检查app是否处于前台
                    Message msg = Message.obtain();
                    msg.obj = isRun;
                    msg.what = CHECK_APP_FORGROUND_FINISH;
                    mHandler.sendMessage(msg);

                }
            });
        }


    }


    private void autoBackupHandler(boolean foreground) {
        // The auto backup dialog appears only while the app is in the foreground. It receives
        // mHandler, so its messages are handled by this activity.
        if (foreground) {
            AutoBackupDialog mAutoBackupDialog = new AutoBackupDialog(this, mHandler);
            mAutoBackupDialog.setCanceledOnTouchOutside(false);
            mAutoBackupDialog.show();
        }
    }


    /**
     * 注册设备离线广播
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Receives only these action strings. Three of them, the album and disk error notifications,
     * are accepted but ignored in onReceive.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        mIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mIntentFilter.addAction("CARD_INSEART_NOTIFY");
        mIntentFilter.addAction("CARD_PULLOUT_NOTIFY");
        mIntentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        mIntentFilter.addAction("ALBUM_REFLASH_NOTIFY");
        mIntentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, mIntentFilter);
    }


    /**
     * Reapplies every localized text after a language switch. The disk cards are reset through
     * their open and closed helpers because the closed state carries its own localized "no disk"
     * text.
     */
    private void changeLanguage() {
        mTopbarTitle.setText(Strings.getString(com.qualerex.ns108xalib.R.string.app_name, this));
        if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
            // Single-disk case: a CARD of 0 shows the closed card, and any other count shows it
            // open with a freshly chosen title.
            if (Constants.CARD == 0)
                SingleDiskIsOpen(false);
            else
                SingleDiskIsOpen(true);
        } else {
            // Multi-disk case: a CARD of 0 closes the public card, a CARD of 1 closes the
            // encrypted card, and any other count leaves both as they are.
            if (Constants.CARD == 0)//公共盘离线
                mPublicPlateIsOpen(false);
            else if (Constants.CARD == 1)//加密盘离线
                EncryptedDiskIsOpen(false);
            mPublicPlateTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));
            mEncryptedDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));
        }

        mSettingTv.setText(Strings.getString(R.string.Slide_Menu_Setting, this));
        mSettingManageTv.setText(Strings.getString(R.string.Slide_Menu_equipment_manage, this));
        mFingerprintManageTv.setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));
        mBackupSettingTv.setText(Strings.getString(R.string.Slide_Menu_Backup_Setting, this));
        mAppManageTv.setText(Strings.getString(R.string.Slide_Menu_Application_Manage, this));
        mClearCacheTv.setText(Strings.getString(R.string.Slide_Menu_Clear_Cache, this));
        mLanguageTv.setText(Strings.getString(R.string.Slide_Menu_Language, this));
        mAboutTv.setText(Strings.getString(R.string.Slide_Menu_About, this));
        mPrivacyAgreementTv.setText(Strings.getString(R.string.Slide_Menu_Privacy_Agreement, this));
        mPublicRemove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mEncryptedRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mSingleDiskRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mPartitionTv.setText(Strings.getString(R.string.Slide_Menu_Partition_Manage, this));

        // The list views are cleared and the adapter is rebuilt, so the item titles come from
        // addList in the new language.
        mRecyclerView.removeAllViews();
        mFunctionAdapter = null;
        initFunctionList();
        // Dropping the dialog makes the next remove click build a new one with the new language's
        // text.
        generalDialog = null;

    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may update views
     * directly.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @SuppressWarnings({"deprecation"})
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {
                case "ALBUM_REFLASH_NOTIFY":

                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":

                    break;

                case "DEVICE_DISK_ERROR_NOTIFY":

                    break;
                case "LANGUAGE_CHANGE_NOTIFY": {
                    changeLanguage();
                    break;
                }

                case "DEVICE_OFFLINE_NOTIFY": {
                    // On device loss, stops pending phone backup fetching and closes this screen
                    // unless it is already closing.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if (!FingerprintHomepageActivity.this.isDestroyed() && !FingerprintHomepageActivity.this.isFinishing())
                        FingerprintHomepageActivity.this.finish();
                    break;
                }
                case "CARD_INSEART_NOTIFY":
                    // In single-disk builds, an insert also triggers the auto backup check. Disk
                    // usage is refreshed in every build.
                    if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
                        checkStartAotoBackup();//检查自动备份，有则执行
                    }
                    acceptDeviceStroage();
                    break;

                case "CARD_PULLOUT_NOTIFY": {

                    // One disk remains. If card 0 is still flagged online, the encrypted card is
                    // closed, or else if card 1 is online the public card is closed. Then the
                    // remaining disk's usage is refreshed.
                    if (Constants.CARD == 1) {
                        if (Constants.CARD0_IS_ONLINE) {
                            EncryptedDiskIsOpen(false);
                        } else if (Constants.CARD1_IS_ONLINE) {
                            mPublicPlateIsOpen(false);
                        }

                        acceptDeviceStroage();
                    } else if (Constants.CARD == 0) {
                        // 所有盘均已移除，回到初始界面
                        if (!FingerprintHomepageActivity.this.isDestroyed() && !FingerprintHomepageActivity.this.isFinishing()) {
                            // With no disk left, the app returns to InitFrameActivity with an
                            // "exit" extra of 1, and this screen finishes. Any other count is
                            // ignored.
                            Intent intent1 = new Intent();
                            intent1.setClass(FingerprintHomepageActivity.this, InitFrameActivity.class);
                            intent1.putExtra("exit", 1);
                            startActivity(intent1);
                            finish();
                        }
                    }
                    break;
                }
            }
        }

    }
}
