/*
 * Edits the LAN IP address. Construction sets the title, hooks up the save button, obtains the LAN
 * info handle with this view's callback, and posts WSMIACV_ET_SHOW so that showValue fills the
 * field with the current IP on the handler's thread. That setText makes the base watcher see an
 * unchanged IP, so save stays disabled. A valid, non-empty entry is written into the handle's LAN
 * IP object and sent with the set command; empty or invalid input sends a 211 message instead.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiLanInfoHandle;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.IPAddresValid;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * <p><strong>Class Description: 修改IP地址.</strong>
 */
public class WSModifyIPAddressCV extends WSModifyCV {

    private static final int WSMIACV_ET_SHOW = 1001;
    private WiFiLanInfoHandle mWiFiLanInfoHandle;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Only WSMIACV_ET_SHOW is acted on.
            switch (msg.what) {
                case WSMIACV_ET_SHOW:
                    showValue();
                    break;
            }
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String modifyipaddress_str = getWs_modify_ll_modifyet().getText().toString().trim();
            if (!modifyipaddress_str.equals("")) {
                // isStrError returns true for a bad address, so the set path runs only when it
                // returns false.
                boolean isIpError = IPAddresValid.isStrError(modifyipaddress_str, false);
                if (!isIpError) {
                    sendHandleMsg(26);
                    // The handle's own LAN IP object is changed before sending. The command
                    // therefore carries the object's mask and MAC as they are, and the object
                    // keeps the new IP even if the command later fails.
                    mWiFiLanInfoHandle.getmWifiLanIP().setIP(modifyipaddress_str);
                    mWiFiLanInfoHandle.sendSetWiFiLanIpCmd(mWiFiLanInfoHandle.getmWifiLanIP());
                } else {
                    Message msg = Message.obtain();
                    msg.obj = Strings.getString(R.string.Settings_MSG_IP_Errors, context);
                    msg.what = 211;
                    WsWifiSettingCVActivity.sendMessage(msg);
                }
            } else {
                Message msg = Message.obtain();
                msg.obj = Strings.getString(R.string.Settings_MSG_IP_Errors_Empty, context);
                msg.what = 211;
                WsWifiSettingCVActivity.sendMessage(msg);
            }
            // The keyboard is hidden after every tap, whatever the outcome.
            UtilTools.hideSoftKeyboard(context, getWindowToken());
        }
    };
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        public void successRecall(int commandSendID) {
        }

        // Success does nothing here; failure sends 212 with the handle's error text, then 27.
        public void errorRecall(int commandSendID) {
            Message msg = Message.obtain();
            msg.what = 212;
            msg.obj = mWiFiLanInfoHandle.getErrorInfo();
            WsWifiSettingCVActivity.sendMessage(msg);
            WsWifiSettingCVActivity.sendEmptyMessage(27);
        }
    };
    private Context context;

    public WSModifyIPAddressCV(Context context) {
        super(context, WSModifyCV.INPUT_TYPE_ID_IPADDRESS);
        this.context = context;
        initShowTv();
        setUIListener();
        mWiFiLanInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiLanInfoHandle(mWiFiCmdRecallHandle);
        handler.sendEmptyMessage(WSMIACV_ET_SHOW);
    }

    private void initShowTv() {
        getWs_modify_ll_modifytv().setText(Strings.getString(R.string.Settings_MSG_IP, context));
        initChildValue();
    }

    private void setUIListener() {
        getWs_modify_ll02_okbtn().setOnClickListener(onClickListener);
    }

    private void showValue() {
        if (mWiFiLanInfoHandle != null) {
            if (getWs_modify_ll_modifyet() != null) {
                getWs_modify_ll_modifyet().setText(mWiFiLanInfoHandle.getmWifiLanIP().getIP());
            }
        }
    }

    @Override
    public void sendRefreshUi() {
        // Called by the base callback after a success, and forwards 24 to WsWifiSettingCVActivity.
        WsWifiSettingCVActivity.sendEmptyMessage(24);
    }
}
