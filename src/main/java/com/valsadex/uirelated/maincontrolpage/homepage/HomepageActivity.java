/*
 * Hosts the app's main screen: a four-page pager driven by a bottom tab bar, plus a sector "add"
 * menu that starts camera capture or opens file pickers for documents, audio, video and photos.
 * onCreate registers two broadcast receivers, builds the views, fills the tab labels and menu
 * buttons, then attaches the fragments to the pager; onDestroy unregisters both receivers. A
 * camera capture stores its target path in mLastSavePath before the camera app starts, and
 * onActivityResult uses it to hand the file to CameraSaveInstance. That save reports back through
 * the delegate callbacks, which post to mHandler to close the progress dialog and show a result
 * toast. Edit mode hides the tab bar and is undone by the back key.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.camera.CameraSaveInstance;
import com.valsadex.logicrelated.function.camera.ICameraSaveDelegate;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BatteryBroadcastReciver;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.ViewPagerAdapter;
import com.valsadex.uirelated.maincontrolpage.homepage.fragment.HomePageFragment;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.NoScrollViewPager;
import com.valsadex.uirelated.otherabout.view.sector.ButtonData;
import com.valsadex.uirelated.otherabout.view.sector.ButtonEventListener;
import com.valsadex.uirelated.otherabout.view.sector.SectorMenuButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:APP首页
 */
public class HomepageActivity extends AppCompatActivity implements ButtonEventListener, View.OnClickListener, ICameraSaveDelegate {

    /**
     * Message code that mHandler accepts; both camera save callbacks post it, with the outcome
     * carried in msg.obj.
     */
    private static final int CAMERA_SAVE_BACK = 0;
    private NoScrollViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    private LinearLayout mRadioGroup,mRadioFirst, mRadioSecond, mRadioThird, mRadioFourth;
    private TextView mRadioFirstText, mRadioSecondText, mRadioThirdText, mRadioFourthText;
    private SectorMenuButton mRadioAdd;
    /**
     * Request code shared by photo and video capture; onActivityResult tells the two apart by the
     * saved file's extension, not by this code.
     */
    private final int CODE_TAKE_PHOTO = 1;
    //存放Fragment数据的集合
    private List<Fragment> mFragments = new ArrayList<>();
    private HomePageFragment  mFirstFragment, mSecondFragment, mThirdFragment, mFourthFragment;

    //设备切换
    private TextView mDeviceChange;

    //简洁/复杂首页切换
    private RelativeLayout mHomepageExchange;

    //添加按钮相关
    private int[] addIcon = {
            R.drawable.ic_mode_add,
            R.drawable.ic_mode_add_takephoto,
            R.drawable.ic_mode_add_takephoto,
            R.drawable.ic_mode_add_doc,
            R.drawable.ic_mode_add_audio,
            R.drawable.ic_mode_add_video,
            R.drawable.ic_mode_add_pic
    };
    /**
     * Parallel to addIcon: entry i of each array forms menu button i, so both must keep the same
     * length and order, and the empty title at index 0 goes with the menu's own add icon.
     */
    private String[] addTitle = {
            "",
            Strings.getString(R.string.Add_Actionbar_Label_Camera2, this),
            Strings.getString(R.string.Add_Actionbar_Label_Camera1, this),
            Strings.getString(R.string.Add_Actionbar_Label_Files, this),
            Strings.getString(R.string.Add_Actionbar_Label_Audio, this),
            Strings.getString(R.string.Add_Actionbar_Label_Video, this),
            Strings.getString(R.string.Add_Actionbar_Label_Photo, this)
    };
    /**
     * Filled once by setHomeButtonData and handed to mRadioAdd.
     */
    private List<ButtonData> buttonDatas = new ArrayList<>();

    /**
     * Each value equals the position of its button in addIcon/addTitle, which is the index
     * onButtonClicked receives; for example index 2 is the second camera entry and starts photo
     * capture.
     */
    private final int ADD_CAMERA_VIDEO = 1;
    private final int ADD_CAMERA_PHOTO = 2;
    private final int ADD_DOC = 3;
    private final int ADD_AUDIO = 4;
    private final int ADD_VIDEO = 5;
    private final int ADD_PHOTO = 6;

    /**
     * Full path of the photo or video the camera app was told to write; set by getMediaFileUri and
     * read by onActivityResult, and kept across recreation via the instance state bundle.
     */
    private String mLastSavePath;

