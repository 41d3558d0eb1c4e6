/*
 * Shows and edits the WAN settings of a device connection in one of four modes, chosen by the
 * "inType" intent extra. Mode 1 is a PPPoE form, mode 2 an editable IP form, mode 3 a read-only IP
 * view and mode 4 a read-only view whose button clears a saved wireless network. onCreate reads
 * the extras and binds the views, and the first onResume gets a WiFiWanInfoHandle wired to
 * mWiFiCmdRecallHandle, loads or requests data and attaches text watchers. A button click
 * validates the input, writes it into objects held by the handle, sends a command and shows the
 * shared progress dialog. Results come back through mWiFiCmdRecallHandle, which posts messages to
 * mHandler to hide the dialog, refresh fields or close the screen.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiWanApClientHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiWanInfoHandle;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSApInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.IPAddresValid;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanIP;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanPPPOE;
import com.wd.jnibean.taskreceive.RecErrorInfo;

/**
 * One instance is the click listener for both OK buttons and the back image, and the text watcher
 * for every edit field it registers.
 */
public class WsWiFiDetailInfoActivity extends Activity implements View.OnClickListener, TextWatcher {

    /**
     * Title text from the "title" extra, shown in the top bar by setComponentView.
     */
    private String showTitle;
    private LinearLayout netDetailTopBarLayout;
    /**
     * Only one of these is visible at a time: pppoeContentLayout for mode 1, dhcpOrDynamicLayout
     * for the IP modes.
     */
    private ScrollView dhcpOrDynamicLayout, pppoeContentLayout;
    private TextView titleTV;
    private ImageView backBtnIV, delBtnIV;

    /**
     * The confnet fields hold IP, mask, gateway, DNS1 and DNS2 in that order, and the pppoe fields
     * hold user name, password, server, DNS1 and DNS2, matching the labels set in
     * setComponentView.
     */
    private EditText ws_confnet_infoll_firstet, ws_confnet_infoll_secondet, ws_confnet_infoll_thridet, ws_confnet_infoll_fourthet,
            ws_confnet_infoll_fifthet, ws_pppoe_infoll_firstet, ws_pppoe_infoll_secondet, ws_pppoe_infoll_thridet,
            ws_pppoe_infoll_fourthet, ws_pppoe_infoll_fifthet;

    /**
     * The two okbtn TextViews act as buttons; their enabled state is the only gate on saving.
     */
    private TextView ws_confnet_infoll_firsttv, ws_confnet_infoll_secondtv, ws_confnet_infoll_thridtv, ws_confnet_infoll_fourthtv,
            ws_confnet_infoll_fifthtv, ws_confnet_infoll02_okbtn, ws_pppoe_infoll_firsttv, ws_pppoe_infoll_secondtv, ws_pppoe_infoll_thridtv,
            ws_pppoe_infoll_fourthtv, ws_pppoe_infoll_fifthtv, ws_pppoe_infoll02_okbtn;

    /**
     * Stays -1 until getBundleData runs. A value outside 1 to 4 makes setComponentView show the IP
     * layout while initVariable does nothing.
     */
    private int inType = -1;
    /**
     * Makes initVariable's setup run once per instance, so returning to this screen does not
     * resend requests or register the watchers a second time.
     */
    private boolean isFirtRun = true;
    private WiFiWanInfoHandle mWiFiWanInfoHandle;
    private WifiWanInfo mWifiWanInfo;
    /**
     * Obtained from the handle's WifiWanInfo. It is both the baseline that isCanSaveIpSetting
     * compares against and the object sendWifiIP overwrites before sending.
     */
    private WifiWanIP mWifiWanIP = null;
    private WiFiWanApClientHandle mWiFiWanApClientHandle;
    /**
     * AP description from the "WSApInfoBean" extra, used by the mode 4 clear command, the mode 3
     * AP send and isStaticWifiMode.
     */
    private WSApInfoBean mWSApInfoBean;

