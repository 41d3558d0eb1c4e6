/*
 * Shows a file list that starts at a folder path handed in through the launching intent, inside
 * the shared top-bar layout. onCreate wires the views, reads the intent extras and builds a
 * FileListSiteView. That list view reports back through mHandler, and those messages refresh the
 * title with the current folder name and item count. The back key and the top-left image share
 * leftBtnClick, which leaves edit mode's select-all or goes up one level. A DEVICE_OFFLINE_NOTIFY
 * broadcast closes the screen; the receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListSiteView;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

/**
 * 详细描述:文件复制移动路径选择界面
 */

public class ShowCopyFileActivity extends AppCompatActivity implements View.OnClickListener{
    protected ImageView mBack;
    protected TextView mTitle;
    protected RelativeLayout mContentRl;

    //地址
    private String mDesPath;
    private boolean mDestIsLocal;
    private FileListSiteView mFileListSiteView;
    /**
     * Stays null until registerBoadcastReceiverHandle runs as the last step of onCreate.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        //设置状态栏颜色
        SystemUtil.setStatusBarColor(this);
        //进度对话框
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // initView must run first, because initData and initListener use mBack, mTitle and
        // mContentRl.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and returns true, so the system never finishes the
        // activity directly; leftBtnClick decides instead.
        boolean result=true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                leftBtnClick();
                break;
            default:
                result=super.onKeyDown(keyCode,event);
                break;
        }
        return result;
    }
    private void initView() {
        //返回
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        //标题
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mContentRl = (RelativeLayout) findViewById(R.id.app_show_contentview);
    }
    private void initData() {
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with COPY_PATH, because the next lines call methods on both
        // the bundle and the path.
        mDesPath = bundle.getString("COPY_PATH");
        mDestIsLocal = bundle.getBoolean("COPY_DEVICE_TYPE");
        // Only one trailing slash is removed: "/a/b/" becomes "/a/b", while "/a/b//" becomes
        // "/a/b/".
        mDesPath = mDesPath.endsWith("/") ? mDesPath.substring(0, mDesPath.length() - 1) : mDesPath;
        String s = UtilTools.getFileName(mDesPath);
        mTitle.setText(s);
        int defaultDeviceType;
        // A local destination uses device type 3; otherwise the app-wide
        // FunctionSwitch.CURRENT_DEVICE_TYPE is used.
        if(mDestIsLocal){
            // 本地设备类型
            defaultDeviceType=3;
        }else {
            defaultDeviceType=FunctionSwitch.CURRENT_DEVICE_TYPE;
        }
        // mHandler is passed in so the list can post the message codes handled below.
        mFileListSiteView = new FileListSiteView(this, mHandler,defaultDeviceType,mDesPath,8);
        mContentRl.addView(mFileListSiteView);
    }
    private void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                leftBtnClick();
                break;
            default:
                break;
        }
    }
    private void leftBtnClick(){
        // In edit mode the button works as a select-all toggle. The icon is chosen from the state
        // before the toggle, so a fully selected list shows the unselect icon. Outside edit mode
        // it climbs one level, and it finishes only at the root view.
        boolean _isEditMode = mFileListSiteView.ismIsEditMode();
        if (_isEditMode){
            boolean _isSelectAll = mFileListSiteView.ismIsSelectAll();
            if (_isSelectAll){
                mBack.setImageResource(R.drawable.ic_unselect_icon);
            }else {
                mBack.setImageResource(R.drawable.ic_file_select);
            }
            mFileListSiteView.showViewSelectAll();
        }else {
            boolean _lastContentView = mFileListSiteView.isLastView();
            if (_lastContentView){
                finish();
            }else {
                mFileListSiteView.popShowContentView();
            }
        }
    }
    /**
     * Created during field initialisation on the activity's thread, so messages run on that
     * thread's looper. Codes 8 and 10 both rebuild the title.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 8:
                case 10:
                    reflashFileSize();
                    break;
                case 140:
                    boolean _switchResult = (boolean) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reads the list and path of the content view currently on top. The title becomes the name
     * UtilTools.getFileName gives for that path plus the count, e.g. "name (12)" for 12 nodes.
     */
    private void reflashFileSize(){
        // 数据列表
        List<FileNode> _fileList = mFileListSiteView.getmCurrentShowContentView()
                .getFileDataAcceptAndOperation().getmFileNodeArrayManager().getmFileList();
        String _path = mFileListSiteView.getmCurrentShowContentView().getFileDataAcceptAndOperation()
                .getmCurrentPath();
        String fileName = UtilTools.getFileName(_path);
        mTitle.setText(fileName+" ("+_fileList.size() + ")");
    }
    //注册广播
    public void registerBoadcastReceiverHandle() {
        // Only the offline action is subscribed, so onReceive sees no other action.
        IntentFilter _intentFilter = new IntentFilter();
        _intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, _intentFilter);
    }
    //广播类
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent _intent) {
            String _actionCode = _intent.getAction();
            switch (_actionCode) {
                // 入网离线广播处理
                case "DEVICE_OFFLINE_NOTIFY":
                    // Closing here drops the selection, since the device holding the listed files
                    // has gone offline.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