    /**
     * True while the file manager page is in edit mode; it changes how the back key behaves.
     */
    private boolean mIsEditMode;     //编辑模式
    /**
     * Created together with the activity, so its messages are handled on the main thread even when
     * CameraSaveInstance calls the delegate from another thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case CAMERA_SAVE_BACK:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // The callbacks always put a Boolean here, so the cast unboxes true for
                    // success and false for error.
                    boolean isSuccessful = (boolean) msg.obj;
                    UtilTools.showResultToast(HomepageActivity.this,isSuccessful);
                    break;

                default:
                    break;
            }
        }
    };

    //注册广播
    private HomepageRegisterReceiver mRegisterBoadcastReceiver = null;
    //电池广播
    private BatteryBroadcastReciver mBatteryBroadcastReciver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path when the activity is recreated while the camera app is in
        // front, so the result can still find its file.
        if (savedInstanceState != null) {
            mLastSavePath = savedInstanceState.getString("mLastSavePath");
        }
        setContentView(R.layout.activity_homepage);
        SystemUtil.setStatusBarColor(this);//设置状态栏颜色

        // The receivers are registered before the views exist; a DEVICE_CHANGE_NOTIFY handled
        // before initView would find mDeviceChange still null.
        registerBoadcastReceiverHandle();
        registerBatteryReceiverHandle();
        initView();
        initData();
        initListener();
    }

    /**
     * Pairs with the restore in onCreate; without it a recreated activity would have no path and
     * would ignore the capture result.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mLastSavePath", mLastSavePath);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds the shared progress dialog to this activity on each start, before onActivityResult
        // or mHandler shows or hides it.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this,
                Strings.getString(R.string.App_CenterProgress_Loading,this));
    }

    /**
     * The back key is handled in priority order: leave edit mode first, else step up one folder on
     * the file manager page, else ask whether to exit the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isShowAppExitDialog = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Edit mode takes precedence over folder navigation, so one press only leaves edit
                // mode.
                if (mIsEditMode) {
                    cancelEditMode();
                } else if(    //文件管理页有多层目录时返回上一层
                        mViewPager.getCurrentItem() == 0
                                && mFirstFragment.getmFileManagerView() != null
                                && mFirstFragment.getmFileManagerView().viewIsAllMode()
                                && mFirstFragment.getmFileManagerView().getmShowContentViewList().size() > 1

                        ) {
                    // Runs only on page 0 when the file view is in all mode and holds more than
                    // one content view, so it never removes the last, root view.
                    mFirstFragment.getmFileManagerView().popShowContentView();
                }else {
                    isShowAppExitDialog = true;
                }
                if (isShowAppExitDialog) {
                    AppExitDialog dialog = new AppExitDialog(HomepageActivity.this, R.style.wdDialog);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                // Back is always consumed here, so the activity is never closed directly by the
                // key; exiting goes through AppExitDialog.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the two receivers that onCreate registered; each register call is matched by
        // exactly one unregister.
        unregisterReceiver(mRegisterBoadcastReceiver);
        unregisterReceiver(mBatteryBroadcastReciver);
        //关闭之前传图任务监听
        PhoneBackupDataInstance.getInstance().cancelAccept();
    }

    private void initView() {
        mRadioGroup = (LinearLayout) findViewById(R.id.app_homepage_bottombar);
        mRadioFirst = (LinearLayout) findViewById(R.id.app_homepage_filemanager);
        mRadioFirstText = (TextView) findViewById(R.id.app_homepage_filemanager_text);
        mRadioSecond = (LinearLayout) findViewById(R.id.app_homepage_camera_album);
        mRadioSecondText = (TextView) findViewById(R.id.app_homepage_camera_album_text);
        mRadioAdd = (SectorMenuButton) findViewById(R.id.app_homepage_add);
        mRadioThird = (LinearLayout) findViewById(R.id.app_homepage_transfer);
        mRadioThirdText = (TextView) findViewById(R.id.app_homepage_transfer_text);
        mRadioFourth = (LinearLayout) findViewById(R.id.app_homepage_setting);
        mRadioFourthText = (TextView) findViewById(R.id.app_homepage_setting_text);
        mViewPager = (NoScrollViewPager) findViewById(R.id.app_homepage_viewpager);
        mDeviceChange = (TextView) findViewById(R.id.app_homepage_device_change_title);
        mHomepageExchange = (RelativeLayout) findViewById(R.id.homepage_exchange_easy_complex);
    }


    /**
     * Tab labels and the add menu are filled before the pager gets its fragments; both need the
     * views found by initView.
     */
    private void initData() {
        //初始化Button数据
        setHomeButtonData();

        //初始化ViewPager组件
        setContentViewData();
    }


