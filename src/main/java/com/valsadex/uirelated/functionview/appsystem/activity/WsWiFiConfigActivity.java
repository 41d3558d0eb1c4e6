/*
 * Runs the device's internet settings screen: it asks the device for its WAN mode and then shows
 * either a wireless access point list or a choice of wired modes. Commands go out through the
 * shared WiFiWanInfoHandle, and their results come back to mWiFiCmdRecallHandle, which fills the
 * lists and posts codes to mHandler, where the view changes are made. A join works like this: the
 * user taps an AP row, setApInfoJNI sends it, and then either setApSuccessHandler or the
 * CONNECT_AP_HANDLER message refreshes the list. mSaveApInfo holds the AP being joined and
 * curConnectAPInfo holds the AP shown in the header, and both are shared by the click, callback
 * and view methods.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSApListAdapter;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSWireListAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiWanInfoHandle;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.SmartWiFiConnectBean;
import com.valsadex.uirelated.otherabout.bean.WSApInfoBean;
import com.valsadex.uirelated.otherabout.bean.WSWireInfoBean;
import com.valsadex.uirelated.otherabout.dialog.ConnectWiFiTipDialog;
import com.valsadex.uirelated.otherabout.dialog.IConnectClickListener;
import com.valsadex.uirelated.otherabout.dialog.WifiInputPWDDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AppVendor;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ApInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.LinkSSIDInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiApList;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanIP;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WsWiFiConfigActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout NetConfigTopBarLayout;
    private TextView titleTV;
    private ImageView backBtnIV, delBtnIV;

    private RelativeLayout searchStatusLayout, showConnectInfoLayout;
    private ProgressBar showSearchStatusPB, showConnectingStatusPB;
    private ImageView showConnectedStatusIV, showConnectDetailInfoIV, showConnectWiFiLevelIV, showConnectEncrypStatusIV;
    private ImageView refreshWiFiListBtnTV;
    private ListView wifiListContentLV;
    private TextView searchWiFiTipTV,showConnectSSIDTV, showConnectInfoTitleTV,showConnectInfoNoIpTipTV;
    private LinearLayout showConnectAllInfoLayout;
    
    /**
     * Rebuilt by getApinfoHandle and backing wsApListAdapter; the connected entry is taken out of
     * it and kept in curConnectAPInfo instead.
     */
    private List<WSApInfoBean> mWSApInfoList = new ArrayList<WSApInfoBean>();
    /**
     * Rebuilt by getWireInfoHandle with two or three rows and backing wsWireListAdapter.
     */
    private List<WSWireInfoBean> mWSWireList = new ArrayList<WSWireInfoBean>();
    /**
     * Raw AP list last read from the client handle; stays null until a 2213 or set-AP success
     * reads it, and getApinfoHandle builds nothing while it is null.
     */
    private WifiApList mWifiApList = null;
    /**
     * The bean the user tapped to join; setApInfoJNI writes the encoded password into it, so it
     * must be set before that call, and showTipDialog clears it.
     */
    private WSApInfoBean mSaveApInfo = null;
    /**
     * Header entry whose default is 1 or 2; getApinfoHandle only overwrites it when it finds such
     * an entry, and a RESULT_OK return from request 44 clears it.
     */
    private WSApInfoBean curConnectAPInfo = null;
    private WSApListAdapter wsApListAdapter;
    private WSWireListAdapter wsWireListAdapter;
    /**
     * Created on first use and then reused, so a second showTipDialog call does not stack another
     * dialog.
     */
    private ConnectWiFiTipDialog tipDialog;
    private InternetRegisterReceiver loginBroadCastReceiver;
    /**
     * Obtained once, on the first onResume; every device command and every result reaches this
     * screen through it.
     */
    private WiFiWanInfoHandle mWiFiWanInfoHandle;

    /**
     * Message codes for mHandler; each value must be distinct because dispatchMessage switches on
     * them.
     */
    private final int SHOW_PB =1;
    private final int HIDE_PB =2;
    private final int SHOW_WIRELESSORWIRED_VIEW = 3;
    private final int GET_WIRELESSLIST_HANDLER = 4;
    private final int UPDATE_WIRELESS_APLIST = 5;
    private final int UPDATE_WIRED_APLIST = 6;
    private final int RESTORE_APITEM_STATUS = 7;
    private final int CONNECT_AP_HANDLER = 8;
    private final int GET_WIRELESSLIST_UNENCODE_HANDLER = 9;

    /**
     * Row index of the last tapped wireless item; stays -1 until a tap, and while it is -1
     * restoreApclinckStatus does nothing.
     */
    private int curAplistPositon = -1;
    /**
     * True only until the first initVariable call, which creates the handle and sends the first
     * query.
     */
    private boolean isFirstRun=true;
    /**
     * Set when the password dialog submits a join and cleared in setApSuccessHandler; while it is
     * true, onResume skips its refresh.
     */
    private boolean isApConnecting = false;
    /**
     * Chosen on each wireless tap and read by setApInfoJNI to pick the 5G send call.
     */
    private boolean isClick5GAp;
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
    	public void dispatchMessage(android.os.Message msg) {
    		LogWD.writeMsg(this, 32768, "mHandler msgWhat = " + msg.what);
    		switch(msg.what){
    		case SHOW_PB:
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                break;
            case HIDE_PB:
            	MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                break;
    		// Any mode other than 3 or 1 leaves the screen unchanged.
    		case SHOW_WIRELESSORWIRED_VIEW:
    			// mode 3 is wireless, mode 1 is wired
    			if (isWiFiModeNotNull() && mWiFiWanInfoHandle.getmWifiMode().getMode() == 3){
    				showWirelessView();
    			}else if (isWiFiModeNotNull() && mWiFiWanInfoHandle.getmWifiMode().getMode() == 1){
    				showWiredView();
    			}
    			 break;
    		// Shows the progress dialog and asks for the AP list; the answer comes back as
    		// callback id 2213.
    		case GET_WIRELESSLIST_HANDLER:
    			 MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
    			 mWiFiWanInfoHandle.getmWiFiWanApClientHandle().sendGetWiFiClientInfoCmd();
    			 showSearchingWiFiViewChange();
                 break;
    		// Same request in the unencoded form, reached after a 2213 error with code 0 or
    		// 20100000.
    		case GET_WIRELESSLIST_UNENCODE_HANDLER:
    			MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                mWiFiWanInfoHandle.getmWiFiWanApClientHandle().sendGetWiFiClientInfoUnEncodeCmd();
   			 	showSearchingWiFiViewChange();
   			 	break;
            // The adapter is given mHandler so its rows can post codes back here. The header
            // follows the connected entry: default 1 shows the success icon, default 2 shows the
            // fail icon, and any other value leaves the header unchanged.
            case UPDATE_WIRELESS_APLIST: //成功
    			MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                if (wsApListAdapter == null) {
                    wsApListAdapter = new WSApListAdapter(WsWiFiConfigActivity.this, mWSApInfoList, mHandler);
                    wifiListContentLV.setAdapter(wsApListAdapter);
                } else {
                    wsApListAdapter.notifyDataSetChanged();
                }
                if (curConnectAPInfo != null){
                	if (curConnectAPInfo.getApInfo().getDefault() == 1){
                		showHaveConnectWiFiViewChange();
                		showConnectedSuccessWiFiViewChange(curConnectAPInfo);
                	}else if(curConnectAPInfo.getApInfo().getDefault() == 2){
                		showHaveConnectWiFiViewChange();
                		showConnectedFailWiFiViewChange(curConnectAPInfo);
                	}
                }else{
                	showNoConnectWiFiViewChange();
                }
                showCanRefreshWiFiViewChange();
                break;
            case UPDATE_WIRED_APLIST:
            	MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            	 // The wired adapter is created on the first update only, and it gets no handler.
            	 if (wsWireListAdapter == null) {
                     wsWireListAdapter = new WSWireListAdapter(WsWiFiConfigActivity.this, mWSWireList, null);
                     wifiListContentLV.setAdapter(wsWireListAdapter);
                 }else{
                	 wsWireListAdapter.notifyDataSetChanged();
                 }
                break; 
            case RESTORE_APITEM_STATUS:
            	restoreApclinckStatus();
            	break;
            // Reached when a 2214 error carries one of two codes: the tapped row is reset, the
            // list is rebuilt from the current mWifiApList, and the header switches to the
            // connecting state.
            case CONNECT_AP_HANDLER:
            	mHandler.sendEmptyMessage(RESTORE_APITEM_STATUS);
            	getApinfoHandle();
            	if (wsApListAdapter == null) {
                    wsApListAdapter = new WSApListAdapter(WsWiFiConfigActivity.this, mWSApInfoList, mHandler);
                    wifiListContentLV.setAdapter(wsApListAdapter);
                } else {
                    wsApListAdapter.notifyDataSetChanged();
                }
            	showHaveConnectWiFiViewChange();
            	showConnectingWiFiViewChange();
            	// Skips the dialog while the activity is finishing, so no dialog opens over a
            	// closing window.
            	if (!WsWiFiConfigActivity.this.isFinishing()){
                	showTipDialog();
            	}
            	break;
            }
    	};
    };

    /**
     * This single callback object is passed again through setRecallHandle before taps and
     * refreshes, so results keep arriving at this screen.
     */
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle=new WiFiCmdRecallHandle(){

        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 32768, "mWiFiCmdRecallHandle successRecall() commandSendID = " + commandSendID);
				// Success results are dropped while either the handle or the handler is null.
				if (mWiFiWanInfoHandle != null && mHandler != null ) {
					switch (commandSendID) {
					// 2201 answers the first query: once the mode view is posted, mode 3 fetches
					// the linked SSID or the list, depending on the switch, mode 1 queries the
					// wired WAN settings, and mode 2 sends the 3G query.
					case 2201:
						mHandler.sendEmptyMessage(SHOW_WIRELESSORWIRED_VIEW);
						if (getIsSelectThisInternetMode(3)){
							if (FunctionSwitch.connect_ssid_function_switch) {
								mHandler.sendEmptyMessage(SHOW_PB);
								mWiFiWanInfoHandle.sendGetLinkSsid();
							} else {
								mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
							}
						}else if (getIsSelectThisInternetMode(1)){
							mHandler.sendEmptyMessage(SHOW_PB);
							mWiFiWanInfoHandle.sendGetWiFiwanCmd(1);
						}else if (getIsSelectThisInternetMode(2)){
							mHandler.sendEmptyMessage(SHOW_PB);
							mWiFiWanInfoHandle.getWiFiWan3GClientHandle().sendGetWifi3G();
						}
						
						break;
					case 2213:
						// The list is rebuilt here, before UPDATE_WIRELESS_APLIST is posted, so
						// the adapter is notified about the new contents.
						mWifiApList = mWiFiWanInfoHandle.getmWiFiWanApClientHandle().getWifiApList();
						getApinfoHandle();
						mHandler.sendEmptyMessage(UPDATE_WIRELESS_APLIST);
						break;
					case 2221:
						getWireInfoHandle();
						mHandler.sendEmptyMessage(UPDATE_WIRED_APLIST);
						break;
					// Both ids end a join the same way, by clearing the joining state and
					// reloading the list.
					case 2214:
					case 2241:
						setApSuccessHandler();
						break;
					// Id 2235 requests the AP list whether it succeeds or fails, so a failure
					// there does not stop the list from loading.
					case 2235:
						mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
						break;
					}
				}
        	};

			@Override
			public void errorRecall(int commandSendID) {
				// Stays 0 when the handle is null, so that case follows the same path as error
				// code 0.
				long errorCode=0;
				if(mWiFiWanInfoHandle!=null) {
					errorCode = mWiFiWanInfoHandle.getErrorCode();
				}
				LogWD.writeMsg(this, 32768, "mWiFiCmdRecallHandle errorRecall() commandSendID = " + commandSendID + " errorCode = " + errorCode);

				switch(commandSendID){
					case 2213:
						// For example, error code 0 retries with the unencoded request, while a
						// code such as 5 shows the list as it already stands.
						if (errorCode == 0 || errorCode == 20100000L) {
							mHandler.sendEmptyMessage(HIDE_PB);
							mHandler.sendEmptyMessage(GET_WIRELESSLIST_UNENCODE_HANDLER);
						} else {
							mHandler.sendEmptyMessage(UPDATE_WIRELESS_APLIST);
						}
						break;
					case 2214:
						// Only these two codes switch to the connecting view; other 2214 error
						// codes post nothing.
						if (errorCode == 20000005L || errorCode == 20000001L) {
							mHandler.sendEmptyMessage(HIDE_PB);
							mHandler.sendEmptyMessage(CONNECT_AP_HANDLER);
						}
						break;
					case 2235:
						mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
						break;
					case 2240:
						mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
						break;
					// Any other failed command hides the progress dialog and clears the join mark
					// on the tapped row.
					default:
						mHandler.sendEmptyMessage(HIDE_PB);
						mHandler.sendEmptyMessage(RESTORE_APITEM_STATUS);
						break;						
				}
			}
    	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views; the receiver registered here
        // is unregistered once in onDestroy.
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_wifi_networkconfig);
        initView();
        registerLoginBroadCast();
    }
    
    @Override
    protected void onResume() {
    	// The context and progress dialog are set up first, because initVariable and the handler
    	// show that dialog.
    	MainFrameHandleInstance.getInstance().setCurrentContext(this);
    	MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
    	initVariable();
    	super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginBroadCastReceiver);
    }

    /**
     * Listens for a single action only; onReceive closes the screen when it arrives.
     */
    private void registerLoginBroadCast( ) {
    	IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
		loginBroadCastReceiver = new InternetRegisterReceiver();
		registerReceiver(loginBroadCastReceiver, intentFilter);
    }

    private void initVariable() {
    	LogWD.writeMsg(this, 32768, "initVariable() isFirstRun = " + isFirstRun);
    	// The first resume sends phymode query 0, whose success (2201) chooses the wireless or
    	// wired view; later resumes refresh by the current mode.
    	if (isFirstRun){
    		if (mWiFiWanInfoHandle == null){
    			mWiFiWanInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiWanInfoHandle(mWiFiCmdRecallHandle);
    		}
    		isFirstRun = false;
    		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
    		 mWiFiWanInfoHandle.sendGetWiFiPhymodeCmd(0);
    	}else{
    		// While a password join is pending nothing is re-sent; otherwise this screen's
    		// callback is attached again before the refresh.
    		if (!isApConnecting){
    			if (mWiFiWanInfoHandle != null){
    				mWiFiWanInfoHandle.setRecallHandle(mWiFiCmdRecallHandle);
    			}
    			// Mode 3 reloads the AP list and mode 1 re-queries the wired settings; other modes
    			// send nothing.
    			if (getIsSelectThisInternetMode(3)){
    				mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
    		    }else if (getIsSelectThisInternetMode(1)){
    		    	mHandler.sendEmptyMessage(SHOW_PB);
                    mWiFiWanInfoHandle.sendGetWiFiwanCmd(1);
    		    }
    		}
    	}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogWD.writeMsg(this, 32768, "onActivityResult() requestCode = " + requestCode);
        // Request code 44 is the one used when opening the detail screen from the header;
        // RESULT_OK drops the header entry until a list rebuild finds a connected entry again.
        if (resultCode == RESULT_OK && requestCode == 44) {
            curConnectAPInfo = null;
        }
    }

    /**
     * Must run after setContentView. The top bar views are looked up inside the included bar, and
     * the method ends by chaining into setClickListener and then setComponentValue.
     */
    private void initView() {
    	LogWD.writeMsg(this, 32768, "initView()");
        NetConfigTopBarLayout = (LinearLayout) findViewById(R.id.include_NetConfigView_topBar);
        titleTV = (TextView) NetConfigTopBarLayout.findViewById(R.id.app_topbar_center_text);
        backBtnIV = (ImageView) NetConfigTopBarLayout.findViewById(R.id.app_topbar_left_image);
        backBtnIV.setVisibility(View.VISIBLE);
        backBtnIV.setImageResource(R.drawable.ic_app_back);
        delBtnIV = (ImageView) NetConfigTopBarLayout.findViewById(R.id.app_topbar_right_image);
        showConnectInfoTitleTV = (TextView)findViewById(R.id.tv_NetConfigView_detailInfo_title);
        showConnectAllInfoLayout = (LinearLayout) findViewById(R.id.ll_all_connectInfo);
        showConnectInfoNoIpTipTV = (TextView)findViewById(R.id.tv_NetConfigView_detailInfo_noNetTip);
        showConnectInfoLayout = (RelativeLayout)findViewById(R.id.rl_NetConfigView_detailLayout);
        showConnectingStatusPB = (ProgressBar)findViewById(R.id.pb_NetConfigView_connectTip);
        showConnectedStatusIV = (ImageView)findViewById(R.id.iv_NetConfigView_connectedStatus);
        showConnectSSIDTV = (TextView)findViewById(R.id.tv_NetConfigView_detailInfo_showSSID);
        showConnectEncrypStatusIV = (ImageView)findViewById(R.id.iv_NetConfigView_encryption);
        showConnectWiFiLevelIV = (ImageView)findViewById(R.id.iv_NetConfigView_WiFiLevel);
        showConnectDetailInfoIV = (ImageView)findViewById(R.id.iv_NetConfigView_connectStatus);
        searchWiFiTipTV = (TextView)findViewById(R.id.tv_NetConfigView_searchTitle);
        searchStatusLayout = (RelativeLayout)findViewById(R.id.rl_NetConfigView_search);
        showSearchStatusPB = (ProgressBar)findViewById(R.id.pb_NetConfigView_searchTip);
        refreshWiFiListBtnTV = (ImageView)findViewById(R.id.tv_NetConfigView_refreshBtn);
        wifiListContentLV = (ListView) findViewById(R.id.lv_NetConfigView_IPList);
        delBtnIV.setVisibility(View.INVISIBLE);
        setClickListener();
    }

    private void setClickListener() {
    	LogWD.writeMsg(this, 32768, "setClickListener()");
        backBtnIV.setOnClickListener(this);
        showConnectDetailInfoIV.setOnClickListener(this);
        refreshWiFiListBtnTV.setOnClickListener(this);
        showConnectDetailInfoIV.setOnClickListener(this);
        wifiListContentLV.setOnItemClickListener(this);
        setComponentValue();
    }

    /**
     * Sets the default texts: the screen title, the wireless header title and the not-connected
     * tip.
     */
    private void setComponentValue() {
    	LogWD.writeMsg(this, 32768, "setComponentValue()");
    	titleTV.setText(Strings.getString(R.string.Settings_Label_Internet_Settings, this)); 
    	showConnectInfoTitleTV.setText(Strings.getString(R.string.WiFiConfigView_Label_Wireless, this));
    	showConnectInfoNoIpTipTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_WirelessNoConnect, this));
    }

    /**
     * When the header detail block is hidden, the no-connection tip is shown in its place.
     */
    private void showWirelessView() {
    	LogWD.writeMsg(this, 32768, "showWirelessView()");
        showConnectInfoTitleTV.setText(Strings.getString(R.string.WiFiConfigView_Label_Wireless, this));
        showConnectAllInfoLayout.setVisibility(View.VISIBLE);
        showConnectInfoTitleTV.setVisibility(View.VISIBLE);
        searchWiFiTipTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_WirelessSearchTip, this));
        if(showConnectInfoLayout.getVisibility()==View.GONE)
        {
            showNoConnectWiFiViewChange();
        }
        searchStatusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Wired mode hides the header block, the no-IP tip and the search bar, and leaves only the
     * title line and the list.
     */
    private void showWiredView() {
    	LogWD.writeMsg(this, 32768, "showWiredView()");
        showConnectAllInfoLayout.setVisibility(View.GONE);
        showConnectInfoTitleTV.setVisibility(View.GONE);
        String wiredTipStr = Strings.getString(R.string.WiFiConfigView_Label_Wired, this) + "(" +
        		Strings.getString(R.string.Settings_MSG_Internet_Settings_Confi, this) + ")";
        searchWiFiTipTV.setText(wiredTipStr);
        showConnectInfoNoIpTipTV.setVisibility(View.GONE);
        showConnectInfoLayout.setVisibility(View.GONE);
        searchStatusLayout.setVisibility(View.GONE);
    }

    /**
     * This and showHaveConnectWiFiViewChange switch between the same two views, so exactly one of
     * them is visible after either call.
     */
    private void showNoConnectWiFiViewChange() {
    	LogWD.writeMsg(this, 32768, "showNoConnectWiFiViewChange()");
    	showConnectInfoNoIpTipTV.setVisibility(View.VISIBLE);
    	showConnectInfoLayout.setVisibility(View.GONE);
    }

    private void showHaveConnectWiFiViewChange() {
    	LogWD.writeMsg(this, 32768, "showHaveConnectWiFiViewChange()");
    	showConnectInfoNoIpTipTV.setVisibility(View.GONE);
    	showConnectInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header from the bean: the lock icon is hidden when security is 0, and the signal
     * icon is chosen from the dbm string.
     */
    private void setAPDetailInfoShow(WSApInfoBean bean) {
    	LogWD.writeMsg(this, 32768, "setAPDetailInfoShow()");
        showConnectSSIDTV.setText(bean.getApInfo().getWifiInfo().getSSID());
        if(bean.getApInfo().getWifiInfo().getSecurity()==0){
        	showConnectEncrypStatusIV.setVisibility(View.INVISIBLE);
        }else{
        	showConnectEncrypStatusIV.setVisibility(View.VISIBLE);
        }
        
        // An empty string leaves 0, which picks the lowest icon. The string must parse as a
        // decimal integer once quotes and % are stripped, otherwise parseInt throws
        // NumberFormatException.
        int idbm = 0;
		String idbmStr = bean.getApInfo().getDbm();
		if (!idbmStr.isEmpty()) {
			if (idbmStr.contains("%")) {
				idbmStr = idbmStr.replace("%", "");
			}
			if (idbmStr.contains("\"")) {
				idbmStr = idbmStr.replace("\"", "");
			}
			idbm = Integer.parseInt(idbmStr);
		}
		// Example: "\"45%\"" becomes 45, which falls in 21 to 50, so the second icon is shown. A
		// negative value matches no branch and keeps the previous icon.
		if (idbm >= 0 && idbm <= 20)
			showConnectWiFiLevelIV.setImageResource(R.drawable.ic_settingview_wifi_intensity_1);
		else if (idbm > 20 && idbm <= 50)
			showConnectWiFiLevelIV.setImageResource(R.drawable.ic_settingview_wifi_intensity_2);
		else if (idbm > 50)
			showConnectWiFiLevelIV.setImageResource(R.drawable.ic_settingview_wifi_intensity_3);
    }
    
    /**
     * Shows the spinner in place of the status icon; the SSID and signal come from mSaveApInfo,
     * and the detail button is disabled only when that bean is present.
     */
    private void showConnectingWiFiViewChange() {
    	LogWD.writeMsg(this, 32768, "showConnectingWiFiViewChange()");
    	showConnectingStatusPB.setVisibility(View.VISIBLE);
    	showConnectedStatusIV.setVisibility(View.GONE);
    	if (getSaveApInfo() != null){
    		setAPDetailInfoShow(getSaveApInfo());
    		showConnectDetailInfoIV.setEnabled(false);
    	}
    }
    
    /**
     * Success and fail differ only in the status icon; both re-enable the detail button that the
     * connecting state disabled.
     */
    private void showConnectedSuccessWiFiViewChange(WSApInfoBean bean) {
    	LogWD.writeMsg(this, 32768, "showConnectedSuccessWiFiViewChange()");
    	showConnectingStatusPB.setVisibility(View.GONE);
    	showConnectedStatusIV.setVisibility(View.VISIBLE);
    	showConnectedStatusIV.setImageResource(R.drawable.ic_loginview_connect);
    	setAPDetailInfoShow(bean);
    	showConnectDetailInfoIV.setEnabled(true);
    }
    
    private void showConnectedFailWiFiViewChange(WSApInfoBean bean) {
    	LogWD.writeMsg(this, 32768, "showConnectedFailWiFiViewChange()");
    	showConnectingStatusPB.setVisibility(View.GONE);
    	showConnectedStatusIV.setVisibility(View.VISIBLE);
    	showConnectedStatusIV.setImageResource(R.drawable.ic_settingview_apconnect_fail);
    	setAPDetailInfoShow(bean);
    	showConnectDetailInfoIV.setEnabled(true);
    }
    
    /**
     * Used while a list request is pending; showCanRefreshWiFiViewChange reverses it once the list
     * arrives.
     */
    private void showSearchingWiFiViewChange() {
    	LogWD.writeMsg(this, 32768, "showSearchingWiFiViewChange()");
    	searchWiFiTipTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_WirelessSearchTip, this));
    	showSearchStatusPB.setVisibility(View.VISIBLE);
    	refreshWiFiListBtnTV.setVisibility(View.GONE);
    }
    
    private void showCanRefreshWiFiViewChange() {
    	LogWD.writeMsg(this, 32768, "showCanRefreshWiFiViewChange()");
    	searchWiFiTipTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_WirelessSelectTip, this));
    	showSearchStatusPB.setVisibility(View.GONE);
    	refreshWiFiListBtnTV.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            // Opens the detail screen for the header AP, with inType 4, only when curConnectAPInfo
            // is set; the result returns to onActivityResult with code 44.
            case R.id.iv_NetConfigView_connectStatus:
            	if (curConnectAPInfo != null){
            		Bundle bundle = new Bundle();
            		bundle.putString("title", curConnectAPInfo.getApInfo().getWifiInfo().getSSID());
					bundle.putInt("inType", 4);
            		bundle.putSerializable("WSApInfoBean", curConnectAPInfo);
            		Intent intent = new Intent(WsWiFiConfigActivity.this,WsWiFiDetailInfoActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 44);
            	}
            	break;
            // Refresh always requests the wireless list, the same way the refresh after 2235 does.
            case R.id.tv_NetConfigView_refreshBtn:
            	mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
            	break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogWD.writeMsg(this, 32768, "onItemClick()");
        // Taps are routed by the current mode; in any other mode they are ignored.
        if (getIsSelectThisInternetMode(3)){
            wirelessItemClickHandler(parent, view, position, id);
        } else if (getIsSelectThisInternetMode(1)){
            wiredItemClickHandler( parent, view, position, id);
        }
    }

    private void wirelessItemClickHandler(AdapterView<?> parent, View view, int position, long id) {
    	LogWD.writeMsg(this, 32768, "wirelessItemClickHandler()");
    	// Re-attaches the callback so the join result is delivered to this screen.
    	if (mWiFiWanInfoHandle != null){
			mWiFiWanInfoHandle.setRecallHandle(mWiFiCmdRecallHandle);
		}
        curAplistPositon = position;
        WSApInfoBean wsb = (WSApInfoBean) parent.getItemAtPosition(position);
        ApInfo apInfo = wsb.getApInfo();
        // Taps on the connected row (default 1) are ignored, and so are all taps while any row is
        // still marked as joining.
        if (apInfo.getDefault() == 1 || isHaveJoining()) return;
        // 保存传入的信息
        WifiInfo wifiInfo = apInfo.getWifiInfo();
        //对SSID名称需要进行UTF8转码
        String changeSSIDStr = UtilTools.getUTF8CodeInfoFromURL(wifiInfo.getSSID());
        // Writes the converted SSID back into the same bean that mSaveApInfo then holds, so the
        // join command sends the converted name.
        wsb.getApInfo().getWifiInfo().setSSID(changeSSIDStr);
        setSaveApInfo(wsb);
        WifiApList mWifi5GApList = mWiFiWanInfoHandle.getmWiFiWanApClientHandle().getmWifi5GApList();
        // The choice between 5G and normal is made by SSID match against the 5G list, and
        // setApInfoJNI reads it afterwards.
        isClick5GAp = isClick5GAp(wsb, mWifi5GApList);
        // A secured AP with no stored password asks for one in the dialog, and the join is sent
        // from the dialog's callback. Otherwise the row is marked as joining and the stored
        // password is sent at once.
        if (wifiInfo.getSecurity() != 0 && "".equals(wifiInfo.getPasswd())) {
            SmartWiFiConnectBean bean = new SmartWiFiConnectBean();
            bean.setSSID(changeSSIDStr);
            WifiInputPWDDialog dialog = new WifiInputPWDDialog(this, bean);
            dialog.setConnectClickListener(new IConnectClickListener() {
                @Override
                public void connectCustomWiFi(SmartWiFiConnectBean info) {
                    isApConnecting = true;
                    setApInfoJNI(info.getPassWord());
                }
            });
            dialog.show();
        } else {
            // The join mark makes isHaveJoining return true, which blocks further taps until
            // restoreApclinckStatus clears it.
            wsb.setJoin(true);
            // 这里保存密码的信息
            if("".equals(wifiInfo.getPasswd())){
            	setApInfoJNI("");
            }else{
            	setApInfoJNI(wifiInfo.getPasswd());
            }
            wsApListAdapter.notifyDataSetChanged();
        }
        
	}
    
    /**
     * mSaveApInfo is cleared only when the dialog is newly shown, not when it was already on
     * screen.
     */
    private void showTipDialog() {
    	LogWD.writeMsg(this, 32768, "showTipDialog()");
        if (tipDialog == null) {
            tipDialog = new ConnectWiFiTipDialog(this);
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
            setSaveApInfo(null);
        }
    }

    /**
     * Scans the whole list with no early exit and returns true if any row has its join mark set;
     * an empty list gives false.
     */
    public boolean isHaveJoining() {
    	LogWD.writeMsg(this, 32768, "isHaveJoining()");
        boolean result = false;
        for (int i = 0; i < mWSApInfoList.size(); i++) {
            if (mWSApInfoList.get(i).isJoin()) {
                result = true;
            }
        }
        LogWD.writeMsg(this, 32768, "isHaveJoining() result = " + result);
        return result;
    }
    
    /**
     * True when the tapped SSID equals any SSID in the 5G list; a null 5G list gives false.
     */
    private boolean isClick5GAp(WSApInfoBean wsb, WifiApList mWifi5GApList) {
    	LogWD.writeMsg(this, 32768, "isClick5GAp()");
    	boolean result = false;
    	if (mWifi5GApList != null) {
    		for (int i = 0; i < mWifi5GApList.getApInfoList().size(); i++) {
    			String clickSsid = wsb.getApInfo().getWifiInfo().getSSID();
    			String tmp = mWifi5GApList.getApInfoList().get(i).getWifiInfo().getSSID();
    			if (clickSsid.equals(tmp)) {
    				result = true;
    			}
			}
		}
    	LogWD.writeMsg(this, 32768, "isClick5GAp() result = " + result);
		return result;
	}

    public void setApInfoJNI(String password) {
    	LogWD.writeMsg(this, 32768, "setApInfoJNI()");
        //对WiFi密码进行UTF8转码
        String changeUtf8Str = UtilTools.getURLCodeInfoFromUTF8(password);
        getSaveApInfo().getApInfo().getWifiInfo().setPasswd(changeUtf8Str);
        // For example, when isRestartDevice returns true, active is 0 and the non-5G call passes
        // true as its last argument; when it returns false, active is 1 and that argument is
        // false.
        int active = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().isRestartDevice() ? 0 : 1;// 是否激活进行重启
        mHandler.sendEmptyMessage(SHOW_PB);
        if (isClick5GAp) {
        	mWiFiWanInfoHandle.sendSetApInfo5G(getSaveApInfo().getApInfo().getWifiInfo(), 1, active);
		} else {
			if (active == 1){
	            mWiFiWanInfoHandle.sendSetApInfo(getSaveApInfo().getApInfo().getWifiInfo(), new WifiWanIP(), 1, active, false);
			}else{
				 mWiFiWanInfoHandle.sendSetApInfo(getSaveApInfo().getApInfo().getWifiInfo(), new WifiWanIP(), 1, active, true);
			}
		}
    }

    /**
     * The cases assume PPPoE is row 0. When getWireInfoHandle leaves PPPoE out, the position is
     * shifted by one so the rows still line up with these cases. A position above 2 passes a null bundle.
     */
    private void wiredItemClickHandler(AdapterView<?> parent, View view, int position, long id) {
    	LogWD.writeMsg(this, 32768, "wiredItemClickHandler() position = " + position);
        Bundle bundle = null;
        // PPPoE handling is described in the comment above this method.
        if (!AppVendor.havePPPOEllimit()) {
            position++;
        }
        switch (position) {
        case 0:
            bundle = new Bundle();
            bundle.putString("title", Strings.getString(R.string.Settings_Label_PPPOE, this));
            bundle.putInt("inType", 1);
            break;
        case 1:
            bundle = new Bundle();
            bundle.putString("title", Strings.getString(R.string.Settings_Label_Static, this));
            bundle.putInt("inType", 2);
            // The static and DHCP rows pass mSaveApInfo, which is null when no join is pending.
            bundle.putSerializable("WSApInfoBean", getSaveApInfo());
            break;
        case 2:
            bundle = new Bundle();
            bundle.putString("title", Strings.getString(R.string.Settings_Label_DHCP, this));
            bundle.putInt("inType", 3);
            bundle.putSerializable("WSApInfoBean", getSaveApInfo());
            break;
        }
        MainFrameHandleInstance.getInstance().showWsWiFiDetailInfoActivity(this, bundle);
    }
    
    /**
     * Called on 2214 or 2241 success: it clears the pending flag, removes the row's join mark,
     * re-reads the device list and rebuilds it on the calling thread, then posts the redraw.
     */
    private void setApSuccessHandler() {
    	LogWD.writeMsg(this, 32768, "setApSuccessHandler()");
		isApConnecting = false;
		mHandler.sendEmptyMessage(HIDE_PB);
		mHandler.sendEmptyMessage(RESTORE_APITEM_STATUS);
    	mWifiApList = mWiFiWanInfoHandle.getmWiFiWanApClientHandle().getWifiApList();
		getApinfoHandle();
		mHandler.sendEmptyMessage(UPDATE_WIRELESS_APLIST);
	}
    
    public boolean getIsSelectThisInternetMode(int mode) {
    	LogWD.writeMsg(this, 32768, "getIsSelectThisInternetMode() mode = "+mode);
        // Returns false whenever the handle or its mode is null, so no mode-based branch runs
        // before the first 2201 answer.
        return isWiFiModeNotNull() && (mode == mWiFiWanInfoHandle.getmWifiMode().getMode());
    }
    
    /**
     * Device mode 2 checks PPPoE, 0 checks Static and 1 checks DHCP. A null WAN info leaves the
     * list empty, because it was already cleared.
     */
    private void getWireInfoHandle(){
    	LogWD.writeMsg(this, 32768, "getWireInfoHandle()");
    	WifiWanInfo wifiWanInfo = mWiFiWanInfoHandle.getWifiWanInfo();
        mWSWireList.clear();
		if(wifiWanInfo!=null){
			// The PPPoE row is added only under this vendor limit, which is why
			// wiredItemClickHandler shifts the position when it is absent.
			if (AppVendor.havePPPOEllimit()){
	            WSWireInfoBean wib = new WSWireInfoBean();
	            wib.setWSTitle(Strings.getString(R.string.Settings_Label_PPPOE, this)); 
	            wib.setWSCheck(wifiWanInfo.getMode() == 2);
	            mWSWireList.add(wib);
			}

            WSWireInfoBean wib = new WSWireInfoBean();
            wib.setWSTitle(Strings.getString(R.string.Settings_Label_Static, this)); 
            wib.setWSCheck(wifiWanInfo.getMode() == 0);
            mWSWireList.add(wib);

            WSWireInfoBean wib1 = new WSWireInfoBean();
            wib1.setWSTitle(Strings.getString(R.string.Settings_Label_DHCP, this)); 
            wib1.setWSCheck(wifiWanInfo.getMode() == 1);
            mWSWireList.add(wib1);
		}
    }

    /**
     * Rebuild order: copy the non-empty SSIDs with converted names, add the linked SSID, drop
     * repeated SSIDs, pull out the connected entry, then sort.
     */
    private void getApinfoHandle() {
    	LogWD.writeMsg(this, 32768, "getApinfoHandle()");
        mWSApInfoList.clear();
        if (mWifiApList != null) {
            for (int i = 0; i < mWifiApList.getApInfoList().size(); i++) {
                WSApInfoBean wsib = new WSApInfoBean();
                wsib.setApInfo(mWifiApList.getApInfoList().get(i));
                wsib.setJoin(false);
                LogWD.writeMsg(this, 32768, "得到的原始AP点SSID名称：" + i + " " + wsib.getApInfo().getWifiInfo().getSSID());
                // Entries with an empty SSID are skipped and never reach the list.
                if (!"".equals(wsib.getApInfo().getWifiInfo().getSSID())) {
                	// 对SSID名称需要进行UTF8转码
                	String name = UtilTools.getInfoUTF8toStr(wsib.getApInfo().getWifiInfo().getSSID());
                	wsib.getApInfo().getWifiInfo().setSSID(name);
                    mWSApInfoList.add(wsib);
                    LogWD.writeMsg(this, 32768, "添加到列表的AP点SSID名称：" + i + " " + wsib.getApInfo().getWifiInfo().getSSID() + " 是否是连接的Ap点" + wsib.getApInfo().getDefault());
                }
            }
            addLinkSSIDToList();
            filterListSSIDName();
            // Only the first entry with default 1 or 2 is moved to the header; the break stops the
            // loop straight after the removal, so the changed indices are never read.
            for (int i = 0; i < mWSApInfoList.size(); i++) {
            	WSApInfoBean bean = mWSApInfoList.get(i);
                if (bean.getApInfo().getDefault() == 1 || bean.getApInfo().getDefault() == 2) {
                	curConnectAPInfo = bean;
                	mWSApInfoList.remove(i);
                	break;
                }
            }
            do_sort(mWSApInfoList);
        }
    }

	/**
	 * Adds an entry for the linked SSID only when the link info reports default 1 and that SSID is
	 * not already in the list.
	 */
	private void addLinkSSIDToList() {
		LogWD.writeMsg(this, 32768, "addLinkSSIDToList()");
		LinkSSIDInfo linkInfo = mWiFiWanInfoHandle.getmLinkSsidInfo();
		if (linkInfo != null) {
			boolean isExist = false;
			for (int i = 0; i < mWSApInfoList.size(); i++) {
				String oldSSid = mWSApInfoList.get(i).getApInfo().getWifiInfo().getSSID();
				if (mWSApInfoList.get(i).getApInfo() != null && oldSSid != null) {
					if (linkInfo.getSSID() != null && !"".equals(linkInfo.getSSID())) {
						if (linkInfo.getSSID().equals(oldSSid)) {
							isExist = true;
							break;
						}
					}
				}
			}
			if (!isExist) {
				if (mWiFiWanInfoHandle.getmLinkSsidInfo() != null && mWiFiWanInfoHandle.getmLinkSsidInfo().getDefault() == 1) {
					if (linkInfo.getSSID() != null && !"".equals(linkInfo.getSSID())) {
						LogWD.writeMsg(this, 32768, "显示的隐藏AP点SSID名称：" + linkInfo.getSSID() + " 是否是连接的Ap点" + linkInfo.getDefault());
						WifiInfo wifiInfo = new WifiInfo();
						wifiInfo.clearValue();
						wifiInfo.setSSID(linkInfo.getSSID());
						wifiInfo.setSecurity(linkInfo.getSecurity());
						wifiInfo.setEncrypType(linkInfo.getEncryptype());
						wifiInfo.setPasswd(linkInfo.getPasswd());

						WifiWanIP wanIp = new WifiWanIP();
						wanIp.clearValue();
						wanIp.setIP(linkInfo.getSSID());
						wanIp.setMask(linkInfo.getMask());
						wanIp.setGateWay(linkInfo.getGateWay());
						wanIp.setDNS1(linkInfo.getDns1());
						wanIp.setDNS2(linkInfo.getDns2());

						ApInfo apInfo = new ApInfo();
						apInfo.clearValue();
						// Default 1 makes the loop in getApinfoHandle move this entry into the
						// header.
						apInfo.setDefault(1);
						apInfo.setDhcpStatus(linkInfo.getDhcp());
						apInfo.setWifiInfo(wifiInfo);
						apInfo.setWanIP(wanIp);

						WSApInfoBean bean = new WSApInfoBean();
						bean.setApInfo(apInfo);
						bean.setIsCheck("");
						bean.setJoin(false);
						mWSApInfoList.add(bean);
					}
				}
			}
		}
	}

    /**
     * Keeps the first bean for each SSID and drops later ones, keeping the original order; for
     * example A, B, A, C becomes A, B, C.
     */
    private void filterListSSIDName() {
    	LogWD.writeMsg(this, 32768, "filterListSSIDName()");
    	List<WSApInfoBean> filterList = new ArrayList<WSApInfoBean>();
    	for (WSApInfoBean wsApInfoBean : mWSApInfoList) {
    		String wsApInfoSSIDStr = wsApInfoBean.getApInfo().getWifiInfo().getSSID();
			boolean isSameSSID = false;
    		for (WSApInfoBean apInfoBean : filterList) {
    			String apInfoSSIDStr = apInfoBean.getApInfo().getWifiInfo().getSSID();
				if (wsApInfoSSIDStr.equals(apInfoSSIDStr)){
					isSameSSID = true;
					break;
				}
			}
    		if (filterList.size() == 0 || !isSameSSID){
    			filterList.add(wsApInfoBean);
    		}
		}
    	mWSApInfoList.clear();
    	mWSApInfoList.addAll(filterList);
	}

    /**
     * Sorts by default value in descending order. The values are compared as strings, which
     * matches numeric order for single digits, so 0, 2, 1 becomes 2, 1, 0. Collections.sort is
     * stable, so equal values keep their order.
     */
    private void do_sort(List<WSApInfoBean> wSApInfoList) {
    	LogWD.writeMsg(this, 32768, "do_sort() wSApInfoListSize = " + wSApInfoList.size());

        if (!wSApInfoList.isEmpty()) {
            Collections.sort(wSApInfoList, new Comparator<WSApInfoBean>() {
                @Override
                public int compare(WSApInfoBean object1, WSApInfoBean object2) {
                    return ("" + object2.getApInfo().getDefault()).compareTo("" + object1.getApInfo().getDefault());
                }
            });
        }
    }

	private void restoreApclinckStatus() {
		LogWD.writeMsg(this, 32768, "restoreApclinckStatus()");
		// Acts only in wireless mode after a row has been tapped, and expects wsApListAdapter to
		// exist by then.
		if (getIsSelectThisInternetMode(3) && curAplistPositon != -1) {
			wsApListAdapter.restoreJoinStatus(curAplistPositon);
			wsApListAdapter.notifyDataSetChanged();
		}
	}

	public void setSaveApInfo(WSApInfoBean mSaveApInfo) {
        this.mSaveApInfo = mSaveApInfo;
    }

    public WSApInfoBean getSaveApInfo() {
        return mSaveApInfo;
    }

    /**
     * Closes the screen when the device-offline broadcast arrives; other actions are ignored.
     */
    private class InternetRegisterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionCode = intent.getAction();
			LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() actionCode = " + actionCode);
			switch (actionCode) {
			case "DEVICE_OFFLINE_NOTIFY":
				finish();
				break;

			default:
				break;
			}
		}
	}
    
    /**
     * Shared guard for every read of the WAN mode.
     */
    private boolean isWiFiModeNotNull(){
		return mWiFiWanInfoHandle != null && mWiFiWanInfoHandle.getmWifiMode() != null;
    }
}
