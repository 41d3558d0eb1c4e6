/*
 * Shows a device's serial number (SN), fetched through a WiFi device handle, inside a center view.
 * Construction inflates the layout, blanks the title, hides the OK button and queues two messages
 * on the view's own handler: one sends code 26 to the settings activity, the other asks the device
 * handle for the SN. The handle reports back through the recall callback. On success, code 27 goes
 * to the activity and the title gets the SN. On error, either the device's error text goes to the
 * activity or a localized failure label appears in the title, and code 27 is sent in both
 * branches.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * @描述	创建SN号码
 */

public class WSCreateSNCV extends CenterView {
    private WifiDeviceHandle mWifiDeviceHandle;
    private TextView ws_create_sn_ll_title;
    private Button ws_create_sn_ll02_okbtn;
    /**
     * Chosen apart from the codes 1 to 3 so the handler's switch can tell the failure message from
     * the others.
     */
    private final int MSG_FAIL = 101;
    private Context context;

    public WSCreateSNCV(Context context) {
        super(context);
        this.context = context;
        getInflater().inflate(R.layout.ws_create_sn_info, this);
        ws_create_sn_ll_title = (TextView) findViewById(R.id.ws_create_sn_ll_title);
        ws_create_sn_ll02_okbtn = (Button) findViewById(R.id.ws_create_sn_ll02_okbtn);
        ws_create_sn_ll02_okbtn.setOnClickListener(onListener);
        initUI();
        initObj();
    }

    /**
     * Does the same setup as the single-argument constructor, so a change to one needs the same
     * change in the other.
     */
    public WSCreateSNCV(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getInflater().inflate(R.layout.ws_create_sn_info, this);
        ws_create_sn_ll_title = (TextView) findViewById(R.id.ws_create_sn_ll_title);
        ws_create_sn_ll02_okbtn = (Button) findViewById(R.id.ws_create_sn_ll02_okbtn);
        ws_create_sn_ll02_okbtn.setOnClickListener(onListener);
        initUI();
        initObj();
    }

    View.OnClickListener onListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ws_create_sn_ll02_okbtn:
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    private void initUI() {
        ws_create_sn_ll_title.setText("");
        // setAllCaps only exists from API 21, so older devices skip it and keep the default caps
        // styling.
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)) {
            ws_create_sn_ll02_okbtn.setAllCaps(false);
        }
        ws_create_sn_ll02_okbtn.setText(Strings
                .getString(R.string.App_Button_OK, context));
        ws_create_sn_ll02_okbtn.setVisibility(GONE);
    }

    private void initObj() {
        // The handle must exist before message 3 is handled, because that case calls it directly.
        mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
        // Messages on one handler are delivered in the order sent, so the activity gets code 26
        // before the SN request goes out.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(3);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    upgradeSN();
                    break;
                case 2:
                    WsWifiSettingCVActivity.sendEmptyMessage(26);
                    break;
                case 3:
                    mWifiDeviceHandle.sendGetSNCommand();
                    break;
                case MSG_FAIL:
                    errorSN();
                    break;
                default:
                    break;
            }
        }

    };

    private void upgradeSN() {
        // Read only after a success callback, so the handle should already hold the reply to the
        // SN request.
        String info = mWifiDeviceHandle.getSN();
        ws_create_sn_ll_title.setText(info);
    }

    private void errorSN() {
        String info = Strings
                .getString(R.string.Setting_Label_Create_SN_Failed, context);
        ws_create_sn_ll_title.setText(info);
    }

    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {

        @Override
        public void successRecall(int commandSendID) {
            viewRefresh();

        }

        @Override
        public void errorRecall(int commandSendID) {
            String errorInfo = mWifiDeviceHandle.getErrorInfo();
            // A null or empty error text falls to the else branch, which shows the generic failure
            // label instead.
            if (null != errorInfo && !errorInfo.equals("")) {
                // pass the device's error text on to the activity, then close its dialog
                Message msg = Message.obtain();
                msg.what = 212;
                msg.obj = mWifiDeviceHandle.getErrorInfo();
                WsWifiSettingCVActivity.sendMessage(msg);
                WsWifiSettingCVActivity
                        .sendEmptyMessage(27);
            } else {
                // Posted through the handler so the title is changed on the thread that built this
                // view, not inside the callback.
                handler.sendEmptyMessage(MSG_FAIL);
                WsWifiSettingCVActivity
                        .sendEmptyMessage(27);
            }

        }
    };

    /**
     * The success callback calls this. It sends 27 to the activity first and then queues message
     * 1, so the title update follows.
     */
    public void viewRefresh() {
        WsWifiSettingCVActivity
                .sendEmptyMessage(27);
        handler.sendEmptyMessage(1);
    }

}
