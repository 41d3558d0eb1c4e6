/*
 * Base editor view for a single device setting. It inflates a title, an input field and a save
 * button into itself, and it keeps the save button enabled only while the input differs from the
 * current value for mInputTypeId. That current value is read on every keystroke: the SSID from the
 * AP info handle, and the IP or mask from the LAN info handle; host name input has no case here.
 * Subclasses set the texts, listeners and starting value, and they may override sendRefreshUi,
 * which the shared command callback calls after a success.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.view.ClearEditText;

/**
 * Class Description
 * <p> just modify info ui
 *
 */
public class WSModifyCV extends CenterView {

    /**
     * mInputTypeId==1 输入ssid
     */
    public static final int INPUT_TYPE_ID_SSID = 1;

    /**
     * mInputTypeId==2 输入ip地址
     */
    public static final int INPUT_TYPE_ID_IPADDRESS = 2;

    /**
     * mInputTypeId==3 输入主机名
     */
    public static final int INPUT_TYPE_ID_HOSTNAME = 3;
    /**
     * mInputTypeId==4 输入子网掩码地址
     */
    public static final int INPUT_TYPE_ID_MASS_ADDRESS = 4;
    /**
     * 待修改内容标题显示
     */
    private TextView ws_modify_ll_modifytv;
    /**
     * 输入框
     */
    private EditText ws_modify_ll_modifyet;
    /**
     * 输入的内容决定是否可保存状态
     * 根据输入的内容不同，输入框具备类型也不同
     */
    private int mInputTypeId;
    /**
     * Save button; initChildValue disables it and the text watchers toggle it.
     */
    private TextView ws_modify_ll02_okbtn;
    //监听输入框内容变化，与当前值相同时禁用保存按钮
    TextWatcher tw_list = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            switch (mInputTypeId) {
                case INPUT_TYPE_ID_SSID: {
                    String ssid_str = mwifiApInfoHandle.getmWifiInfo().getSSID();
                    if (s.toString().equals(ssid_str)) {
                        ws_modify_ll02_okbtn.setEnabled(false);
                    } else {
                        ws_modify_ll02_okbtn.setEnabled(true);
                    }
                    break;
                }
                case INPUT_TYPE_ID_IPADDRESS: {
                    // The LAN info handle is fetched again through DeviceWiFiManageHandle on each
                    // keystroke, and this class's callback is passed each time.
                    String ip_str = DeviceWiFiManageHandle.getDeviceWiFiManageHandle()
                            .instanceWiFiLanInfoHandle(mWifiWiFiCmdRecallHandle).getmWifiLanIP().getIP();
                    if (s.toString().equals(ip_str)) {
                        ws_modify_ll02_okbtn.setEnabled(false);
                    } else {
                        ws_modify_ll02_okbtn.setEnabled(true);
                    }
                    break;
                }
                case INPUT_TYPE_ID_MASS_ADDRESS: {
                    String mass_str = DeviceWiFiManageHandle.getDeviceWiFiManageHandle()
                            .instanceWiFiLanInfoHandle(mWifiWiFiCmdRecallHandle).getmWifiLanIP().getMask();
                    if (s.toString().equals(mass_str)) {
                        ws_modify_ll02_okbtn.setEnabled(false);
                    } else {
                        ws_modify_ll02_okbtn.setEnabled(true);
                    }
                    break;
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Shared command callback. Both outcomes send 27 to WsWifiSettingCVActivity; success then
     * calls the sendRefreshUi hook, and failure also sends 212 carrying the AP handle's error
     * text.
     */
    private WiFiCmdRecallHandle mWifiWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        public void successRecall(int commandSendID) {

            WsWifiSettingCVActivity.sendEmptyMessage(27);
            sendRefreshUi();

        }

        public void errorRecall(int commandSendID) {
            WsWifiSettingCVActivity.sendEmptyMessage(27);
            Message msg = Message.obtain();
            msg.what = 212;
            msg.obj = mwifiApInfoHandle.getErrorInfo();
            WsWifiSettingCVActivity.sendMessage(msg);
        }
    };
    /**
     * Obtained in initBindViewId for every input type; the SSID case of the watcher reads from it.
     */
    protected WiFiApInfoHandle mwifiApInfoHandle;
    private Context context;

    public WSModifyCV(Context context, int inputtypeid) {
        super(context);
        mInputTypeId = inputtypeid;
        this.context = context;
        initBindViewId();
    }

    /**
     * No input type is given here, so mInputTypeId stays 0 and the base watcher never changes the
     * button.
     */
    public WSModifyCV(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBindViewId();
    }

    public WSModifyCV(Context context, AttributeSet attrs, int inputtypeid) {
        super(context, attrs);
        this.context = context;
        mInputTypeId = inputtypeid;
        initBindViewId();
    }

    /**
     * 添加布局
     */
    private void initBindViewId() {
        LinearLayout.LayoutParams ll_VP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // Inflating with this view as root attaches the layout and returns this view itself. The
        // layout params below therefore apply to this view, and the cast needs this view to be a
        // LinearLayout.
        LinearLayout info_modify_ws = (LinearLayout) this.getInflater().inflate(R.layout.ws_modify_info, this);
        info_modify_ws.setLayoutParams(ll_VP);
        setWs_modify_ll_modifytv((TextView) this.findViewById(R.id.ws_modify_ll_modifytv));
        setWs_modify_ll_modifyet((ClearEditText) this.findViewById(R.id.ws_modify_ll_modifyet));
        setWs_modify_ll02_okbtn((TextView) this.findViewById(R.id.ws_modify_ll02_okbtn));
        // The watcher is attached before mwifiApInfoHandle is assigned on the next line, so an
        // SSID text change before then would find that handle null.
        ws_modify_ll_modifyet.addTextChangedListener(tw_list);
        mwifiApInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiApInfoHandle(mWifiWiFiCmdRecallHandle);
    }

    @SuppressLint("NewApi")
    public void initChildValue() {
        // Resets the button to the localized Save label and disables it, so nothing can be saved
        // until the watcher sees a change.
        String ok_btn_str = Strings.getString(R.string.My_Function_Label_Save, context);
        // On API 21 and later, the label is kept as written instead of being shown in capitals.
        if (Build.VERSION.SDK_INT >= 21) {
            ws_modify_ll02_okbtn.setAllCaps(false);
        }
        ws_modify_ll02_okbtn.setText(ok_btn_str);
        ws_modify_ll02_okbtn.setEnabled(false);

    }

    /**
     * Accessors through which subclasses reach the title, the input field and the save button.
     */
    public TextView getWs_modify_ll_modifytv() {
        return ws_modify_ll_modifytv;
    }

    public void setWs_modify_ll_modifytv(TextView ws_modify_ll_modifytv) {
        this.ws_modify_ll_modifytv = ws_modify_ll_modifytv;
    }

    public EditText getWs_modify_ll_modifyet() {
        return ws_modify_ll_modifyet;
    }

    public void setWs_modify_ll_modifyet(EditText ws_modify_ll_modifyet) {
        this.ws_modify_ll_modifyet = ws_modify_ll_modifyet;
    }

    public TextView getWs_modify_ll02_okbtn() {
        return ws_modify_ll02_okbtn;
    }

    public void setWs_modify_ll02_okbtn(TextView ws_modify_ll02_okbtn) {
        this.ws_modify_ll02_okbtn = ws_modify_ll02_okbtn;
    }

    /**
     * Hook called by the shared callback after a successful command. It is empty here, and
     * WSModifyIPAddressCV overrides it.
     */
    public void sendRefreshUi() {

    }
}