    /**
     * 初始化资源信息
     */
    private void setContentViewData() {
        //创建Fragment对象
        mFirstFragment = new HomePageFragment();
        // Each tab shows the HomePageFragment page its label names (1 files, 2 album, 3 settings;
        // the third fragment, also 2, is the Transfer page); onClick's page index is the tab's place.
        mFirstFragment.setmNnumFragment(1);
        mSecondFragment = new HomePageFragment();
        mSecondFragment.setmNnumFragment(2);
        mThirdFragment = new HomePageFragment();
        mThirdFragment.setmNnumFragment(2);
        mFourthFragment = new HomePageFragment();
        mFourthFragment.setmNnumFragment(3);
        //将Fragment放到集合中
        mFragments.add(mFirstFragment);
        mFragments.add(mSecondFragment);
        mFragments.add(mThirdFragment);
        mFragments.add(mFourthFragment);
        //创建适配器
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        //设置适配器
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * The first tab starts selected to match page 0, which the pager shows first.
     */
    private void setHomeButtonData() {
        mRadioFirst.setSelected(true);
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_File,this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_Album,this));
        mRadioThirdText.setText(Strings.getString(R.string.App_Homepage_Label_Transfer,this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label,this));

        // Builds one icon button per addIcon entry and takes its text from the same index in
        // addTitle.
        for (int i = 0; i < addIcon.length; i++) {
            ButtonData buttonData = ButtonData.buildIconButton(this, addIcon[i], 0);
            buttonData.setText(addTitle[i]);
            buttonDatas.add(buttonData);
        }
        mRadioAdd.setButtonDatas(buttonDatas);
    }


    private void initListener() {
        mRadioFirst.setOnClickListener(this);
        mRadioSecond.setOnClickListener(this);
        mRadioThird.setOnClickListener(this);
        mRadioFourth.setOnClickListener(this);
        mRadioAdd.setButtonEventListener(this);
        mHomepageExchange.setOnClickListener(this);
    }


    /**
     * Each tab moves the pager to its page and marks only its own tab selected; the easy/complex
     * switch opens the other home page and closes this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_homepage_camera_album:
                mViewPager.setCurrentItem(1);
                setButtonIsSelect(false, true, false, false);
                break;
            case R.id.app_homepage_setting:
                mViewPager.setCurrentItem(3);
                setButtonIsSelect(false, false, false, true);
                break;
            case R.id.homepage_exchange_easy_complex:
                MainFrameHandleInstance.getInstance().showEasyHomepageActivity(this);
                finish();
                break;
            case R.id.app_homepage_filemanager:
                mViewPager.setCurrentItem(0);
                setButtonIsSelect(true, false, false, false);
                break;
            case R.id.app_homepage_transfer:
                mViewPager.setCurrentItem(2);
                setButtonIsSelect(false, false, true, false);
                break;


        }
    }

    //设置那个点击按钮被选中
    private void setButtonIsSelect(boolean isFirst, boolean isSecond, boolean isThird, boolean isFourth) {
        // Exactly one argument is true in every call from onClick, so a single tab looks selected
        // at a time.
        mRadioFirst.setSelected(isFirst);
        mRadioSecond.setSelected(isSecond);
        mRadioThird.setSelected(isThird);
        mRadioFourth.setSelected(isFourth);
    }

    /**
     * Index 0, the menu's own add button, matches no case and does nothing, as does any other
     * unlisted index.
     */
    @Override
    public void onButtonClicked(int index) {
        switch (index) {
            case ADD_CAMERA_PHOTO:
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // getMediaFileUri also records the target path in mLastSavePath, which
                    // onActivityResult needs; with an output URI the camera writes the full-size
                    // image there.
                    Uri imageUri = getMediaFileUri(0);//指定存储路径，这样就可以保存原图了
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    this.startActivityForResult(intent, CODE_TAKE_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ADD_CAMERA_VIDEO:
                try {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    Uri videoUri = getMediaFileUri(1);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                    // EXTRA_VIDEO_QUALITY 1 asks the camera for high-quality recording.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    this.startActivityForResult(intent, CODE_TAKE_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case ADD_DOC:
                // Each file category opens the same list screen with its own type code: 5, 1, 2 or
                // 3.
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this,5);
                break;

            case ADD_AUDIO:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this,1);
                break;

            case ADD_VIDEO:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this,2);
                break;

            case ADD_PHOTO:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this,3);
                break;
        }
    }

    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
    }

    /**
     * Handles two results: a finished capture, and a path chosen for copying into the file
     * manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; a cancelled capture, any other request code or a missing path skips
        // saving.
        if (requestCode == CODE_TAKE_PHOTO && resultCode == -1 && mLastSavePath != null) {
            LogWD.writeMsg(this, 8, "拍照或录制成功返回 " + mLastSavePath);
            // getMediaFileUri ends photos with ".JPG" and videos with ".MP4", so "/IMG_x.JPG"
            // gives media type 0 and "/VIDEO_x.MP4" gives 1, matching the type used to build the
            // name.
            int mediaType = mLastSavePath.endsWith(".JPG") ? 0 : 1;
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            CameraSaveInstance.getInstance().checkCameraSaveEnvironment(this,mLastSavePath,mediaType, this);
        } else if (resultCode == 10) {     //复制到文件管理器
            // Result code 10 carries the chosen folder in the SELECT_PATH extra, which starts a
            // copy in the file manager on the first page.
            String path = data.getExtras().getString("SELECT_PATH");
            FileManagerView fileManagerView = mFirstFragment.getmFileManagerView();
            fileManagerView.startCopyAction(path);
        }
    }

    /**
     * Delegate callback: posts the success flag so the dialog and toast are handled on mHandler's
     * thread.
     */
    @Override
    public void cameraSaveSuccessful() {
        Message message = Message.obtain();
        message.what = CAMERA_SAVE_BACK;
        message.obj = true;
        mHandler.sendMessage(message);
    }

    @Override
    public void cameraSaveError(int errorCode) {
        Message message = Message.obtain();
        message.what = CAMERA_SAVE_BACK;
        message.obj = false;
        mHandler.sendMessage(message);
    }

    /**
     *  获取相机存储路径
     */
    public Uri getMediaFileUri(int mediaType) {
        // The timestamp is stripped of '-' and ':' to build the file name, so two captures in
        // different milliseconds get different names.
        String mediaName = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()); //获取当前系统时间
        String fileName;
        if (mediaType == 0) {
            fileName = "/IMG_" +  mediaName.replace("-","").replace(":","").replace(":", " ") + ".JPG";
        } else {
            fileName = "/VIDEO_" +  mediaName.replace("-","").replace(":","").replace(":", " ") + ".MP4";
        }
        // Stored before the camera starts because the camera's result intent does not give back
        // the path.
        mLastSavePath = AppPathInfo.getTempTransferDownloadPath() + fileName;

        File mMediaFile = new File(mLastSavePath);

        Uri fileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //适配android 7.0 FileProvider
            fileUri = FileProvider.getUriForFile(this, FunctionSwitch.authorities, mMediaFile);
        }else
        {
            fileUri = Uri.fromFile(mMediaFile);
        }

        return fileUri;
    }

    /**
     * @Description:注册系统事件处理
     */
    public void registerBoadcastReceiverHandle(){
        // Custom action strings; any broadcast with one of these actions reaches
        // HomepageRegisterReceiver until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");         //切换语言广播
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("DEVICE_CHANGE_NOTIFY");
        mRegisterBoadcastReceiver = new HomepageRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    /**
     * Listens to ACTION_BATTERY_CHANGED, a sticky broadcast, so the receiver gets the last battery
     * state as soon as it is registered.
     */
    private void registerBatteryReceiverHandle(){
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mBatteryBroadcastReciver = new BatteryBroadcastReciver();
        registerReceiver(mBatteryBroadcastReciver, filter);
    }

    /**
     *  设备切换监听内部类
     */
    private class HomepageRegisterReceiver extends BroadcastReceiver {

        /**
         * LANGUAGE_CHANGE_NOTIFY is received but changes nothing, DEVICE_OFFLINE_NOTIFY closes
         * this screen, and DEVICE_CHANGE_NOTIFY shows the device-change label and a toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    break;

                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;

                case "DEVICE_CHANGE_NOTIFY":
                    mDeviceChange.setVisibility(View.VISIBLE);
                    UtilTools.showToast(HomepageActivity.this, "设备切换");
                    break;
            }
        }
    }

    //编辑模式
    public void editModeChange(boolean isEdit) {
        // If the file page has no file manager view yet, the call changes nothing, not even
        // mIsEditMode.
        FileManagerView fileManagerView = mFirstFragment.getmFileManagerView();
        if (fileManagerView != null) {
            if (isEdit) {
                fileManagerView.topBarTextVisibilityOrGone(true);
                mRadioGroup.setVisibility(View.GONE);
            } else {
                fileManagerView.topBarTextVisibilityOrGone(false);
                mRadioGroup.setVisibility(View.VISIBLE);
            }
            // Set only after the tab bar and top bar have been changed, so the flag always matches
            // what is shown.
            mIsEditMode = isEdit;
        }

    }

    //取消编辑
    public void cancelEditMode() {
        // Inverts the current flag; from the back key mIsEditMode is true, so this leaves edit
        // mode, shows the tab bar again and then resets the file view's edit state.
        editModeChange(!mIsEditMode);
        FileManagerView fileManagerView = mFirstFragment.getmFileManagerView();
        if (fileManagerView != null) {
            fileManagerView.backEditMode();
        }
    }

    /**
     * Passes permission results to the shared checker along with this activity, so permission
     * requests made for this screen are answered in one place.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public void setmIsEditMode(boolean mIsEditMode) {
        this.mIsEditMode = mIsEditMode;
    }

    /**
     * Gives other code the fragment at pager position 2, the Transfer tab.
     */
    public HomePageFragment getmThirdFragment() {
        return mThirdFragment;
    }

}