    private final int SHOW_PB = 1;
    private final int HIDE_PB = 2;
    private final int GET_PPPOE_INFO_HANDLER = 3;
    private final int UPDATA_WIRELESS_INFO = 4;
    /**
     * Moves progress-dialog and field updates from the command callbacks onto the thread that
     * created this Handler, which is the main thread because the field is set when the activity is
     * constructed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PB:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    break;
                case HIDE_PB:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    break;
                // Posted on both success and failure of result 2223, so the PPPoE fields are
                // filled from whatever the handle holds; loadPPPOEUI returns early if it holds
                // nothing.
                case GET_PPPOE_INFO_HANDLER:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    loadPPPOEUI();  // 加载并刷新页面
                    break;
                // Posted after result 2221 has refreshed mWifiWanIP, so loadStaticUI shows the
                // latest values.
                case UPDATA_WIRELESS_INFO:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    loadStaticUI();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_wifi_detailinfo);
        // Binds the shared progress dialog to this activity before any command can ask to show it.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // Must run before initView, because setComponentView reads showTitle and inType.
        getBundleData();
        initView();
    }

    /**
     * Expects the launching intent to carry extras. A missing "inType" reads as 0 from the Bundle,
     * which matches no mode.
     */
    private void getBundleData() {
        LogWD.writeMsg(this, 32768, "getBundleData()");
        Bundle data = getIntent().getExtras();
        showTitle = data.getString("title");
        inType = data.getInt("inType");
        mWSApInfoBean = (WSApInfoBean) data.getSerializable("WSApInfoBean");
    }

    @Override
    protected void onResume() {
        LogWD.writeMsg(this, 32768, "onResume()");
        // Re-registers this activity with the shared MainFrameHandleInstance on every resume, so
        // the dialog appears over this screen after another activity has used it.
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);

