/*
 * Home screen that hosts four fragment pages in a NoScrollViewPager, switched by four bottom-bar
 * buttons whose selected state is kept in step with the current page. onCreate binds the views,
 * fills the labels, builds the fragments and adapter, and wires the clicks, then registers a
 * broadcast receiver that is unregistered in onDestroy. Page 1 holds the FileManagerView and page
 * 2 the LocalShowView, and the back key, edit mode and activity results are all routed by
 * getCurrentItem to whichever of these is showing. When auto backup is enabled in preferences, a
 * pool thread checks the foreground state and posts the result to mHandler, which then shows a
 * dialog or starts the backup screen with a notification.
 */
package com.valsadex.uirelated.zeibaoui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.AutoBackupDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.functionview.localmanager.LocalFileManagerView;
import com.valsadex.uirelated.functionview.localmanager.LocalShowView;
import com.valsadex.uirelated.maincontrolpage.homepage.EasyHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.ViewPagerAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：[ComplexHomepageActivity]
 */
public class ZeibaoComplexHomepageActivity extends AppCompatActivity implements View.OnClickListener {
    //应用程序底部栏
    private LinearLayout mRadioGroup;
    //应用程序主菜单按键
    private LinearLayout mRadioFirst;//应用程序首页按钮
    private LinearLayout mRadioSecond;//应用程序文件管理按钮
    private LinearLayout mRadioThird;//应用程序本地磁盘按钮
    private LinearLayout mRadioFourth;//应用程序设置按钮
    //按钮下的按键字
    private TextView mRadioFirstText;//首页按键
    private TextView mRadioSecondText;//文件管理按键
    private TextView mRadioThirdText;//本地磁盘按键
    private TextView mRadioFourthText;//设置按键
    /**
     * Count badge on the third bottom button, driven only by the ALBUM_NOBACKUP_NUMBER_NOTIFY
     * broadcast.
     */
    private TextView mRadioThirdNumText;
    //应用碎片
    private ZeibaoHomePageFragment mFirstFragment;//首页碎片
    private ZeibaoHomePageFragment mSecondFragment;//文件管理碎片
    private ZeibaoHomePageFragment mThirdFragment;//本地磁盘碎片
    private ZeibaoHomePageFragment mFourthFragment;//设置碎片
    //viewpager
    private NoScrollViewPager mViewPager;//viewpager
    private ViewPagerAdapter mViewPagerAdapter;//viewpageradapter
    //viewpager内部
    private List<Fragment> mFragments = new ArrayList<>();//碎片list
    //编辑模式
    private boolean mIsEditMode;//编辑模式标志
    //自动备份对话框
    private AutoBackupDialog mAutoBackupDialog;
    //界面暂停后置为true
    private boolean mIsAcceptStorage = false;
    /**
     * Message code that the auto-backup worker thread uses to hand its foreground result back to
     * the main thread.
     */
    public static final int CHECK_APP_FORGROUND_FINISH = 212;
    /**
     * Created in a field initializer on the UI thread, so it is bound to the main looper, and
     * everything dispatched here may touch views.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {
            switch(msg.what){
                // Code 200 opens the auto-backup screen in the same way as the background branch
                // of autoBackupHandler; the handler is passed into AutoBackupDialog.
                case 200:
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(ZeibaoComplexHomepageActivity.this,true);
                    break;
                case CHECK_APP_FORGROUND_FINISH:
                    // msg.obj holds the Boolean boxed by the worker in checkStartAotoBackup, and
                    // it is unboxed here.
                    autoBackupHandler((boolean)msg.obj);
                    break;
            }
        }
    };
    //注册的广播
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * The order matters: initData needs the views bound by initView, and initListener needs the
     * fragments that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complex_hompage);
        //修改状态栏颜色
        SystemUtil.setStatusBarColor(this);
        //界面数据的初始化
        initView();
        initData();
        // The bottom buttons respond only after this point, so clicks can never reach onClick
        // before the fragments exist.
        initListener();
        //注册广播
        registerBoadcastReceiverHandle();
    }

    /**
     * This runs on every return to the screen, so the progress dialog is rebuilt against this
     * activity each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //初始化本地读写进度等待对话框
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        if(mIsAcceptStorage){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsAcceptStorage = true;
    }

    /**
     * Returning true tells the system the key was consumed; for BACK this is always true, so the
     * activity is never closed directly by the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Set to true up front, so every BACK path below counts as handled, even one that does
        // nothing.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mIsEditMode) {//编辑模式下退出逻辑
                    // In edit mode only pages 1 and 2 react, and leaving edit mode takes priority
                    // over navigation; on pages 0 and 3 the key is swallowed.
                    int currentItem = mViewPager.getCurrentItem();
                    if (currentItem == 1){
                        cancelEditMode(false);
                    } else if (currentItem == 2){
                        cancelEditMode(true);
                    }
                } else {//非编辑模式退出逻辑
                    int currentItem = mViewPager.getCurrentItem();
                    // Either view may be null when its fragment has not built it yet, so each is
                    // null-checked in the condition below.
                    FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
                    LocalShowView localShowView = mThirdFragment.getmLocalShowView();
                    // This pops one level only when the view is in ALL mode with more than one
                    // stacked content view; for example, a stack of size 2 goes back to 1, while a
                    // stack of size 1 falls through to the exit dialog.
                    if (currentItem == 1 && fileManagerView != null && fileManagerView.viewIsAllMode() && fileManagerView.getmShowContentViewList().size() > 1){
                        fileManagerView.popShowContentView();
                    } else if (currentItem == 2 && localShowView != null && localShowView.getLocalFileManagerView() != null && localShowView.getLocalFileManagerView().viewIsAllMode() && localShowView.getLocalFileManagerView().getmShowContentViewList().size() > 1){
                        localShowView.getLocalFileManagerView().popShowContentView();
                    } else {//退出UI,退回手机界面
                        // The app is left only through this dialog, and touching outside cannot
                        // dismiss it.
                        AppExitDialog appExitDialog = new AppExitDialog(this,R.style.wdDialog);
                        appExitDialog.setCanceledOnTouchOutside(false);
                        appExitDialog.show();
                    }
                }
                break;
            default:
                // Keys other than BACK get the default activity handling.
                flag = super.onKeyDown(keyCode, event);
                break;
        }

        return flag;
    }

    /*
     * 函数功能:ComplexHomePage界面Destory函数
     */
    @Override
    protected void onDestroy() {
        // This pairs with registerBoadcastReceiverHandle in onCreate, so the receiver stays active
        // for the whole life of the activity, background included.
        super.onDestroy();
        //反注册广播
        unregisterReceiver(mRegisterBoadcastReceiver);
    }


