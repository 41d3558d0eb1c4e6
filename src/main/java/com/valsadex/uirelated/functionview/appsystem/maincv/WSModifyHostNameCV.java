/*
 * Edits the device host name. Construction fills the labels, hooks up the save button and watcher,
 * then creates a WifiDeviceHandle and sends a get-host-name command. A successful get posts to
 * mhandle, which stores the fetched name as the baseline and puts it in the field. The watcher
 * enables save only while a non-empty baseline exists and the text differs from it. Save validates
 * the trimmed name and sends a set command, and a successful set sends 24 to
 * WsWifiSettingCVActivity.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * Description 修改主机名
 * <p>
 */
public class WSModifyHostNameCV extends WSModifyCV {

    private WifiDeviceHandle mWifiDeviceHandle;

    @SuppressLint("HandlerLeak")
    private Handler mhandle = new Handler() {
        // Any message reloads the name. The baseline is set before setText, so the watcher fired
        // by setText sees equal strings and disables save.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String hostname_temp = mWifiDeviceHandle.getHostName().getName();
            beforeNameStr = hostname_temp;
            getWs_modify_ll_modifyet().setText(hostname_temp);
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UtilTools.hideSoftKeyboard(context, getWindowToken());
            String namestr = getWs_modify_ll_modifyet().getText().toString().trim();
            // Accepts 2 to 8 characters after trimming: "ab" and "abcdefgh" pass the length check,
            // while "a" and "abcdefghi" do not. A length failure and a validator failure both send
            // 212 with the same message text.
            if (namestr.length() >= 2 && namestr.length() <= 8) {
                if (UtilTools.isMatchValidator2(namestr)) {
                    // 26 goes out before the set command, and the callback sends 27 on either
                    // outcome.
                    WsWifiSettingCVActivity.sendEmptyMessage(26);
                    mWifiDeviceHandle.sendSetHostName(namestr);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 212;
                    msg.obj = Strings.getString(R.string.Settings_MSG_Host_Name_Is_Nil, context);
                    WsWifiSettingCVActivity.sendMessage(msg);
                }
            } else {
                Message msg = Message.obtain();
                msg.what = 212;
                msg.obj = Strings.getString(R.string.Settings_MSG_Host_Name_Is_Nil, context);
                WsWifiSettingCVActivity.sendMessage(msg);
            }
        }
    };
    private String beforeNameStr;
    private String curNameStr;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Until a non-empty name has been fetched, save stays disabled whatever is typed.
            if (beforeNameStr == null || beforeNameStr.isEmpty()) {
                getWs_modify_ll02_okbtn().setEnabled(false);
                return;
            }
            curNameStr = s.toString();
            // TextUtils.equals is null-safe, so this comparison cannot throw.
            if (!TextUtils.equals(beforeNameStr, curNameStr)) {
                getWs_modify_ll02_okbtn().setEnabled(true);
            } else {
                getWs_modify_ll02_okbtn().setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {

        public void successRecall(int commandSendID) {
            WsWifiSettingCVActivity.sendEmptyMessage(27);
            // 141: 获取主机名, 142: 设置主机名
            if (commandSendID == 141) {
                // Routed through mhandle so that the field is updated on the thread that built
                // this view.
                mhandle.sendEmptyMessage(0);
            } else if (commandSendID == 142) {
                WsWifiSettingCVActivity.sendEmptyMessage(24);
            }
        }

        public void errorRecall(int commandSendID) {
            Message msg = Message.obtain();
            msg.what = 212;
            msg.obj = mWifiDeviceHandle.getErrorInfo();
            WsWifiSettingCVActivity.sendMessage(msg);
            WsWifiSettingCVActivity.sendEmptyMessage(27);

        }
    };
    private Context context;

    /**
     * The handle is created last, in sendCmd; the listeners only reach it on a click or a
     * callback.
     */
    public WSModifyHostNameCV(Context context) {
        super(context, INPUT_TYPE_ID_HOSTNAME);
        this.context = context;
        initShowTv();
        setUIListener();
        sendCmd();
    }

    private void sendCmd() {
        mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
        mWifiDeviceHandle.sendGetHostName();
    }

    private void initShowTv() {
        getWs_modify_ll_modifytv().setText(Strings.getString(R.string.Settings_Label_Input_Hsot_Name, context));
        getWs_modify_ll_modifyet().setInputType(InputType.TYPE_CLASS_TEXT);
        initChildValue();
    }

    private void setUIListener() {
        getWs_modify_ll02_okbtn().setOnClickListener(onClickListener);
        getWs_modify_ll_modifyet().addTextChangedListener(mTextWatcher);
    }

    @Override
    public void refreshChildValue() {
        super.refreshChildValue();
        // initShowTv disables save again, and the setText that follows refires the watcher, which
        // compares against the stored baseline. So if the handle now holds "nas" while the
        // baseline is still "box", save becomes enabled.
        initShowTv();
        getWs_modify_ll_modifyet().setText(mWifiDeviceHandle.getHostName().getName());
    }
}
