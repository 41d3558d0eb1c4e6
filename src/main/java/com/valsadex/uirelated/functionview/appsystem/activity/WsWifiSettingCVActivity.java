/*
 * Hosts a stack of CenterView pages for Wi-Fi settings in one container, showing only the top page
 * and its title. The stack starts with a WSConfigurationCV. Other code pushes pages by posting
 * HANDLER_MESSAGE_NAVBAR_PUSH_NEWVIEW through the static sendMessage. Back, from the key, the
 * arrow or HANDLER_MESSAGE_NAVBAR_CLOSE_REFRESH, pops one page. When only the root page remains,
 * back either finishes or, if DeviceWiFiManageHandle reports a pending device restart, shows a
 * restart dialog that is given the shared handler. The static WeakHandler sends messages to
 * whichever instance last ran onCreate.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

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
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.maincv.WSConfigurationCV;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.dialog.MsgShowDialog;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WsWifiSettingCVActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Page stack whose last element is the visible page. The root at index 0 is never popped,
     * because backHandler pops only when more than one page is present.
     */
    protected List<CenterView> mContentList = null;
    protected ImageView mBack;
    protected RelativeLayout mContentRl;
    protected TextView mTitle;
    /**
     * Static, so pages and dialogs can post to it without holding the activity. It refers to the
     * activity only weakly, so a pending message does not keep a finished activity alive. It is
     * null until the first onCreate and is replaced by each later instance.
     */
    public static WeakHandler mHandler;//做了静态弱引用
    public static final int HANDLER_MESSAGE_NAVBAR_PUSH_NEWVIEW = 21;
    public static final int HANDLER_MESSAGE_NAVBAR_CLOSE_REFRESH = 24;
    public static final int HANDLER_MESSAGE_NAVBAR_WAIT = 26;
    public static final int HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS = 27;//等待消失

    public static final int SETTING_ERROR = 212;

    public static final int HANDLER_MESSAGE_SHOW_DIALOG = 211;
    //提示对话框
    private MsgShowDialog msDialog = null;

    //修改成功
    public static final int MSG_RESTART_DIALOG_OK = 1;
    //重新连接
    public static final int MSG_RESTART_RECALL = 0;

    public WsWifiSettingCVActivity() {
        super();
        // Creating the list in the constructor makes it non-null before onCreate adds the root
        // page.
        mContentList = new ArrayList<CenterView>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        initView();
        // initData must follow initView, because it uses mTitle, mBack and mContentRl.
        initData();
        initListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it, so the default finish does not happen and
        // backHandler decides what back does.
        boolean isKeyDone = false; // 标记是否继续传递触发事件
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 当点击返回按键时响应此事件
                backHandler();
                isKeyDone = true;
                break;
            default:
                // 默认继续传递触发事件
                isKeyDone = super.onKeyDown(keyCode, event);
                break;
        }
        return isKeyDone;
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mContentRl = (RelativeLayout) findViewById(R.id.app_about_icon_rl);
    }

    private void initData() {
        mHandler = new WeakHandler(this);
        // 定义toolbar的title
        mTitle.setText(Strings.getString(R.string.Settings_Label_WiFi, this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        WSConfigurationCV wsConfigurationCV = new WSConfigurationCV(this);
        wsConfigurationCV.setCvTitle(R.string.Settings_Label_WiFi);
        mContentList.add(wsConfigurationCV);
        mContentRl.addView(wsConfigurationCV);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                backHandler();
                break;

        }
    }

    /**
     * 处理返回按钮的事件
     */
    private void backHandler() {
        // Example: with [root], back goes to the restart check; with [root, page], pushWsView
        // shows root again.
        if (mContentList.size() <= 1) {

            if (DeviceWiFiManageHandle.getDeviceWiFiManageHandle().isRestartDevice()) {

                showDeviceRestartDialog();
            } else {
                finish();
            }
        } else {
            pushWsView();
        }

    }
    /**
     * 显示设备重新启动提示框
     */
    private void showDeviceRestartDialog() {
        // The dialog is given the shared handler, and it cannot be dismissed by touching outside
        // it.
        GeneralDialog wrRestartDialog = new GeneralDialog(
                this,
                R.style.wdDialog,
                mHandler,
                R.string.Settings_MSG_Restart_Device);
        wrRestartDialog.setCanceledOnTouchOutside(false);
        wrRestartDialog.show();
    }

    static public void sendMessage(Message msg) {
        // The message is silently dropped when no instance has created the handler yet.
        if (mHandler != null)
            mHandler.sendMessage(msg);
    }

    /**
     * 注意这里需要在onCreate()代码执行后才能使用
     *
     * @param msg
     */
    static public void sendEmptyMessage(int msg) {
        if (mHandler != null)
            mHandler.sendEmptyMessage(msg);
    }

    public void addWsVIew(CenterView wsCenterView) {
        // Only one page is attached at a time, and the title follows the page's getTitleId.
        mContentRl.removeAllViews();// 清空视图
        mContentList.add(wsCenterView);
        mTitle.setText(Strings.getString(wsCenterView.getTitleId(),this));
        mContentRl.addView(wsCenterView);
    }

    private void pushWsView() {
        // 将当前视图清除
        mContentList.remove(mContentList.get(mContentList.size() - 1));
        CenterView wsCenterView = mContentList.get(mContentList.size() - 1);
        mContentRl.removeAllViews();
        mTitle.setText(Strings.getString(wsCenterView.getTitleId(),this));
        // 按返回键后刷新下view的值

        wsCenterView.refreshChildValue();
        mContentRl.addView(wsCenterView);
    }

    /**
     * 显示提示
     * @param errStr
     */
    private void showDialog(String errStr) {

        // The dialog is created lazily on first use and then reused for later messages.
        if (msDialog == null) {
            msDialog = new MsgShowDialog(this, R.style.wdDialog);
        }

        // An empty message shows nothing; setTV is called only after show.
        if (!errStr.isEmpty()) {
            msDialog.setMsgShow(errStr);
            msDialog.show();
            msDialog.setTV();
        }
    }
    /** 使用弱引用处理Handler */
    private static class WeakHandler extends Handler {
        // 需要弱引用的Activity
        private WeakReference<WsWifiSettingCVActivity> mWeakReference = null;

        /**
         * 构造函数
         * @param weakActivity activity
         */
        WeakHandler(WsWifiSettingCVActivity weakActivity) {
            mWeakReference = new WeakReference<WsWifiSettingCVActivity>(weakActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // May be null once the activity is gone; the branches that touch the activity check
            // for this, but the others still run.
            WsWifiSettingCVActivity activity= mWeakReference.get();
            // 根据消息值，进行操作。
            switch (msg.what) {
                case WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_PUSH_NEWVIEW:
                    final CenterView wsCenterView = (CenterView) msg.obj;
                    if (activity != null) activity.addWsVIew(wsCenterView);
                    break;
                case WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_CLOSE_REFRESH:
                    if (activity != null) activity.backHandler();
                    break;
                case WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    break;

                //重新连接被按下
                case MSG_RESTART_RECALL:
                    // 取消等待框
                    WsWifiSettingCVActivity.mHandler.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS);
                    // After queuing WAIT_DISMISS to hide the progress dialog, this clears the
                    // stored Wi-Fi handle values and finishes the activity if it still exists.
                    DeviceWiFiManageHandle.getDeviceWiFiManageHandle().clearValue();
                    if (activity != null) activity.finish();
                    break;
                // Code 2200 has no named constant. It queues HANDLER_MESSAGE_NAVBAR_WAIT, sends
                // the Wi-Fi activation command while passing this shared handler, and marks the
                // device as offline in SearchAndRegistHandlerInstance.
                case 2200:
                    WsWifiSettingCVActivity.mHandler.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_WAIT);

                    DeviceWiFiManageHandle.getDeviceWiFiManageHandle().sendSetWiFiActiveCmd(WsWifiSettingCVActivity.mHandler);
                    SearchAndRegistHandlerInstance.getInstance().setmIsOnline(false);
                    break;
                // Both codes share one branch, and msg.obj must be a String message.
                case HANDLER_MESSAGE_SHOW_DIALOG:
                case SETTING_ERROR://显示提示
                    if (activity != null) activity.showDialog( (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