    /*
     * 函数功能:界面视图初始化函数
     */
    private void initView() {
        //底部按钮
        mRadioGroup = (LinearLayout)findViewById(R.id.app_homepage_bottombar);
        //底部按钮
        mRadioFirst = (LinearLayout)findViewById(R.id.app_homepage_Main);
        mRadioFirstText = (TextView)findViewById(R.id.app_homepage_Main_text);
        //
        mRadioSecond = (LinearLayout)findViewById(R.id.app_homepage_file);
        mRadioSecondText = (TextView)findViewById(R.id.app_homepage_file_text);
        //
        mRadioThird = (LinearLayout)findViewById(R.id.app_homepage_camera_album);
        mRadioThirdText = (TextView)findViewById(R.id.app_homepage_camera_album_text);
        // This is the badge text that the receiver fills, and it sits next to the third button
        // label.
        mRadioThirdNumText = (TextView)findViewById(R.id.app_homepage_camera_album_num);
        //
        mRadioFourth = (LinearLayout)findViewById(R.id.app_homepage_setting);
        mRadioFourthText = (TextView)findViewById(R.id.app_homepage_setting_text);

        //主页面的viewpager
        mViewPager = (NoScrollViewPager) findViewById(R.id.app_homepage_viewpager);
    }

    /*
    * 函数功能:初始化数据函数
    */

