/*
 * Hosts two file browser panes, one for the connected device and one for the local restore folder,
 * and shows one of them at a time inside mContentRl. The bottom bar tabs swap the attached pane,
 * and mIsDeviceShow records which one is current so that every top bar action goes to that pane
 * through getCurrentShowView. Both panes post messages to mHandler, which refreshes the title
 * count and switches the top bar icons between browse mode and edit mode. onCreate must look up
 * the views before filling them in and attaching listeners. A DEVICE_OFFLINE_NOTIFY broadcast
 * closes the screen.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListSiteView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

/**
 * 文件管理界面
 */

public class EasyFileManagerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows a label plus a count in the form "label (n)": the number of entries in the current
     * folder when browsing, or the number of selected nodes in edit mode.
     */
    protected TextView mTitle;
    protected ImageView mLeftBtn;
    protected ImageView mRightBtn;
    protected ImageView mSortBtn;
    protected RelativeLayout mContentRl;
    /**
     * Every path that changes edit mode also sets this bar: hidden in edit mode, visible
     * otherwise.
     */
    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDevice;
    private TextView mBottomBarDeviceText;
    private LinearLayout mBottomBarLocal;
    private TextView mBottomBarLocalText;

    /**
     * Both panes are built once in initFileListView and kept, so the detached pane keeps its
     * folder position while the other one is shown.
     */
    private FileListSiteView mDeviceFileView;
    private FileListSiteView mLocalFileView;
    /**
     * True while the device pane is attached; it must change together with the view swap in
     * onClick, because getCurrentShowView relies on it.
     */
    private boolean mIsDeviceShow = true;
    /**
     * Created in registerBoadcastReceiverHandle and unregistered in onDestroy.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * Passed to both panes, which post their change notices here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Codes 8 and 10 only recompute the title and the sort button; code 140 carries the
            // new edit mode state in msg.obj.
            switch (msg.what){
                case 8:
                case 10:
                    reflashFileSize();
                    break;
                case 140:
                    // obj must be a Boolean; null or any other type would fail on the cast or the
                    // unboxing.
                    boolean isEditMode = (Boolean) msg.obj;
                    if (!isEditMode){
                        mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
                        mLeftBtn.setImageResource(R.drawable.ic_app_back);
                        mBottomBar.setVisibility(View.VISIBLE);
                    }else{
                        mRightBtn.setImageResource(R.drawable.ic_exit_edit_mode);
                        mLeftBtn.setImageResource(R.drawable.ic_unselect_icon);
                        mBottomBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById, and initData and initListener
        // dereference the fields that initView fills.
        setContentView(R.layout.activity_easy_filemanager);
        SystemUtil.setStatusBarColor(this);
        // Sets up the shared centre progress dialog with this activity as its context.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(EasyFileManagerActivity.this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The key is reported as handled, so the default back behaviour never runs, and
                // backBtnClick decides whether to leave edit mode, go up a level or finish.
                backBtnClick();
                keyDown = true;
                break;
            default:
                keyDown = super.onKeyDown(keyCode, event);
                break;
        }

        return keyDown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mLeftBtn = (ImageView) findViewById(R.id.app_topbar_left_image);
        mRightBtn = (ImageView) findViewById(R.id.app_topbar_right_image);
        mSortBtn = (ImageView) findViewById(R.id.app_topbar_right_image2);
        mContentRl = (RelativeLayout) findViewById(R.id.easy_filemanager_content);
        mBottomBar = (LinearLayout) findViewById(R.id.easy_bottom_bar);
        mBottomBarDevice = (LinearLayout) findViewById(R.id.bottom_bar_device);
        mBottomBarDeviceText = (TextView) findViewById(R.id.bottom_bar_device_text);
        mBottomBarLocal = (LinearLayout) findViewById(R.id.bottom_bar_local);
        mBottomBarLocalText = (TextView) findViewById(R.id.bottom_bar_local_text);
    }

    private void initData() {
        // Starts at (0) until a pane posts its first refresh message.
        mTitle.setText(Strings
                .getString(R.string.File_Explorer_Tab_Device_Title, EasyFileManagerActivity.this) + " (0)");
        mLeftBtn.setImageResource(R.drawable.ic_app_back);
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
        mRightBtn.setVisibility(View.VISIBLE);
        mSortBtn.setImageResource(R.drawable.ic_sort_icon);
        mSortBtn.setVisibility(View.VISIBLE);
        mBottomBarDeviceText.setText(Strings
                .getString(R.string.File_Explorer_Tab_Device, EasyFileManagerActivity.this));
        mBottomBarLocalText.setText(Strings
                .getString(R.string.File_Explorer_Tab_Local, EasyFileManagerActivity.this));

        initFileListView();
    }

    private void initFileListView() {
        int deviceType = FunctionSwitch.CURRENT_DEVICE_TYPE;
        // The device pane is attached at start, which is why the device tab is marked selected
        // right after.
        mDeviceFileView = new FileListSiteView(EasyFileManagerActivity.this, mHandler, deviceType, "", 5);
        mContentRl.addView(mDeviceFileView);
        mBottomBarDevice.setSelected(true);
        mSortBtn.setVisibility(View.VISIBLE);
        // The local pane is built here but stays detached until the local tab is tapped.
        String downloadPath = AppPathInfo.getRestoreDataPath();
        // 3: local device type
        mLocalFileView = new FileListSiteView(EasyFileManagerActivity.this, mHandler, 3, downloadPath, 5);
    }


    private void initListener() {
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mSortBtn.setOnClickListener(this);
        mBottomBarDevice.setOnClickListener(this);
        mBottomBarLocal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_bar_device:
                // A tap on the tab that is already shown does nothing; removeAllViews runs before
                // addView so that only one pane is ever attached.
                if (!mIsDeviceShow) {
                    mIsDeviceShow = true;
                    mContentRl.removeAllViews();
                    mContentRl.addView(mDeviceFileView);
                    mBottomBarDevice.setSelected(true);
                    mSortBtn.setVisibility(View.VISIBLE);
                    mBottomBarLocal.setSelected(false);
                    // Recomputes the title and the sort button for the pane that has just become
                    // current.
                    reflashFileSize();
                }
                break;
            case R.id.bottom_bar_local:
                if (mIsDeviceShow) {
                    mIsDeviceShow = false;
                    mContentRl.removeAllViews();
                    mContentRl.addView(mLocalFileView);
                    mBottomBarLocal.setSelected(true);
                    mBottomBarDevice.setSelected(false);
                    mSortBtn.setVisibility(View.GONE);
                    // reflashFileSize sets the sort button again from the root check, so it
                    // becomes visible when the local pane is not at its root.
                    reflashFileSize();
                }
                break;
            case R.id.app_topbar_left_image:
                leftBtnClick();
                break;
            case R.id.app_topbar_right_image:
                rightBtnClick();
                break;
            case R.id.app_topbar_right_image2:
                FileListSiteView currentShowView2 = getCurrentShowView();
                boolean isEditMode1 = currentShowView2.ismIsEditMode();
                // The sort dialog opens only outside edit mode.
                if (!isEditMode1)
                    currentShowView2.showSortFileDialog();
                break;
        }
    }

    /**
     * In edit mode, the icon is chosen from the select-all state read before showViewSelectAll
     * runs: all selected gives the unselect icon, otherwise the select icon. Outside edit mode, it
     * finishes the activity at the last view and otherwise pops one folder level.
     */
    private void leftBtnClick() {
        FileListSiteView currentShowView = getCurrentShowView();
        boolean isEditMode = currentShowView.ismIsEditMode();
        if (isEditMode) {
            boolean isSelectAll = currentShowView.ismIsSelectAll();
            if (isSelectAll) {
                mLeftBtn.setImageResource(R.drawable.ic_unselect_icon);
            } else {
                mLeftBtn.setImageResource(R.drawable.ic_file_select);
            }
            currentShowView.showViewSelectAll();
        } else {
            boolean lastView = currentShowView.isLastView();
            if (lastView) {
                EasyFileManagerActivity.this.finish();
            } else {
                currentShowView.popShowContentView();
            }
        }
    }

    /**
     * Flips the current pane's edit mode and updates the icons, bottom bar and title to match. For
     * example, leaving edit mode in a folder of 12 entries sets the title to the device label plus
     * " (12)"; entering edit mode shows the selected node count instead.
     */
    private void rightBtnClick() {
        FileListSiteView currentShowView = getCurrentShowView();
        boolean isEditMode = currentShowView.ismIsEditMode();
        if (isEditMode) {
            mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
            mLeftBtn.setImageResource(R.drawable.ic_app_back);
            currentShowView.backEditMode();
            mBottomBar.setVisibility(View.VISIBLE);
            List<FileNode> fileList = currentShowView.getmCurrentShowContentView()
                    .getFileDataAcceptAndOperation().getmFileNodeArrayManager()
                    .getmFileList();
            mTitle.setText(Strings
                    .getString(R.string.File_Explorer_Tab_Device_Title, EasyFileManagerActivity.this) + " (" + fileList.size() + ")");
        } else {
            mRightBtn.setImageResource(R.drawable.ic_exit_edit_mode);
            mLeftBtn.setImageResource(R.drawable.ic_unselect_icon);
            currentShowView.joinEditMode();
            mBottomBar.setVisibility(View.GONE);
            List<FileNode> allSelectedFileNode = currentShowView.getmCurrentShowContentView().getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
            mTitle.setText(Strings
                    .getString(R.string.App_File_Select_Size, EasyFileManagerActivity.this) + " (" + allSelectedFileNode.size() + ")");
        }
    }

    /**
     * Reads both the full list and the selected list through the current pane's node manager, then
     * chooses which count to show from the edit mode state.
     */
    private void reflashFileSize() {
        FileListSiteView currentShowView = getCurrentShowView();
        List<FileNode> fileList = currentShowView.getmCurrentShowContentView()
                .getFileDataAcceptAndOperation().getmFileNodeArrayManager()
                .getmFileList();
        List<FileNode> allSelectedFileNode = currentShowView.getmCurrentShowContentView()
                .getFileDataAcceptAndOperation().getmFileNodeArrayManager()
                .getAllSelectedFileNode();
        boolean isEditMode = currentShowView.ismIsEditMode();
        if (isEditMode) {
            mTitle.setText(Strings
                    .getString(R.string.App_File_Select_Size, EasyFileManagerActivity.this) + " (" + allSelectedFileNode.size() + ")");
        } else {
            mTitle.setText(Strings
                    .getString(R.string.File_Explorer_Tab_Device_Title, EasyFileManagerActivity.this) + " (" + fileList.size() + ")");
        }
        // The sort button is hidden at the root directory and shown everywhere deeper, whichever
        // tab is current.
        boolean rootDir = currentShowView.getmCurrentShowContentView().getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
        if (rootDir) {
            mSortBtn.setVisibility(View.GONE);
        } else {
            mSortBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Outside edit mode this behaves like the left button. In edit mode it only leaves edit mode
     * and does not refresh the title.
     */
    private void backBtnClick() {
        FileListSiteView currentShowView = getCurrentShowView();
        if (currentShowView != null){
            boolean isEditMode = currentShowView.ismIsEditMode();
            if (isEditMode){
                mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
                mLeftBtn.setImageResource(R.drawable.ic_app_back);
                mBottomBar.setVisibility(View.VISIBLE);
                currentShowView.backEditMode();

            }else{
                boolean lastView = currentShowView.isLastView();
                if (lastView){
                    finish();
                } else {
                    currentShowView.popShowContentView();
                }
            }
        }
    }

    /**
     * Reports the edit mode of whichever pane is currently attached.
     */
    public boolean ismIsEditMode() {
        FileListSiteView currentShowView = getCurrentShowView();
        boolean editMode = currentShowView.ismIsEditMode();
        return editMode;
    }

    public FileListSiteView getCurrentShowView(){
        return mIsDeviceShow ? mDeviceFileView : mLocalFileView;
    }

    public void registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one the sender broadcasts exactly.
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            // Logs each received action before it is handled.
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode) {

                case "DEVICE_OFFLINE_NOTIFY":
                    // 设备离线
                    EasyFileManagerActivity.this.finish();
                    break;

            }
        }
    }
}
