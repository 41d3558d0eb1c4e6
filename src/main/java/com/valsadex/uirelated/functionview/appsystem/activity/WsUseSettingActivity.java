/*
 * Lets the user enter and confirm a new password and sends it to the device for the fixed account
 * name "admin" through WifiDeviceHandle. onCreate wires the device handle to an asynchronous
 * callback, looks up the views, attaches listeners and fills in localized text. onResume points
 * the shared MainFrameHandleInstance progress dialog at this screen. Tapping save checks the two
 * fields in order, shows the progress dialog and sends the command; the callback then hides the
 * dialog and, on success, shows a toast and closes the screen. The save button stays disabled
 * while the first field is empty.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class WsUseSettingActivity extends Activity implements View.OnClickListener {
    private LinearLayout topBarLayout;
    private ImageView backTVBtn;
    private TextView topTitleTV;
    private ImageView delIVBtn;
    private TextView toptipTV;
    private TextView errTipTV;
    private EditText firstInputPWDET;
    private EditText secondInputPWDET;
    private TextView saveCTVBtn;
    private WifiDeviceHandle mWifiDeviceHandle;
    private boolean isShowing;
    private final int UPDATAINTERNETSPEED = 1;//刷新速度
    private final int UPDATAINTERNETSTATUS = 2;//刷新状态
    /**
     * Logs every message whose what is not 1; the switch has only a default branch, so no message
     * changes any state.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what != 1)
                LogWD.writeMsg(this, 64, "mHandler handleMessage() msgWhat = " + msg.what);

            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_use_pwd_setting);
        // initData can run before the views exist because it only needs mWiFiCmdRecallHandle, a
        // field whose initializer already ran when the activity was constructed.
        initData();
        initView();
        // initListener must follow initView, since it calls methods on the views that initView
        // looks up.
        initListener();
        setComponetValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWD.writeMsg(this, 32768, "onResume()");
        // Re-initializing on every resume makes the shared progress dialog belong to this screen
        // again after returning from another one, so the show and hide calls in onClick and in the
        // callback act on it.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        LogWD.writeMsg(this, 64, "initData()");
        mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        LogWD.writeMsg(this, 64, "initView()");
        topBarLayout = (LinearLayout) findViewById(R.id.include_speedtest_toplayout);
        backTVBtn = (ImageView) topBarLayout.findViewById(R.id.app_topbar_left_image);

        backTVBtn.setVisibility(View.VISIBLE);
        backTVBtn.setImageResource(R.drawable.ic_app_back);
        topTitleTV = (TextView) topBarLayout.findViewById(R.id.app_topbar_center_text);
        delIVBtn = (ImageView) topBarLayout.findViewById(R.id.app_topbar_right_image);

        toptipTV = (TextView) findViewById(R.id.tv_useSetView_tip);
        errTipTV = (TextView) findViewById(R.id.tv_useSetView_errTip_msg);
        firstInputPWDET = (EditText) findViewById(R.id.et_useSetView_firstInput);
        secondInputPWDET = (EditText) findViewById(R.id.et_useSetView_secondInput);
        saveCTVBtn = (TextView) findViewById(R.id.ctv_useSetView_saveBtn);
        // Starts disabled; textChangeWatcher enables it once the first field has text.
        saveCTVBtn.setEnabled(false);

    }

    /**
     * Receives the result of commands sent through mWifiDeviceHandle. Both paths hide the progress
     * dialog that onClick showed, and only success closes the activity.
     */
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 64, "mWiFiCmdRecallHandle successRecall() commandSendID = " + commandSendID);
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            UtilTools.showToast(WsUseSettingActivity.this, Strings.getString(R.string.Settings_Msg_SS_ChangePassword_Susscess, WsUseSettingActivity.this));
            WsUseSettingActivity.this.finish();
        }

        public void errorRecall(int commandSendID) {
            // The error code is read back from the handle rather than passed in, and it is only
            // logged; the screen stays open, so the user can try again.
            long errorCode = mWifiDeviceHandle.getErrorCode();
            LogWD.writeMsg(this, 64, "mWiFiCmdRecallHandle errorRecall() commandSendID = " + commandSendID + " errorCode = " + errorCode);
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        }
    };

    /**
     * 初始化监听器
     */
    private void initListener() {
        LogWD.writeMsg(this, 64, "initListener()");
        backTVBtn.setOnClickListener(this);
        saveCTVBtn.setOnClickListener(this);
        // Only the first field is watched, so the second field's content never affects whether
        // save is enabled.
        firstInputPWDET.addTextChangedListener(textChangeWatcher);

    }

    private TextWatcher textChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the field itself rather than s; here both give the same text. Example:
            // deleting the last character leaves "" and disables save, and typing "a" enables it
            // again.
            if (firstInputPWDET != null && "".equals(firstInputPWDET.getText().toString())) {
                saveCTVBtn.setEnabled(false);
            } else {
                saveCTVBtn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 多语言设置
     */
    private void setComponetValue() {
        LogWD.writeMsg(this, 64, "setComponetValue()");
        topTitleTV.setText(Strings.getString(R.string.Setting_Label_UseSetting, this));
        toptipTV.setText(Strings.getString(R.string.Login_MSG_User_name, this));
        errTipTV.setText(Strings.getString(R.string.Setting_UseSet_Msg_ErrorTip, this));
        firstInputPWDET.setHint(Strings.getString(R.string.Settings_Label_Mod_PassWord_Filed_Placeholder, this));
        secondInputPWDET.setHint(Strings.getString(R.string.Settings_Label_Mod_Re_Pwd_Filed_Placeholder, this));
        saveCTVBtn.setText(Strings.getString(R.string.My_Function_Label_Save, this));

    }

    /**
     * 点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image://点击返回键
                backActivity();
                break;
            case R.id.ctv_useSetView_saveBtn://点击保存按钮
                String pwd = firstInputPWDET.getText().toString();//获取文本框内容
                String confpwd = secondInputPWDET.getText().toString();//获取次级文本框内容

                // The format checks run only for a non-empty password. Each failure shows a toast,
                // and its break leaves the switch without sending anything. Example: "ab cd" fails
                // on the space, "abcd" fails the 5 to 32 length rule, and a 5-character password
                // without spaces goes on to UtilTools.isMatchValidator3.
                if (!pwd.equals("")) {
                    //判断输入密码中是否含有空格
                    if (pwd.contains(" ")) {
                        UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_Password_Error_Space, this));
                        break;
                    } else//5-32密码个数
                        if (pwd.length() < 5 || pwd.length() > 32) {
                            UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_WiFi_Security_Length, this));
                            break;
                        }
                    //检查密码是否合格
                    if (!UtilTools.isMatchValidator3(pwd)) {
                        // A failed isMatchValidator3 check shows the same message as a failed
                        // length check.
                        UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_WiFi_Security_Length, this));
                        break;
                    }
                }
                //两次密码输入是否一致
                if (!pwd.equals(confpwd)) {
                    UtilTools.showToast(this, Strings.getString(R.string.Settings_user_pwd_confpwd, this));//两次密码不一致
                    break;
                }
                //判断是否为空
                if (pwd.equals("")) {
                    UtilTools.showToast(this, Strings.getString(R.string.Settings_user_pwdconfim, this));//密码不可以为空
                    break;
                }
                //显示进度条
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                //发送设置用户密码
                mWifiDeviceHandle.sendSetAlterPwd("admin", pwd, confpwd);
                break;
        }

    }

    /**
     * 监听返回键
     */
    private void backActivity() {
        LogWD.writeMsg(this, 64, "backActivity()");
        // Hides the soft keyboard using each field's window token before the screen is finished.
        UtilTools.hideSoftKeyboard(this, firstInputPWDET.getWindowToken());
        UtilTools.hideSoftKeyboard(this, secondInputPWDET.getWindowToken());
        finish();
    }
}
