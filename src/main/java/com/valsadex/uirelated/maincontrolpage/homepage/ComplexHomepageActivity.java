/*
 * Hosts a four-tab bottom bar over a view pager of four HomePageFragment pages, indexed 0 to 3,
 * and routes back presses, edit-mode changes and file navigation to the file-manager view held by
 * the second page. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * turns language, offline, card insert and pull-out, album and disk-error notices into calls on
 * the pages' views or into dialogs. Auto-backup starts with checkStartAotoBackup, which reads a
 * saved preference and the card count, then checks app foreground state on a pool thread and posts
 * the result to mHandler, which shows a dialog or starts an activity with a notification. Static
 * flags in Constant, Constants and FunctionSwitch are read and written here and shared with other
 * code.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.AutoBackupDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupView;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.functionview.filemanager.complexmainpage.ComplexMainView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.ViewPagerAdapter;
import com.valsadex.uirelated.maincontrolpage.homepage.fragment.HomePageFragment;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralContentDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.ListenerWiFiDeviceDisk;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so a single onClick serves all four tab containers, told apart
 * by view id.
 */
public class ComplexHomepageActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mRadioGroup;
    private LinearLayout mRadioFirst;
    private TextView mRadioFirstText;
    private LinearLayout mRadioSecond;
    private TextView mRadioSecondText;
    private LinearLayout mRadioThird;
    private TextView mRadioThirdText;
    private TextView mRadioThirdNumText;
    private LinearLayout mRadioFourth;
    private TextView mRadioFourthText;
    /**
     * Its current item is set by onClick and the goto methods, and it is read in onKeyDown;
     * indices 0 to 3 match the fragment numbers given in setContentViewData.
     */
    private NoScrollViewPager mViewPager;
    /**
     * Filled once in setContentViewData; the order of the list defines the pager indices that
     * every setCurrentItem call here relies on.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * The second page is asked for its FileManagerView, the first for its ComplexMainView and the
     * third for its CameraBackupView; each getter may return null before the page builds its view,
     * so callers check for null.
     */
    private HomePageFragment mFirstFragment;
    private HomePageFragment mSecondFragment;
    private HomePageFragment mThirdFragment;
    private HomePageFragment mFourthFragment;

    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Set only in editModeChange, and only when the file-manager view exists; while true, the back
     * key leaves edit mode instead of navigating.
     */
    private boolean mIsEditMode;

    /**
     * Read from the launch intent's "model" extra; it is consumed by the first onResume and then
     * cleared.
     */
    private String model;
    private boolean mIsAcceptStorage = false;

    /**
     * Message codes for mHandler: 212 is posted by the pool thread in checkStartAotoBackup, and
     * 213 and 214 are posted by the receiver on card events.
     */
    public static final int CHECK_APP_FORGROUND_FINISH = 212;
    public static final int CARD_INSEART_NNOTICE = 213;
    public static final int CARD_PULLOUT_NNOTICE = 214;

    /**
     * Created when the activity is constructed, so it runs on the main looper; dispatchMessage is
     * overridden, so every message comes straight here. It is also passed to the dialogs, so they
     * can post codes back; codes 200, 210 and 2202 are not sent by this class.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case CHECK_APP_FORGROUND_FINISH:
                    // obj is the boxed Boolean that the pool thread set from
                    // UtilTools.isAppForeground.
                    autoBackupHandler((Boolean) msg.obj);
                    break;
                case 200:
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(ComplexHomepageActivity.this, true);
                    break;
                case 210:
                    resetDevice();
                    break;
                case CARD_INSEART_NNOTICE:
                    // When Constant.SHOW_CARD_STATUS is false, the message is taken and nothing is
                    // shown.
                    if(Constant.SHOW_CARD_STATUS) {
                        LogWD.writeMsg(this, 4, "卡显示状态显示");
                        UtilTools.showToast(ComplexHomepageActivity.this, Strings.getString(R.string.Camera_Card_Notify_Status_Add, ComplexHomepageActivity.this));
                    }
                    break;
                case CARD_PULLOUT_NNOTICE:
                    if(Constant.SHOW_CARD_STATUS) {
                        LogWD.writeMsg(this, 4, "卡显示状态显示");
                        UtilTools.showToast(ComplexHomepageActivity.this,Strings.getString(R.string.Camera_Card_Notify_Status_Remove, ComplexHomepageActivity.this));
                    }
                    break;
                case 2202:
                    startCheck();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views; initData builds the pages before
        // initListener makes the tabs clickable, so onClick never sees null fragments.
        setContentView(R.layout.activity_complex_hompage);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
        Intent intent = getIntent();
        model = intent.getStringExtra("model");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // EXISTS is set true on resume and on a new intent, and set false only in onDestroy.
        Constant.EXISTS = true;
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // A launch with model equal to PARTITION_ADMIN_TYPE adds one to the shared card count and
        // marks card 1 online, for example CARD 0 becomes 1; clearing model keeps later resumes
        // from adding again.
        if (com.valsadex.uirelated.otherabout.valsadexUtil.Constant.PARTITION_ADMIN_TYPE.equals(model)) {
            Constants.CARD++;
            Constants.CARD1_IS_ONLINE = true;
            model ="";
        }
        if (mIsAcceptStorage) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsAcceptStorage = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Constant.EXISTS = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; other keys go to the superclass.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled in this order: leave edit mode; otherwise pop one level in the
                // file page; otherwise ask to exit.
                if(mIsEditMode) {
                    cancelEditMode();
                }else {
                    int nNumHomePageFragmentByTop = mViewPager.getCurrentItem();
                    FileManagerView mFileManagerView1 = mSecondFragment.getmFileManagerView();
                    // A pop happens only on page 1 in all mode with more than one stacked content
                    // view. With a stack of 2, one back press pops to 1, and the next shows the
                    // exit dialog.
                    if (nNumHomePageFragmentByTop == 1 && mFileManagerView1 != null &&
                        mFileManagerView1.viewIsAllMode() && mFileManagerView1.getmShowContentViewList().size()>1) {
                        mFileManagerView1.popShowContentView();
                    } else {
                        AppExitDialog appExitDialog = new AppExitDialog(ComplexHomepageActivity.this,R.style.wdDialog);
                        appExitDialog.setCanceledOnTouchOutside(false);
                        appExitDialog.show();
                    }
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in registerBoadcastReceiverHandle, called from onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
        // Stops the disk listener that initData starts for device type 1.
        ListenerWiFiDeviceDisk.getInstance().setmIsContinue(false);
        Constant.EXISTS = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the shared permission helper, together with this activity.
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    private void initView() {
        mRadioGroup = (LinearLayout) findViewById(R.id.app_homepage_bottombar);
        mRadioFirst = (LinearLayout) findViewById(R.id.app_homepage_Main);
        mRadioFirstText = (TextView) findViewById(R.id.app_homepage_Main_text);
        mRadioSecond = (LinearLayout) findViewById(R.id.app_homepage_file);
        mRadioSecondText = (TextView) findViewById(R.id.app_homepage_file_text);
        mRadioThird = (LinearLayout) findViewById(R.id.app_homepage_camera_album);
        mRadioThirdText = (TextView) findViewById(R.id.app_homepage_camera_album_text);
        mRadioThirdNumText = (TextView) findViewById(R.id.app_homepage_camera_album_num);
        mRadioFourth = (LinearLayout) findViewById(R.id.app_homepage_setting);
        mRadioFourthText = (TextView) findViewById(R.id.app_homepage_setting_text);
        mViewPager = (NoScrollViewPager) findViewById(R.id.app_homepage_viewpager);
    }

    private void initData() {
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_Main, this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_File, this));
        mRadioThirdText.setText(Strings.getString(R.string.App_Homepage_Label_Album, this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label, this));
        // The first tab is marked selected to match the pager's initial page 0.
        mRadioFirst.setSelected(true);

        setContentViewData();

        // The prompt runs only if neither card is flagged in error and the static flag is not yet
        // set. The flag is set before the check, so startCheck skips later even if
        // checkStartAotoBackup returns early.
        if (!FunctionSwitch.card0IsError && !FunctionSwitch.card1IsError && !FunctionSwitch.isShowStartAotoBackup) {
            FunctionSwitch.isShowStartAotoBackup = true;
            checkStartAotoBackup();
        }

        // Device type 1 starts the disk listener and requests disk and plug counts; onDestroy
        // stops it.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
            ListenerWiFiDeviceDisk.getInstance().setmIsContinue(true);
            ListenerWiFiDeviceDisk.getInstance().sendGetListenDiskInfoDiskAndPlugCountInfo();
        }
    }

    private void checkStartAotoBackup() {
        SpUtils spUtils = new SpUtils(this);
        // If the preference was never saved, it defaults to true, so auto-backup is on.
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP, true);
        LogWD.writeMsg(this, 512, "autoBackup：" + autoBackup);
        if (autoBackup) {
            // Device type 2 with no card (CARD of 0 or less) skips the foreground check entirely.
            if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0) {
                return;
            }

            // The foreground check runs on a pool thread; its result goes back through mHandler,
            // so the dialog or activity starts on the main thread.
            ThreadManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    boolean foreground = UtilTools.isAppForeground(ComplexHomepageActivity.this);
                    Message m = Message.obtain();
                    m.obj = foreground;
                    m.what = CHECK_APP_FORGROUND_FINISH;
                    mHandler.sendMessage(m);
                }
            });
        }
    }

    /**
     * Kept so the offline notice can cancel its timer and dismiss it.
     */
    private AutoBackupDialog mAutoBackupDialog;
    private void autoBackupHandler(boolean foreground) {
        // In the foreground, the user gets a dialog wired to mHandler. Otherwise the auto-backup
        // activity starts at once and a notification is posted that targets this activity class.
        if (foreground) {
            mAutoBackupDialog = new AutoBackupDialog(this, mHandler);
            mAutoBackupDialog.setCanceledOnTouchOutside(false);
            mAutoBackupDialog.show();
        } else {
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(this, true);
            UtilTools.sendNotification(this, ComplexHomepageActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Step_Transfer, this));
        }
    }

    private void setContentViewData() {
        // Each page gets its index 0 to 3, and the add order below must keep the same order for
        // the pager indices to match.
        mFirstFragment = new HomePageFragment();
        mFirstFragment.setmNnumFragment(0);
        mSecondFragment = new HomePageFragment();
        mSecondFragment.setmNnumFragment(1);
        mThirdFragment = new HomePageFragment();
        mThirdFragment.setmNnumFragment(2);
        mFourthFragment = new HomePageFragment();
        mFourthFragment.setmNnumFragment(3);

        mFragments.add(mFirstFragment);
        mFragments.add(mSecondFragment);
        mFragments.add(mThirdFragment);
        mFragments.add(mFourthFragment);

        // Removes fragments the support FragmentManager already holds, such as ones restored
        // during super.onCreate, before the new adapter is attached. Each removal is its own
        // asynchronous commit.
        clearFragment();
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    private void clearFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    private void initListener() {
        mRadioFirst.setOnClickListener(this);
        mRadioSecond.setOnClickListener(this);
        mRadioThird.setOnClickListener(this);
        mRadioFourth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While AlbumListShowView.mIsBackupAlbum is true, every tab click is ignored.
        if (!AlbumListShowView.mIsBackupAlbum) {
            switch(v.getId()) {
                case R.id.app_homepage_Main:
                    mViewPager.setCurrentItem(0);
                    // Tapping the main tab also refreshes the first page, even when it is already
                    // shown.
                    mFirstFragment.reflashPage2Do();
                    setButtonIsSelect(true, false, false, false);
                    break;
                case R.id.app_homepage_file:
                    // For device type 2 with no card, the file and album tabs do nothing.
                    if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0) {
                        return;
                    }
                    // -1 matches none of the type branches, so the page changes without changing
                    // the file filter.
                    gotoSecondFragment(-1);
                    break;
                case R.id.app_homepage_camera_album:
                    /**
                     * 相机相册
                     */
                    if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0) {
                        return;
                    }
                    gotoThirdFragment();
                    break;
                case R.id.app_homepage_setting:
                    mViewPager.setCurrentItem(3);
                    setButtonIsSelect(false, false, false, true);
                    break;
                default:
                    break;
            }
        }
    }

    public void gotoThirdFragment() {
        mViewPager.setCurrentItem(2);
        setButtonIsSelect(false, false, true, false);
    }
    /**
     * Type 0 to 4 selects photo, video, audio, document or all, and 4 also reloads the list; other
     * values keep the current filter. Without a file-manager view, only the page and tab change.
     */
    public void gotoSecondFragment(int type) {
        FileManagerView mFileManagerView1 = mSecondFragment.getmFileManagerView();
        if (mFileManagerView1 != null) {

            if (type == 0) {
                mFileManagerView1.changeDataShow(FileManagerView.PHOTO);
            } else if (type == 1) {
                mFileManagerView1.changeDataShow(FileManagerView.VIDEO);
            } else if (type == 2) {
                mFileManagerView1.changeDataShow(FileManagerView.AUDIO);
            } else  if (type == 3) {
                mFileManagerView1.changeDataShow(FileManagerView.DOCMENT);
            } else if (type == 4) {
                mFileManagerView1.changeDataShow(FileManagerView.ALL);
                mFileManagerView1.reflashFilelist2CardInsertOrPullout();
            }
        }
        mViewPager.setCurrentItem(1);
        setButtonIsSelect(false, true, false, false);
    }
    /**
     * Passes the node to the file-manager view with true, then shows the file page; if that view
     * is not built yet, only the page changes.
     */
    public void gotoSecondFragmentItem(FileNode i4Node) {
        FileManagerView mFileManagerView1 = mSecondFragment.getmFileManagerView();
        if (mFileManagerView1 != null) {
            mFileManagerView1.itemPositionHandler(i4Node, true);
        }
        mViewPager.setCurrentItem(1);
        setButtonIsSelect(false, true, false, false);
    }

    /**
     * Every caller passes exactly one true, so exactly one tab is marked selected.
     */
    private void setButtonIsSelect(boolean firstIsSelect, boolean secondIsSelect, boolean thirdIsSelect,boolean fourthIsSelect){
        mRadioFirst.setSelected(firstIsSelect);
        mRadioSecond.setSelected(secondIsSelect);
        mRadioThird.setSelected(thirdIsSelect);
        mRadioFourth.setSelected(fourthIsSelect);
    }

    /**
     * Edit mode hides the bottom bar and the top-bar text toggles with it. If the file-manager
     * view is null, nothing changes, including mIsEditMode.
     */
    public void editModeChange(boolean isEdit) {
        FileManagerView mFileManagerView1 = mSecondFragment.getmFileManagerView();
        if (mFileManagerView1 != null) {
            if (isEdit) {
                mFileManagerView1.topBarTextVisibilityOrGone(true);
                mRadioGroup.setVisibility(View.GONE);
            } else {
                mFileManagerView1.topBarTextVisibilityOrGone(false);
                mRadioGroup.setVisibility(View.VISIBLE);
            }
            mIsEditMode = isEdit;
        }
    }

    public void cancelEditMode(){
        // Flips the current mode: from a back press with mIsEditMode true, this shows the bar
        // again and clears the flag, and then the file view leaves its own edit mode.
        editModeChange(!mIsEditMode);
        FileManagerView mFileManagerView1 = mSecondFragment.getmFileManagerView();
        if (mFileManagerView1 != null) {
            mFileManagerView1.backEditMode();
        }
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code 10, the returned intent must carry extras with SELECT_PATH; that path is
        // handed to the file view's startCopyAction.
        if (resultCode == 10) {
            String text = data.getExtras().getString("SELECT_PATH");
            FileManagerView mFileManagerView1 = mSecondFragment.getmFileManagerView();
            if (mFileManagerView1 != null) {
                mFileManagerView1.startCopyAction(text);
            }
        }
    }

    private void showDiskErrorDialog() {
        // The handler is passed so the dialog can post back; the dialog cannot be dismissed by an
        // outside tap, and its title colour is set after show().
        GeneralContentDialog generalContentDialog = new GeneralContentDialog(ComplexHomepageActivity.this, mHandler, R.string.App_Notice_Warning, R.string.App_Disk_Error_Info,1);
        generalContentDialog.setCanceledOnTouchOutside(false);
        generalContentDialog.show();
        generalContentDialog.getmDialogTitle().setTextColor(getResources().getColor(R.color.apptopbgcolor));
    }

    private void resetDevice() {

    }

    /**
     * Refreshes the album page only if the third page has built its CameraBackupView.
     */
    private void reflashAlbumPage() {
        LogWD.writeMsg(this, 8, "刷新相册界面");
        CameraBackupView mCameraBackupView = mThirdFragment.getmCameraBackupView();
        if(mCameraBackupView != null) {
            mCameraBackupView.reflsahView();
        }
    }

    /**
     * Reloads the same four labels as initData from Strings, then asks each page to reload its own
     * text.
     */
    private void changeLanguage() {
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_Main, this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_File, this));
        mRadioThirdText.setText(Strings.getString(R.string.App_Homepage_Label_Album, this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label, this));
        mFirstFragment.changeLanguage();
        mSecondFragment.changeLanguage();
        mThirdFragment.changeLanguage();
        mFourthFragment.changeLanguage();
    }

    /**
     * Registered from onCreate with eight custom action strings; onDestroy unregisters it.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_INSEART_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");
        filter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        filter.addAction("ALBUM_REFLASH_NOTIFY");
        filter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        filter.addAction("DEVICE_DISK_ERROR");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch(action){
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    // Going offline stops phone-backup accepting, stops and closes any auto-backup
                    // dialog, then finishes this activity unless it is already finishing or
                    // destroyed.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if(mAutoBackupDialog!=null) {
                        mAutoBackupDialog.cancelTimer();
                        mAutoBackupDialog.dismiss();
                    }
                    if(isDestroyed() || isFinishing()) {

                    }else {
                        finish();
                    }
                    break;
                case "CARD_INSEART_NOTIFY":
                    reflashStorage2Inseart();
                    // The zero delay queues the toast behind the refresh work that has just run on
                    // the main thread.
                    mHandler.sendEmptyMessageDelayed(CARD_INSEART_NNOTICE, 0);
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    reflashStorage2Pulout();
                    mHandler.sendEmptyMessageDelayed(CARD_PULLOUT_NNOTICE, 0);
                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
                    // Defaults to 0 when the extra is missing.
                    int nNoBackUpNumber = intent.getIntExtra("ALBUM_NOBACKUP_NUMBER", 0);
                    if (nNoBackUpNumber > 0) {
                        mRadioThirdNumText.setVisibility(View.GONE);
                        mRadioThirdNumText.setText(nNoBackUpNumber + "");
                    } else {
                        mRadioThirdNumText.setVisibility(View.GONE);
                    }
                    break;
                case "ALBUM_REFLASH_NOTIFY":
                    reflashAlbumPage();
                    break;
                case "DEVICE_DISK_ERROR_NOTIFY":
                    showDiskErrorDialog();
                    break;
                case "DEVICE_DISK_ERROR":
                    LogWD.writeMsg(this, 8, "磁盘读写出错主界面弹窗");
                    // generalDialog is built once and reused; it is shown only when it is not
                    // already showing, so repeated broadcasts do not stack dialogs.
                    showInitErrorDialog();
                    break;
            }
        }
    }

    private GeneralDialog generalDialog;
    private void showInitErrorDialog() {
        if (generalDialog == null) {
            generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.App_Init_Error);
            generalDialog.setCanceledOnTouchOutside(false);
        }

        if (!generalDialog.isShowing()) {
            generalDialog.show();
            generalDialog.showOkTv();
        }
    }

    /**
     * On insert, the main page takes the new storage, the file page leaves edit mode and sets
     * ACCEPT_ROOTDIR_CURRENT_MODE to 2 before reloading its list, and the settings page is told
     * the card status changed.
     */
    private void reflashStorage2Inseart() {
        LogWD.writeMsg(this, 8, "reflashStorage2Inseart");
        ComplexMainView auroraMainView = mFirstFragment.getmComplexMainView();
        if (auroraMainView != null) {
            auroraMainView.acceptDeviceStroage();
        }
        FileManagerView mFileManagerView1 = mSecondFragment.getmFileManagerView();
        if (mFileManagerView1 != null) {
            if (mFileManagerView1.isEditMode()) {
                cancelEditMode();
            }
            DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
            mFileManagerView1.reflashFilelist2CardInsertOrPullout();
        }
        cardStatusChange();
    }

    private void cardStatusChange() {
        if(mFourthFragment!=null) mFourthFragment.cardStatusChange();
    }

    /**
     * Mirrors reflashStorage2Inseart, except that the main page is told through cardPullput.
     */
    private void reflashStorage2Pulout() {
        LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
        ComplexMainView auroraMainView = mFirstFragment.getmComplexMainView();
        if (auroraMainView != null) {
            auroraMainView.cardPullput();
        }
        FileManagerView mFileManagerView1 = mSecondFragment.getmFileManagerView();
        if (mFileManagerView1 != null) {
            if (mFileManagerView1.isEditMode()) {
                cancelEditMode();
            }
            DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
            mFileManagerView1.reflashFilelist2CardInsertOrPullout();
        }
        cardStatusChange();
    }

    /**
     * With one card, the online card must not be flagged in error, and card 0 is checked first.
     * With two cards, at least one must be free of error; for example, card 0 in error and card 1
     * fine still proceeds. Other counts do nothing, and the static flag allows at most one prompt.
     */
    private void startCheck() {
        if (Constants.CARD == 1) {
            if (Constants.CARD0_IS_ONLINE) {
                if (!FunctionSwitch.card0IsError && !FunctionSwitch.isShowStartAotoBackup) {
                    FunctionSwitch.isShowStartAotoBackup = true;
                    checkStartAotoBackup();
                }
            } else if (Constants.CARD1_IS_ONLINE && !FunctionSwitch.card1IsError && !FunctionSwitch.isShowStartAotoBackup) {
                FunctionSwitch.isShowStartAotoBackup = true;
                checkStartAotoBackup();
            }
        } else if (Constants.CARD == 2) {
            if ((!FunctionSwitch.card0IsError || !FunctionSwitch.card1IsError) && !FunctionSwitch.isShowStartAotoBackup) {
                FunctionSwitch.isShowStartAotoBackup = true;
                checkStartAotoBackup();
            }
        }
    }
    
}