        // Runs after onCreate has bound the views that initVariable shows, hides and fills.
        initVariable();
        super.onResume();
    }

    private void initVariable() {
        // 初始化相关变量
        LogWD.writeMsg(this, 32768, "initVariable() inType = " + inType);
        if (isFirtRun) {
            isFirtRun = false;
            // The handle is created with mWiFiCmdRecallHandle, which is how every command sent
            // from this screen reports back.
            if (mWiFiWanInfoHandle == null)
                mWiFiWanInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiWanInfoHandle(mWiFiCmdRecallHandle);

            switch (inType) {
                // The PPPoE fields stay empty until the callback posts GET_PPPOE_INFO_HANDLER; the
                // first three fields are switched to plain text input.
                case 1: // pppoe
                    dhcpOrDynamicLayout.setVisibility(View.GONE);
                    pppoeContentLayout.setVisibility(View.VISIBLE);
                    mWiFiWanInfoHandle.sendGetWiFiWanPppoeCmd(1);
                    mHandler.sendEmptyMessage(SHOW_PB);
                    addPppoeTextchangeListener();
                    ws_pppoe_infoll_firstet.setInputType(InputType.TYPE_CLASS_TEXT);
                    ws_pppoe_infoll_secondet.setInputType(InputType.TYPE_CLASS_TEXT);
                    ws_pppoe_infoll_thridet.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case 2:
                    dhcpOrDynamicLayout.setVisibility(View.VISIBLE);
                    pppoeContentLayout.setVisibility(View.GONE);
                    mWifiWanInfo = mWiFiWanInfoHandle.getWifiWanInfo();
                    if (mWifiWanInfo != null)
                        mWifiWanIP = mWifiWanInfo.getWanIP();

                    addTextchangeListener();
                    loadStaticUI();
                    if (mWifiWanInfo.getMode() == 0) {
                        ws_confnet_infoll02_okbtn.setEnabled(false);
                    } else {
                        ws_confnet_infoll02_okbtn.setEnabled(true);
                    }
                    break;
                // The fields are made read-only by loadDHCPUI. Here a stored mode of 1 disables
                // the button and any other mode enables it.
                case 3:
                    dhcpOrDynamicLayout.setVisibility(View.VISIBLE);
                    pppoeContentLayout.setVisibility(View.GONE);
                    mWifiWanInfo = mWiFiWanInfoHandle.getWifiWanInfo();
                    if (mWifiWanInfo != null)
                        mWifiWanIP = mWifiWanInfo.getWanIP();
                    loadDHCPUI();
                    if (mWifiWanInfo.getMode() == 1) {
                        ws_confnet_infoll02_okbtn.setEnabled(false);
                    } else {
                        ws_confnet_infoll02_okbtn.setEnabled(true);
                    }
                    break;
                // The AP client handle comes from the same info handle and shares its callback.
                // The fields are read-only and the button, labelled "forget this network" by
                // setComponentView, stays enabled while the requested info loads.
                case 4: // 无线连接
                    dhcpOrDynamicLayout.setVisibility(View.VISIBLE);
                    pppoeContentLayout.setVisibility(View.GONE);
                    if (mWiFiWanApClientHandle == null)
                        mWiFiWanApClientHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiWanInfoHandle(mWiFiCmdRecallHandle).getmWiFiWanApClientHandle();
                    mHandler.sendEmptyMessage(SHOW_PB);
                    mWiFiWanInfoHandle.sendGetWiFiwanCmd(1);
                    // 禁止点击
                    ws_confnet_infoll_firstet.setEnabled(false);
                    ws_confnet_infoll_secondet.setEnabled(false);
                    ws_confnet_infoll_thridet.setEnabled(false);
                    ws_confnet_infoll_fourthet.setEnabled(false);
                    ws_confnet_infoll_fifthet.setEnabled(false);
                    ws_confnet_infoll02_okbtn.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Binds the top bar and both forms. Both OK buttons start disabled, and only initVariable or
     * the text watchers enable them.
     */
    private void initView() {
        LogWD.writeMsg(this, 32768, "initView()");
        netDetailTopBarLayout = (LinearLayout) findViewById(R.id.include_WiFiDetailView_topBar);
        titleTV = (TextView) netDetailTopBarLayout.findViewById(R.id.app_topbar_center_text);
        backBtnIV = (ImageView) netDetailTopBarLayout.findViewById(R.id.app_topbar_left_image);
        backBtnIV.setVisibility(View.VISIBLE);
        backBtnIV.setImageResource(R.drawable.ic_app_back);
        delBtnIV = (ImageView) netDetailTopBarLayout.findViewById(R.id.app_topbar_right_image);
        delBtnIV.setVisibility(View.VISIBLE);
        delBtnIV.setImageResource(R.drawable.ic_bottombar_delete_normal);
        // The delete image is given an icon but ends up invisible, keeping its space in the top
        // bar.
        delBtnIV.setVisibility(View.INVISIBLE);

        dhcpOrDynamicLayout = (ScrollView) findViewById(R.id.include_WiFiDetailView_Content);
        ws_confnet_infoll_firstet = (EditText) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_firstet);
        ws_confnet_infoll_secondet = (EditText) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_secondet);
        ws_confnet_infoll_thridet = (EditText) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_thridet);
        ws_confnet_infoll_fourthet = (EditText) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_fourthet);
        ws_confnet_infoll_fifthet = (EditText) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_fifthet);
        ws_confnet_infoll_firsttv = (TextView) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_firsttv);
        ws_confnet_infoll_secondtv = (TextView) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_secondtv);
        ws_confnet_infoll_thridtv = (TextView) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_thridtv);
        ws_confnet_infoll_fourthtv = (TextView) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_fourthtv);
        ws_confnet_infoll_fifthtv = (TextView) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll_fifthtv);
        ws_confnet_infoll02_okbtn = (TextView) dhcpOrDynamicLayout.findViewById(R.id.ws_confnet_infoll02_okbtn);

        pppoeContentLayout = (ScrollView) findViewById(R.id.include_WiFiDetailView_pppoe_Content);
        ws_pppoe_infoll_firstet = (EditText) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_firstet);
        ws_pppoe_infoll_secondet = (EditText) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_secondet);
        ws_pppoe_infoll_thridet = (EditText) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_thridet);
        ws_pppoe_infoll_fourthet = (EditText) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_fourthet);
        ws_pppoe_infoll_fifthet = (EditText) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_fifthet);
        ws_pppoe_infoll_firsttv = (TextView) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_firsttv);
        ws_pppoe_infoll_secondtv = (TextView) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_secondtv);
        ws_pppoe_infoll_thridtv = (TextView) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_thridtv);
        ws_pppoe_infoll_fourthtv = (TextView) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_fourthtv);
        ws_pppoe_infoll_fifthtv = (TextView) pppoeContentLayout.findViewById(R.id.ws_pppoe_infoll_fifthtv);
        ws_pppoe_infoll02_okbtn = (TextView) pppoeContentLayout.findViewById(R.id.ws_pppoe_info_okbtn);

        ws_confnet_infoll02_okbtn.setOnClickListener(this);
        ws_pppoe_infoll02_okbtn.setOnClickListener(this);

        // Saving stays impossible until the mode's setup or a text change decides otherwise.
        ws_confnet_infoll02_okbtn.setEnabled(false);
        ws_pppoe_infoll02_okbtn.setEnabled(false);

        backBtnIV.setOnClickListener(this);

        // The all-caps change is applied only on API 21 and later, and only to the IP form's
        // button.
        if (Build.VERSION.SDK_INT >= 21) {
            ws_confnet_infoll02_okbtn.setAllCaps(false);
        }
        //设置显示
        setComponentView();
    }

    /**
     * Registered only in mode 2, so onTextChanged's check on inType only matters if this call is
     * moved.
     */
    private void addTextchangeListener() {
        ws_confnet_infoll_firstet.addTextChangedListener(this);
        ws_confnet_infoll_secondet.addTextChangedListener(this);
        ws_confnet_infoll_thridet.addTextChangedListener(this);
        ws_confnet_infoll_fourthet.addTextChangedListener(this);
        ws_confnet_infoll_fifthet.addTextChangedListener(this);
    }

    /**
     * Registered only in mode 1, where afterTextChanged gates the PPPoE save button.
     */
    private void addPppoeTextchangeListener() {
        ws_pppoe_infoll_firstet.addTextChangedListener(this);
        ws_pppoe_infoll_secondet.addTextChangedListener(this);
        ws_pppoe_infoll_thridet.addTextChangedListener(this);
        ws_pppoe_infoll_fourthet.addTextChangedListener(this);
        ws_pppoe_infoll_fifthet.addTextChangedListener(this);
    }

    /**
     * Sets the title and field labels for the chosen form. Mode 1 gets the PPPoE labels and every
     * other value gets the IP labels.
     */
    private void setComponentView() {
        LogWD.writeMsg(this, 32768, "setComponentView()");
        titleTV.setText(showTitle);
        if (inType == 1) { //accesspppoe
            dhcpOrDynamicLayout.setVisibility(View.GONE);
            pppoeContentLayout.setVisibility(View.VISIBLE);
            ws_pppoe_infoll_firsttv.setText(Strings.getString(R.string.Settings_Label_PPPOE_User_Name,this));
            ws_pppoe_infoll_secondtv.setText(Strings.getString(R.string.Settings_Label_PPPOE_PassWord,this));
            ws_pppoe_infoll_thridtv.setText(Strings.getString(R.string.Settings_Label_PPPOE_Serve,this));
            ws_pppoe_infoll_fourthtv.setText(Strings.getString(R.string.Settings_Label_Frist_DNS,this));
            ws_pppoe_infoll_fifthtv.setText(Strings.getString(R.string.Settings_Label_Second_DNS,this));
        } else {
            dhcpOrDynamicLayout.setVisibility(View.VISIBLE);
            pppoeContentLayout.setVisibility(View.GONE);
            ws_confnet_infoll_firsttv.setText(Strings.getString(R.string.Settings_Label_IP,this));
            ws_confnet_infoll_secondtv.setText(Strings.getString(R.string.Settings_Label_Mask,this));
            ws_confnet_infoll_thridtv.setText(Strings.getString(R.string.Settings_Label_GateWay,this));
            ws_confnet_infoll_fourthtv.setText(Strings.getString(R.string.Settings_Label_Frist_DNS,this));
            ws_confnet_infoll_fifthtv.setText(Strings.getString(R.string.Settings_Label_Second_DNS,this));
        }

        // Only mode 4 relabels the IP button as forgetting the network; every other mode labels
        // both buttons as Save.
        switch (inType) {
            case 4:
                ws_confnet_infoll02_okbtn.setText(Strings.getString(R.string.Settings_forget_this_network,this));
                break;
            default:
                ws_confnet_infoll02_okbtn.setText(Strings.getString(R.string.My_Function_Label_Save,this));
                ws_pppoe_infoll02_okbtn.setText(Strings.getString(R.string.My_Function_Label_Save,this));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both OK buttons take one path and the action is chosen by inType, not by which button
        // was pressed.
        switch (v.getId()) {
            case R.id.ws_confnet_infoll02_okbtn:
            case R.id.ws_pppoe_info_okbtn:
                switch (inType) {
                    case 1:
                        setPppoe();
                        break;
                    case 2:
                        sendWifiWanInfo();
                        break;
                    case 3:
                        viewSendCommand();
                        break;
                    case 4:
                        // Clears the network named by the SSID in the passed AP bean along with
                        // its default flag. The progress dialog stays up until a callback hides
                        // it.
                        mWiFiWanApClientHandle.sendWiFiClientClearCmd(mWSApInfoBean.getApInfo().getWifiInfo().getSSID(), mWSApInfoBean.getApInfo().getDefault());
                        mHandler.sendEmptyMessage(SHOW_PB);
                        break;
                }
                break;
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }

    /**
     * Receives command results by numeric code. All view work is posted to mHandler; the codes it
     * does not list are ignored.
     */
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int rec) {
            LogWD.writeMsg(this, 32768, "mWiFiCmdRecallHandle successRecall() commandSendID = " + rec);
            switch (rec) {
                // Result 2222 hides the dialog and closes the screen.
                case 2222:
                    mHandler.sendEmptyMessage(HIDE_PB);
                    finish();
                    break;
                case 2223:
                    mHandler.sendEmptyMessage(GET_PPPOE_INFO_HANDLER);
                    break;
                // Result 2231 clears the values cached in DeviceWiFiManageHandle and returns
                // RESULT_OK to the caller before closing.
                case 2231:
                    mHandler.sendEmptyMessage(HIDE_PB);
                    DeviceWiFiManageHandle.getDeviceWiFiManageHandle().clearValue();
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                // Result 2221 re-reads the info so mWifiWanIP points at the latest IP object
                // before the fields are refreshed.
                case 2221:
                    mWifiWanInfo = mWiFiWanInfoHandle.getWifiWanInfo();
                    if (mWifiWanInfo != null)
                        mWifiWanIP = mWifiWanInfo.getWanIP();
                    mHandler.sendEmptyMessage(UPDATA_WIRELESS_INFO);
                    break;
                // Result 2215 is passed on to the AP client handle, which is only set in mode 4.
                case 2215:
                    mWiFiWanApClientHandle.sendActivityForgetAp();
                    break;
            }
        }

        @Override
        public void errorRecall(int rec) {
            // The error code is taken from the AP client handle when one exists, which is mode 4,
            // and otherwise from the info handle. It is only logged.
            long errorCode = 0;
            if (mWiFiWanApClientHandle != null) {
                RecErrorInfo mRecErrorInfo = mWiFiWanApClientHandle.getErrorInfo();
                if (mRecErrorInfo != null)
                    errorCode = mRecErrorInfo.getErrCode();
            } else if (mWiFiWanInfoHandle != null) {
                errorCode = mWiFiWanInfoHandle.getErrorCode();
            }
            LogWD.writeMsg(this, 32768, "mWiFiCmdRecallHandle errorRecall() commandSendID = " + rec + " errorCode = " + errorCode);
            // The dialog is hidden for every failed command. A failed 2223 also runs loadPPPOEUI
            // so the form shows what the handle holds.
            mHandler.sendEmptyMessage(HIDE_PB);
            switch (rec) {
                case 2223:
                    mHandler.sendEmptyMessage(GET_PPPOE_INFO_HANDLER);
                    break;
            }
        }
    };

    /**
     * get pppoe info handle
     */
    private void loadPPPOEUI() {
        // Fills the PPPoE form from the handle and returns without changes when there is no PPPoE
        // data.
        LogWD.writeMsg(this, 32768, "loadPPPOEUI()");
        WifiWanInfo wanInfo = mWiFiWanInfoHandle.getWifiWanInfo();
        if (wanInfo == null || wanInfo.getWanPPPOE() == null)
            return;
        ws_pppoe_infoll_firstet.setText(mWiFiWanInfoHandle.getWifiWanInfo().getWanPPPOE().getName());
        //加密pwd 并显示
        String securityPwd = mWiFiWanInfoHandle.getWifiWanInfo().getWanPPPOE().getPwd();
        // The password text shown is the result of UtilTools.changeSecurityPwd, not the raw value
        // from the handle.
        String changeAfterPwd = UtilTools.changeSecurityPwd(securityPwd);
        ws_pppoe_infoll_secondet.setText(changeAfterPwd);
        ws_pppoe_infoll_thridet.setText(mWiFiWanInfoHandle.getWifiWanInfo().getWanPPPOE().getServerName());
        ws_pppoe_infoll_fourthet.setText(mWiFiWanInfoHandle.getWifiWanInfo().getWanPPPOE().getDNS1());
        String dns2 = mWiFiWanInfoHandle.getWifiWanInfo().getWanPPPOE().getDNS2();
        if (dns2.equals("0.0.0.0")) {
            dns2 = "";
        }
        ws_pppoe_infoll_fifthet.setText(dns2);
    }

    /**
     * get dhcp info handle
     */
    private void loadStaticUI() {
        // When mWifiWanIP is null the fields keep their current text.
        LogWD.writeMsg(this, 32768, "loadStaticUI() mWifiWanIP = " + mWifiWanIP);
        if (mWifiWanIP != null) {
            // 初始化获取值
            String wanIP = getShowContent(mWifiWanIP.getIP());
            String wanMask = getShowContent(mWifiWanIP.getMask());
            String wanGeteWay = getShowContent(mWifiWanIP.getGateWay());
            String dns1 = getShowContent(mWifiWanIP.getDNS1());
            String dns2 = getShowContent(mWifiWanIP.getDNS2());

            ws_confnet_infoll_firstet.setText(wanIP);
            ws_confnet_infoll_secondet.setText(wanMask);
            ws_confnet_infoll_thridet.setText(wanGeteWay);
            ws_confnet_infoll_fourthet.setText(dns1);
            ws_confnet_infoll_fifthet.setText(dns2);
        }
    }

    @NonNull
    private String getShowContent(String orgContent) {
        String dns2;
        dns2 = orgContent;
        if (dns2.equals("0.0.0.0")) {
            dns2 = "";
        }
        return dns2;
    }

    /**
     * loadDHCPUI
     */
    private void loadDHCPUI() {
        // Makes the five fields read-only. Stored mode 0 empties them, any other mode shows the
        // stored values, and null info leaves them unchanged.
        LogWD.writeMsg(this, 32768, "loadDHCPUI() mWifiWanInfo = " + mWifiWanInfo);
        // 禁止点击
        ws_confnet_infoll_firstet.setEnabled(false);
        ws_confnet_infoll_secondet.setEnabled(false);
        ws_confnet_infoll_thridet.setEnabled(false);
        ws_confnet_infoll_fourthet.setEnabled(false);
        ws_confnet_infoll_fifthet.setEnabled(false);
        if (mWifiWanInfo != null) {
            if (mWifiWanInfo.getMode() == 0) {
                initEdittextContent();
            } else {
                LogWD.writeMsg(this, 32768, "loadDHCPUI() 设置显示信息");
                loadStaticUI();
            }
        }
    }

    /**
     * 初始化edittext内容
     */
    private void initEdittextContent() {
        // Blank fields stand for values that are not fixed in mode 0.
        ws_confnet_infoll_firstet.setText("");
        ws_confnet_infoll_secondet.setText("");
        ws_confnet_infoll_thridet.setText("");
        ws_confnet_infoll_fourthet.setText("");
        ws_confnet_infoll_fifthet.setText("");
    }

    /**
     * set pppoe handle
     */
    private void setPppoe() {
        // Trims the user name and password, and rejects either when empty with a toast. Otherwise
        // it writes both into the handle's PPPoE object, creating that object if it is missing,
        // sets mode 2, shows progress and sends.
        LogWD.writeMsg(this, 32768, "setPppoe()");
        String username = ws_pppoe_infoll_firstet.getText().toString().trim();
        String password = ws_pppoe_infoll_secondet.getText().toString().trim();
        String serverName = ws_pppoe_infoll_thridet.getText().toString();
        String dns1 = ws_pppoe_infoll_fourthet.getText().toString();
        String dns2 = ws_pppoe_infoll_fifthet.getText().toString();
        String errorInfo = "";
        if (username.equals("") || password.equals(""))
            errorInfo = Strings.getString(R.string.Settings_MSG_WiFi_PPPOE_Error,this);
        if (errorInfo.equals("")) {
            if (mWiFiWanInfoHandle != null) {
                if (mWiFiWanInfoHandle.getWifiWanInfoPPPOE().getWanPPPOE() == null) {
                    mWiFiWanInfoHandle.getWifiWanInfoPPPOE().setWanPPPOE(new WifiWanPPPOE());
                }
                mWiFiWanInfoHandle.getWifiWanInfoPPPOE().getWanPPPOE().setName(username);
                mWiFiWanInfoHandle.getWifiWanInfoPPPOE().getWanPPPOE().setPwd(password);
                mWiFiWanInfoHandle.getWifiWanInfoPPPOE().setMode(2);
                mHandler.sendEmptyMessage(SHOW_PB);
                mWiFiWanInfoHandle.sendSetWifiwanPoppoe();
            }
        } else {
            UtilTools.showToast(this, errorInfo);
        }
    }

    /**
     * 发送更改wifi info 信息
     */
    private void sendWifiWanInfo() {
        // Only the IP and mask are trimmed. Validation runs first, and a valid form is sent when
        // any field differs from the stored values or when isStaticWifiMode is true. An unchanged
        // form in any other mode sends nothing and shows no message.
        LogWD.writeMsg(this, 32768, "sendWifiWanInfo()");
        String ip = ws_confnet_infoll_firstet.getText().toString().trim();
        String mask = ws_confnet_infoll_secondet.getText().toString().trim();
        String gateway = ws_confnet_infoll_thridet.getText().toString();
        String dns1 = ws_confnet_infoll_fourthet.getText().toString();
        String dns2 = ws_confnet_infoll_fifthet.getText().toString();

        String errorInfo = isCanSettingStatic(ip, mask, gateway, dns1, dns2);
        if (errorInfo.equals("")) {
            if (isCanSaveIpSetting(ip, mask, gateway, dns1, dns2)) {
                sendWifiIP(ip, mask, gateway, dns1, dns2);
            } else if (isStaticWifiMode()) {
                sendWifiIP(ip, mask, gateway, dns1, dns2);
            }
        } else {
            UtilTools.showToast(this, errorInfo);
        }
    }

    /**
     * 判断是否可以保存
     */
    public String isCanSettingStatic(String ip, String mask, String router, String dns1, String dns2) {
        // The first failure among IP, mask and gateway wins, with empty checked before format, and
        // the mask is checked with the flag set to true. DNS1 is required but DNS2 is optional. A
        // bad DNS2 replaces a DNS1 message: DNS1 "" with DNS2 "1.2.3" yields the DNS2 message when
        // isStrError rejects "1.2.3". An empty return means valid.
        LogWD.writeMsg(this, 32768, "isCanSettingStatic()");
        String errorInfo = "";
        if (ip.equals("")) {
            errorInfo = Strings.getString(R.string.Settings_MSG_IP_Errors_Empty,this);
        } else if (IPAddresValid.isStrError(ip, false)) {
            errorInfo = Strings.getString(R.string.Settings_MSG_IP_Errors,this);
        } else if (mask.equals("")) {
            errorInfo = Strings.getString(R.string.Settings_MSG_Mask_Error_Empty,this);
        } else if (IPAddresValid.isStrError(mask, true)) {
            errorInfo = Strings.getString(R.string.Settings_MSG_Mask_Error,this);
        } else if (router.equals("")) {
            errorInfo = Strings.getString(R.string.Settings_MSG_Gateway_Error_Empty,this);
        } else if (IPAddresValid.isStrError(router, false)) {
            errorInfo = Strings.getString(R.string.Settings_MSG_Gateway_Error,this);
        } else {
            if (dns1.equals("")) {
                errorInfo = Strings.getString(R.string.Settings_MSG_DNS_Error_Prompt_Empty,this);
            } else if (IPAddresValid.isStrError(dns1, false)) {
                errorInfo = Strings.getString(R.string.Settings_MSG_DNS_Error_Prompt,this);
            }
            if (!dns2.equals("") && IPAddresValid.isStrError(dns2, false)) {
                errorInfo = Strings.getString(R.string.Settings_MSG_DNS_Alter_Error_Prompt,this);
            }
        }
        return errorInfo;
    }

    /**
     * 判断是否可以点击保存
     */
    public boolean isCanSaveIpSetting(String ip, String mask, String gateWay, String dns1, String dns2) {
        LogWD.writeMsg(this, 32768, "isCanSaveIpSetting()");
        boolean isCanSave = false;
        if (!ip.equals(mWifiWanIP.getIP())) {
            isCanSave = true;
        }

        if (!mask.equals(mWifiWanIP.getMask())) {
            isCanSave = true;
        }

        if (!gateWay.equals(mWifiWanIP.getGateWay())) {
            isCanSave = true;
        }

        if (!dns1.equals(mWifiWanIP.getDNS1())) {
            isCanSave = true;
        }

        if (!dns2.equals(mWifiWanIP.getDNS2())) {
            isCanSave = true;
        }

        return isCanSave;
    }

    /**
     * 判断静态 ap连接状态
     */
    public boolean isStaticWifiMode() {
        LogWD.writeMsg(this, 32768, "isStaticWifiMode()");
        // Wifi mode 3 returns true only when the AP bean's DHCP status is nonzero, wifi mode 1
        // returns true, and any other wifi mode returns false.
        if (mWiFiWanInfoHandle.getmWifiMode().getMode() == 3) {
            if (mWSApInfoBean.getApInfo().getDhcpStatus() != 0)
                return true;
        } else if (mWiFiWanInfoHandle.getmWifiMode().getMode() == 1) {
            if (mWiFiWanInfoHandle.getmWifiMode().getMode() != 0)
                return true;
        }
        return false;
    }

    /**
     * 发送wifi ip 设置
     */
    private void sendWifiIP(String ip, String mask, String gateway, String dns1, String dns2) {
        LogWD.writeMsg(this, 32768, "sendWifiIP()");
        // Overwrites the shared IP object in place, so the edited values become the baseline for
        // later comparisons even if the send then fails.
        mWifiWanIP.setValue(ip, mask, gateway, dns1, dns2);
        viewSendCommand();
    }

    /**
     * 根据wifi_mode 判断发送相应解析
     */
    public void viewSendCommand() {
        // Only wifi modes 3 and 1 send anything and show progress; any other wifi mode leaves the
        // click without effect.
        LogWD.writeMsg(this, 32768, "viewSendCommand() inType = " + inType);
        if (mWiFiWanInfoHandle.getmWifiMode().getMode() == 3) {
            int wifiMode = 1;
            int apListMode = 0;

            if (DeviceWiFiManageHandle.getDeviceWiFiManageHandle().isRestartDevice())
                apListMode = 0;

            // In wifi mode 3 the edited IP settings go out together with the AP's wifi info, using
            // wifiMode 1 and apListMode 0.
            mWiFiWanInfoHandle.sendSetApInfo(mWSApInfoBean.getApInfo().getWifiInfo(), mWifiWanIP, wifiMode, apListMode, true);
            mHandler.sendEmptyMessage(SHOW_PB);
        } else if (mWiFiWanInfoHandle.getmWifiMode().getMode() == 1) {
            int wifiMode = 1;
            // In wifi mode 1 the IP form sends wifiMode 0 and the read-only IP view sends 1; for
            // example, saving from mode 3 while the wifi mode is 1 sends 1.
            if (inType == 2)
                wifiMode = 0;
            else
                wifiMode = 1;
            mWiFiWanInfoHandle.sendSetWiFiwanCmd(mWifiWanIP, wifiMode);
            mHandler.sendEmptyMessage(SHOW_PB);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogWD.writeMsg(this, 32768, "onTextChanged()");
        if (inType == 2) {
            String ip = ws_confnet_infoll_firstet.getText().toString().trim();
            String mask = ws_confnet_infoll_secondet.getText().toString().trim();
            String gateway = ws_confnet_infoll_thridet.getText().toString();
            String dns1 = ws_confnet_infoll_fourthet.getText().toString();
            String dns2 = ws_confnet_infoll_fifthet.getText().toString();
            if (isCanSaveIpSetting(ip, mask, gateway, dns1, dns2)) {
                ws_confnet_infoll02_okbtn.setEnabled(true);
            } else {
                ws_confnet_infoll02_okbtn.setEnabled(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogWD.writeMsg(this, 32768, "afterTextChanged()");
        if (inType == 1) {
            dhcpOrDynamicLayout.setVisibility(View.GONE);
            pppoeContentLayout.setVisibility(View.VISIBLE);
            String name = ws_pppoe_infoll_firstet.getText().toString().trim();
            String password = ws_pppoe_infoll_secondet.getText().toString().trim();
            if (!name.equals("") && !password.equals("")) {
                ws_pppoe_infoll02_okbtn.setEnabled(true);
            } else {
                ws_pppoe_infoll02_okbtn.setEnabled(false);
            }
        }
    }
}