    private void initData() {
        LogWD.writeMsg(this,512,"initData");
        // Labels go through Strings.getString with this context rather than getString, and
        // changeLanguage repeats the lookup when the language broadcast arrives.
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_Main, ZeibaoComplexHomepageActivity.this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_File, ZeibaoComplexHomepageActivity.this));
        mRadioThirdText.setText(Strings.getString(R.string.My_Local_Disk, ZeibaoComplexHomepageActivity.this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label, ZeibaoComplexHomepageActivity.this));
        //首先设置首页按钮为选中
        mRadioFirst.setSelected(true);
        //为viewpager主页面设置fragment数据
        setContentViewData();
        //检测自动备份
        checkStartAotoBackup();
    }

    /**
     * 检测是否开启自动备份，是则，在后台检测前后台切换判断是否启动自动备份操作
     */
    private void checkStartAotoBackup(){

        // The flag is read once at creation, so turning auto backup on later does not trigger this
        // check until the activity is recreated.
        SpUtils spUtils = new SpUtils(this);

        // A missing key counts as disabled.
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP, false);
        LogWD.writeMsg(this,512,"autoBackup："+autoBackup);
        if(autoBackup){
            // The foreground check runs on a pool thread, and its result goes back through
            // mHandler instead of touching the UI from the worker.
            ThreadManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    //判断前后台
                    boolean isForeground = UtilTools.isAppForeground(ZeibaoComplexHomepageActivity.this);

                    // Message.obtain reuses a pooled message, and obj carries the autoboxed
                    // boolean that the handler casts back.
                    Message message = Message.obtain();
                    message.obj = isForeground;
                    message.what = CHECK_APP_FORGROUND_FINISH;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * This runs on the main thread via mHandler. When in the foreground it asks with a modal
     * dialog; otherwise it opens the backup screen and posts a notification whose tap target is
     * EasyHomepageActivity.
     */
    private void autoBackupHandler(boolean isForeground) {
        if(isForeground) {
            //拉升备份对话框
            mAutoBackupDialog = new AutoBackupDialog(this,mHandler);
            // Touching outside cannot dismiss the dialog, so the user must answer it.
            mAutoBackupDialog.setCanceledOnTouchOutside(false);
            mAutoBackupDialog.show();
        } else {
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(this,true);
            String msg = Strings.getString(R.string.Backup_Step_Transfer,this);
            //发送通知
            UtilTools.sendNotification(this, EasyHomepageActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,this), msg);
        }
    }

    /*
     * 函数功能:为viewpager主页面设置fragment数据
     */
    private void setContentViewData() {
        //添加主页面碎片
        mFirstFragment = new ZeibaoHomePageFragment();
        // The number given to each fragment equals its page index, and the list order below must
        // match, because the rest of the class treats getCurrentItem 1 as the file manager and 2
        // as the local view.
        mFirstFragment.setmNnumFragment(0);
        //添加文件碎片
        mSecondFragment = new ZeibaoHomePageFragment();
        mSecondFragment.setmNnumFragment(1);
        //添加本地磁盘碎片
        mThirdFragment = new ZeibaoHomePageFragment();
        mThirdFragment.setmNnumFragment(2);
        //添加设置碎片
        mFourthFragment = new ZeibaoHomePageFragment();
        mFourthFragment.setmNnumFragment(3);

        // The add order fixes page positions 0 to 3, in the same order as the bottom buttons and
        // the setButtonIsSelect arguments.
        mFragments.add(mFirstFragment);
        mFragments.add(mSecondFragment);
        mFragments.add(mThirdFragment);
        mFragments.add(mFourthFragment);
        //设置ViewPager的adapter
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        // The adapter receives the same list instances, so the mFirstFragment to mFourthFragment
        // fields are the fragments actually shown.
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    /*
     * 函数功能:设置界面上按钮监听
     */
    private void initListener() {
        // All four buttons share this activity as listener and are told apart by view id in
        // onClick.
        mRadioFirst.setOnClickListener(this);
        mRadioSecond.setOnClickListener(this);
        mRadioThird.setOnClickListener(this);
        mRadioFourth.setOnClickListener(this);
    }


    /*
     * 函数功能:按键点击事件
     */
    @Override
    public void onClick(View v) {
        // While AlbumListShowView.mIsBackupAlbum is set, every bottom-bar click is ignored, so the
        // page cannot change during that state.
        if (!AlbumListShowView.mIsBackupAlbum) {
            switch (v.getId()) {
                case R.id.app_homepage_Main://首页
                    //首页按键点击事件
                    mViewPager.setCurrentItem(0);
                    // Only the home page is refreshed on every tap, even when it is already
                    // showing.
                    mFirstFragment.reflashPage2Do();
                    setButtonIsSelect(true,false,false,false);
                    break;

                case R.id.app_homepage_file://文件管理按键点击事件
                    //切换磁盘内数据
                    gotoSecondFragment(-1);
                    break;
                case R.id.app_homepage_camera_album://切换本地磁盘
                    gotoThirdFragment();
                    break;
                case R.id.app_homepage_setting://设置按键点击事件
                    mViewPager.setCurrentItem(3);
                    setButtonIsSelect(false,false,false,true);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Public so that other views can jump to the local page; it keeps the button highlight in step
     * with the page.
     */
    public void gotoThirdFragment() {
        mViewPager.setCurrentItem(2);
        setButtonIsSelect(false,false,true,false);
    }
    /**
     * Tab selects a category before switching: 0 photo, 1 video, 2 audio, 3 document, 4 all plus a
     * storage card refresh; any other value, such as -1, only switches. When the file view is
     * null, the category is skipped but the page still changes.
     */
    public void gotoSecondFragment(int tab) {
        FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
        if (fileManagerView != null) {
            if (tab == 0) {
                fileManagerView.changeDataShow(FileManagerView.PHOTO);
            } else if (tab == 1) {
                fileManagerView.changeDataShow(FileManagerView.VIDEO);
            } else if (tab == 2) {
                fileManagerView.changeDataShow(FileManagerView.AUDIO);
            } else if (tab == 3) {
                fileManagerView.changeDataShow(FileManagerView.DOCMENT);
            } else if (tab == 4) {
                //进入外存文件
                fileManagerView.changeDataShow(FileManagerView.ALL);
                fileManagerView.reflashFilelist2CardInsertOrPullout();
            }
        }

        // The page switch and highlight happen even if no category was applied above.
        mViewPager.setCurrentItem(1);
        setButtonIsSelect(false,true,false,false);
    }


    /**
     * This opens page 1 and hands the node to the file view first, so the view can position itself
     * on that item.
     */
    public void gotoSecondFragmentItem(FileNode fileNode) {
        FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
        if (fileManagerView != null) {
            fileManagerView.itemPositionHandler(fileNode, true);
        }

        mViewPager.setCurrentItem(1);
        setButtonIsSelect(false, true, false, false);
    }

    /**
     * Arguments map to pages 0 to 3 in order; every call in this class passes exactly one true, so
     * one button is lit at a time.
     */
    private void setButtonIsSelect(boolean is1,boolean is2,boolean is3,boolean is4){
        mRadioFirst.setSelected(is1);
        mRadioSecond.setSelected(is2);
        mRadioThird.setSelected(is3);
        mRadioFourth.setSelected(is4);
    }



    /*
     * 函数功能:编辑模式改变函数函数
     */
    public void editModeChange(boolean isEdit , boolean isLocal) {


        // False targets the page 1 file manager and true the page 2 local view; the bottom bar is
        // hidden while editing, so the page cannot be switched mid-edit.
        if (isLocal == false) {
            FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
            if (fileManagerView != null) {
                if (isEdit) {//进入编辑模式
                    fileManagerView.topBarTextVisibilityOrGone(true);
                    mRadioGroup.setVisibility(View.GONE);

                } else {
                    fileManagerView.topBarTextVisibilityOrGone(false);
                    mRadioGroup.setVisibility(View.VISIBLE);
                }
                // mIsEditMode changes only when the target view exists; if the view is null, the
                // call does nothing and onKeyDown keeps its old mode.
                this.mIsEditMode = isEdit;
            }
        } else {
            LocalShowView localShowView = mThirdFragment.getmLocalShowView();
            if (localShowView != null) {
                LocalFileManagerView localFileManagerView = localShowView.getLocalFileManagerView();
                if (localFileManagerView != null) {
                    if (isEdit) {//进入编辑模式
                        localFileManagerView.topBarTextVisibilityOrGone(true);
                        mRadioGroup.setVisibility(View.GONE);

                    } else {
                        localFileManagerView.topBarTextVisibilityOrGone(false);
                        mRadioGroup.setVisibility(View.VISIBLE);

                    }
                    // This is the same rule for the local branch: the flag is written only after
                    // both nested views are found.
                    this.mIsEditMode = isEdit;
                }
            }
        }
    }

    /*
     * 函数功能:取消编辑模式函数
     */
    public void cancelEditMode(boolean isLocal) {
        // This toggles rather than forcing false; onKeyDown calls it only while mIsEditMode is
        // true, so from there it always leaves edit mode. The view's own backEditMode then runs
        // after the bar is restored.
        editModeChange(!mIsEditMode,isLocal);

        if (isLocal == true) {
            LocalShowView localShowView = mThirdFragment.getmLocalShowView();
            if (localShowView != null) {
                LocalFileManagerView localFileManagerView = localShowView.getLocalFileManagerView();
                if (localFileManagerView != null) {
                    localFileManagerView.backEditMode();
                }
            }
        } else {
            FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
            if (fileManagerView != null) {
                fileManagerView.backEditMode();
            }

        }
    }

    /**
     * Read by other views to learn whether the home screen is in edit mode; the flag is the one
     * that onKeyDown checks.
     */
    public boolean ismIsEditMode() {
        return mIsEditMode;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 is handled; its extras carry the chosen destination under
        // SELECT_PATH.
        if (resultCode == 10) {
            Bundle bundle = data.getExtras();
            String path = bundle.getString("SELECT_PATH");

            // The copy goes to the view on the current page; on pages 0 and 3 the selected path is
            // dropped.
            int currentItem = mViewPager.getCurrentItem();
            FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
            LocalShowView localShowView = mThirdFragment.getmLocalShowView();
            if (currentItem == 1 && fileManagerView != null) {

                fileManagerView.startCopyAction(path);

            } else if (currentItem == 2 && localShowView != null) {
                    LocalFileManagerView localFileManagerView = localShowView.getLocalFileManagerView();
                if(localFileManagerView != null) {
                    localFileManagerView.startCopyAction(path);
                }
            }
        }
    }

    /*
     * 函数功能：
     * 注册广播事件
     */
    public void registerBoadcastReceiverHandle() {
        //设置广播事件接受类型
        IntentFilter filter = new IntentFilter();
        // These are app-defined action strings, registered with registerReceiver on the activity
        // context, and the sender must use the same literals.
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_INSEART_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");
        filter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        filter.addAction("ALBUM_REFLASH_NOTIFY");
        filter.addAction("MUSIC_PLAY_STATUS");
        filter.addAction("DEVICE_DISK_ERROR");

        //新注册的广播接收类
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // The field keeps the instance so that onDestroy can unregister the same object; this runs
        // once per onCreate.
        registerReceiver(mRegisterBoadcastReceiver, filter);

    }

    /* 函数功能:更改语言函数 */
    private void changeLanguage() {
        // Bar labels are reloaded first, then each fragment refreshes its own texts.
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_Main, ZeibaoComplexHomepageActivity.this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_File, ZeibaoComplexHomepageActivity.this));
        mRadioThirdText.setText(Strings.getString(R.string.App_Homepage_Label_Album, ZeibaoComplexHomepageActivity.this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label, ZeibaoComplexHomepageActivity.this));
        // All four fragments are always notified, whichever page is showing.
        mFirstFragment.changeLanguage();
        mSecondFragment.changeLanguage();
        mThirdFragment.changeLanguage();
        mFourthFragment.changeLanguage();
    }

    /**
     * 插入外部 存储卡
     */
    private void reflashStorage2Inseart() {
        // Both the home view and the file manager are told about the new card; the local view is
        // not touched.
        LogWD.writeMsg(this,8,"reflashStorage2Inseart");

        // The home view may not exist yet, and in that case only the file manager is refreshed.
        ZeibaoComplexMainView complexMainView = mFirstFragment.getmComplexMainView();
        if(complexMainView != null) {
            complexMainView.acceptDeviceStroage();
        }

        FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
        if (fileManagerView != null) {
            fileManagerView.reflashFilelist2CardInsertOrPullout();
        }


    }


    /**
     * 拔出 存储卡
     */
    private void reflashStorage2Pulout() {
        // This mirrors the insert path: the home view drops the card and the file manager reloads
        // its list.
        LogWD.writeMsg(this,8,"reflashStorage2Pulout");

        ZeibaoComplexMainView complexMainView = mFirstFragment.getmComplexMainView();
        if(complexMainView != null) {
            complexMainView.cardPullput();
        }

        FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
        if (fileManagerView != null) {
            fileManagerView.reflashFilelist2CardInsertOrPullout();
        }


    }





    /**
     * 主页面广播接收类
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        /**
         * Registered without a handler, so onReceive runs on the main thread and may update views
         * and call finish directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this,8,"HomePageRegisterReceiver onReceive() action = "+action);
            // Switching on a String compares each action with equals against the literals
            // registered above.
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":// 掉线广播
                    // finish is called only once, and only while the activity is neither destroyed
                    // nor already finishing, so repeated offline broadcasts are harmless.
                    if (!ZeibaoComplexHomepageActivity.this.isDestroyed()) {
                        if (!ZeibaoComplexHomepageActivity.this.isFinishing()) {
                            ZeibaoComplexHomepageActivity.this.finish();
                        }
                    }
                    break;

                case "CARD_INSEART_NOTIFY":
                    //插入外部 存储卡
                    reflashStorage2Inseart();
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    //拔出 存储卡
                    reflashStorage2Pulout();
                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
                    // A missing extra gives 0, which takes the else branch; a positive value such
                    // as 5 puts the text "5" on the badge.
                    int nobackup = intent.getIntExtra("ALBUM_NOBACKUP_NUMBER", 0);
                    if (nobackup > 0) {
                        mRadioThirdNumText.setVisibility(View.GONE);
                        mRadioThirdNumText.setText(nobackup + "");
                    } else {
                        mRadioThirdNumText.setVisibility(View.GONE);
                    }
                    break;
                case "MUSIC_PLAY_STATUS"://播放控制状态改变
                    // The status is passed as an int to the home view's musicStatusChange, with a
                    // default of 0 when the extra is absent.
                    int status = intent.getIntExtra("MUSIC_PLAY_STATUS_INFO", 0);
                    //文件管理播放控制界面
                    ZeibaoComplexMainView view = mFirstFragment.getmComplexMainView();
                    if (view != null) {
                        view.musicStatusChange(status);
                    }
                    break;
                // DEVICE_DISK_ERROR, and also ALBUM_REFLASH_NOTIFY, which is registered but has no
                // case, end here and do nothing.
                case "DEVICE_DISK_ERROR":
                default:
                    break;
            }
        }
    }
}
