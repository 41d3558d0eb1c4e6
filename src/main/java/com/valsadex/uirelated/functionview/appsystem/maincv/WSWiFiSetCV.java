/*
 * Shows the device's Wi-Fi access point settings as a list of rows, for either the 2.4G or the 5G
 * band, and opens an editor when a row is tapped. The constructor wires the adapter and posts
 * message 3, which asks the device for access point info and notifies the activity. The reply
 * comes back through cmdRecall. A success posts message 1, which rebuilds every row from
 * mWiFiApInfoHandle.getmWifiInfo(). Each row carries a click type that onItemClick uses to push a
 * sub-view or open the speed test. The handler is also handed to the adapter, and message 1001 on
 * it toggles SSID hiding.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.boxcube.universalstorage.R;
import com.renvenix.utils.Constants;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;

/**
 * The list view, refreshChildValue and sendAddNewView come from WsCenterView. This class fills
 * that list and reacts to taps on it.
 */
public class WSWiFiSetCV extends WsCenterView implements
		AdapterView.OnItemClickListener {

	/**
	 * Display labels picked by getWifiLanMode, get5GWifiLanMode and getSecurityMode from the
	 * numeric codes in the Wi-Fi info.
	 */
	public final static String ws_mode_54mbps = "54Mbps(802.11g)";
	public final static String ws_mode_150mbps = "300Mbps(802.11n)";
	public final static String ws_mode_11mbps = "11Mbps(802.11b)";
	public final static String ws_mode_11bgn = "11b/g/n";
	public final static String ws_mode_11a_only = "11a";
	public final static String ws_mode_11a_n_mixed = "11a/n";
	public final static String ws_mode_11vht_ac_an = "11ac/n";
	public final static String ws_mode_11vht_ac_an_a = "11ac/a/n";
	public final static String ws_security_wpapsk = "WPA-PSK";
	public final static String ws_security_wpa2psk = "WPA2-PSK";
	public final static String ws_security_openwep = "OPENWEP";
	public final static String ws_security_mixed = "Mixed WPA/WPA2-PSK";
	private Context context;
	/**
	 * Read only when the SSID-hide switch row is built, to choose click type 102 or 103. A change
	 * made after construction applies at the next rebuild.
	 */
	private boolean mIs5G = false;
	private WSAdapter mWiFiSetLvAdapter;
	/**
	 * The adapter holds this same list, so rows are cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<WSBean> mWiFiSetLvbeans = new ArrayList<WSBean>();

	private static final int HANDLER_DELAYED_REFLUSH_UI = 1003;

	/**
	 * Runs on the looper of the thread that creates this view, so a message posted from the
	 * constructor is handled only after the constructor returns.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mWSHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				refreshChildValue();
				break;
			// The 5G flag in DataContants picks which info request goes out. The activity is then
			// told with code 26, and the answer arrives later through cmdRecall.
			case 3:
				if (DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW)
					mWiFiApInfoHandle.sendGet5GWifiInfoCmd();
				else
					mWiFiApInfoHandle.sendGetWifiApCmd();
				WsWifiSettingCVActivity
						.sendEmptyMessage(26);
				break;
			// Second, delayed notify, scheduled at the end of addBeansConflvList.
			case HANDLER_DELAYED_REFLUSH_UI:
				mWiFiSetLvAdapter.notifyDataSetChanged();
				break;
			case 1001:
				// toggle SSID visibility; arg1 selects the band (0 = 2.4G, otherwise 5G)
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(
						true);
				// The current hide state is inverted: 0 sends 1, and any other value sends 0. For
				// example, a hideSsid of 1 sends 0 to the chosen band.
				int ssidStatus = mWiFiApInfoHandle
						.getmWifiInfo().getHideSsid();
				int type = msg.arg1;
				if (ssidStatus == 0) {
					if(type == 0)
						mWiFiApInfoHandle.sendSetSSIDIsHide(
								mWiFiApInfoHandle.getmWifiInfo(), 1);
					else
						mWiFiApInfoHandle.sendSetSSID5GIsHide(
								mWiFiApInfoHandle.getmWifiInfo(), 1);
				} else {
					if(type == 0)
						mWiFiApInfoHandle.sendSetSSIDIsHide(
								mWiFiApInfoHandle.getmWifiInfo(), 0);
					else
						mWiFiApInfoHandle.sendSetSSID5GIsHide(
								mWiFiApInfoHandle.getmWifiInfo(), 0);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Both outcomes first send code 27 to the activity, then either refresh the rows or report the
	 * error.
	 */
	private WiFiCmdRecallHandle cmdRecall = new WiFiCmdRecallHandle() {
		@Override
		public void successRecall(int commandSendID) {
			LogWD.writeMsg(this, 32768, "successRecall() commandSendID = " + commandSendID);
			WsWifiSettingCVActivity
					.sendEmptyMessage(27);
			// The rows are rebuilt through the handler rather than here, so the list is changed on
			// the handler's thread.
			mWSHandler.sendEmptyMessage(1);
		}

		@Override
		public void errorRecall(int commandSendID) {
			LogWD.writeMsg(this, 32768, "errorRecall() commandSendID = " + commandSendID);
			WsWifiSettingCVActivity
					.sendEmptyMessage(27);
			// On failure the rows are left as they were, and the handle's error info is passed to
			// the activity as message 212.
			Message msg = Message.obtain();
			msg.what = 212;
			msg.obj = mWiFiApInfoHandle.getErrorInfo();
			WsWifiSettingCVActivity.sendMessage(msg);
		};
	};
	/**
	 * Field initializers run in textual order, so cmdRecall is already set when it is passed here.
	 * Moving this field above cmdRecall would register a null callback.
	 */
	private WiFiApInfoHandle mWiFiApInfoHandle = DeviceWiFiManageHandle
			.getDeviceWiFiManageHandle().instanceWiFiApInfoHandle(cmdRecall);

	/**
	 * The list starts empty and is filled by listAddBeans. sendCmd only posts a message, so the
	 * first rows come from info the handle already holds, or from blank placeholders when it holds
	 * none.
	 */
	public WSWiFiSetCV(Context context) {
		super(context);
		this.context = context;
		initListener();
		mWiFiSetLvAdapter = new WSAdapter(context, mWiFiSetLvbeans);
		mWiFiSetLvAdapter.setmHandler(mWSHandler);
		mSettingListview.setAdapter(mWiFiSetLvAdapter);
		sendCmd();
		listAddBeans();
	}

	private void initListener() {
		mSettingListview.setOnItemClickListener(this);
	}

	private void sendCmd() {
		mWSHandler.sendEmptyMessage(3);
	}

	private void listAddBeans() {
		addBeansConflvList();
	}

	/**
	 * With no info yet, four blank, unselectable rows stand in. Otherwise the optional hide
	 * switch, SSID, channel, mode and security rows are added. The speed-test row is added in both
	 * cases when the device type and switch allow it.
	 */
	private void addBeansConflvList() {
		mWiFiSetLvbeans.clear();
		if (mWiFiApInfoHandle.getmWifiInfo() == null) {
			addBeansConflvList("", "", true);
			addBeansConflvList("", "", true);
			addBeansConflvList("", "", true);
			addBeansConflvList("", "", true);
		} else {
			if (FunctionSwitch.support_HideOrShow_devicessid) {
				addBeansConflvList(R.string.Settings_Label_SSID_Hiden,
					Strings.getString(R.string.Settings_Label_SSID_Hiden,
							context),
					UtilTools.getInfoUTF8toStr(mWiFiApInfoHandle
							.getmWifiInfo().getSSID()), true, true,
					mWiFiApInfoHandle.getmWifiInfo().getHideSsid());
			}
			addBeansConflvList(R.string.Settings_Label_SSID,
					Strings.getString(R.string.Settings_Label_SSID, context),
					UtilTools.getInfoUTF8toStr(mWiFiApInfoHandle
							.getmWifiInfo().getSSID()), false,
					120);
			addBeansConflvList(R.string.Settings_Label_Channel,
					Strings.getString(R.string.Settings_Label_Channel, context) , getChannel(),
					false, 121);
			// In 5G view the mode row is selectable. In 2.4G view it is not.
			if (DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW)
				addBeansConflvList(R.string.Settings_Label_Mode,
						Strings.getString(R.string.Settings_Label_Mode, context), get5GWifiLanMode(), false,
						122);
			else
				addBeansConflvList(R.string.Settings_Label_Mode,
						Strings.getString(R.string.Settings_Label_Mode, context), getWifiLanMode(), true,
						122);
			addBeansConflvList(R.string.Settings_Label_Security,
					Strings.getString(R.string.Settings_Label_Security, context),
					getSecurityMode(), false, 123);
		}
		if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE && FunctionSwitch.support_test_speed) {
			addBeansConflvList(R.string.Setting_Label_SpeedTest_DeviceTest,
					Strings.getString(R.string.Setting_Label_SpeedTest_DeviceTest, context), "", false, 124);
		}
		// The adapter is notified at once, and again 100 ms later through the handler.
		mWiFiSetLvAdapter.notifyDataSetChanged();
		mWSHandler.sendEmptyMessageDelayed(HANDLER_DELAYED_REFLUSH_UI,
				100L);
	}

	/**
	 * Maps the 2.4G mode code to a label: 1 gives 11b, 2 gives g, 3 gives the 802.11n label, and 4
	 * gives 11b/g/n. Any other code, such as 0, gives an empty string.
	 */
	public String getWifiLanMode() {
		String wifiLanMode;
		if (mWiFiApInfoHandle.getmWifiInfo().getMode() == 4)
			wifiLanMode = ws_mode_11bgn;
		else if (mWiFiApInfoHandle
				.getmWifiInfo().getMode() == 1)
			wifiLanMode = ws_mode_11mbps;
		else if (mWiFiApInfoHandle
				.getmWifiInfo().getMode() == 2)
			wifiLanMode = ws_mode_54mbps;
		else if (mWiFiApInfoHandle
				.getmWifiInfo().getMode() == 3)
			wifiLanMode = ws_mode_150mbps;
		else
			wifiLanMode = "";
		return wifiLanMode;
	}
	
	/**
	 * The 5G codes map differently from the 2.4G ones: 1 gives 11a, 2 gives 11a/n, 3 gives
	 * 11ac/a/n, and 4 gives 11ac/n. Anything else gives an empty string.
	 */
	public String get5GWifiLanMode() {
		String wifiLanMode;
		if (mWiFiApInfoHandle.getmWifiInfo().getMode() == 1)
			wifiLanMode = ws_mode_11a_only;
		else if (mWiFiApInfoHandle
				.getmWifiInfo().getMode() == 2)
			wifiLanMode = ws_mode_11a_n_mixed;
		else if (mWiFiApInfoHandle
				.getmWifiInfo().getMode() == 3)
			wifiLanMode = ws_mode_11vht_ac_an_a;
		else if (mWiFiApInfoHandle
				.getmWifiInfo().getMode() == 4)
			wifiLanMode = ws_mode_11vht_ac_an;
		else
			wifiLanMode = "";
		return wifiLanMode;
	}
	

	/**
	 * A channel code of 0 shows the localized Auto label. Any other number is shown as is, so 6
	 * becomes "6".
	 */
	private String getChannel() {
		String channel;
		// channel 0 means automatic selection
		if (mWiFiApInfoHandle.getmWifiInfo().getChannel() == 0)
			channel =  Strings.getString(R.string.Settings_Label_Auto, context);
		else
			channel = mWiFiApInfoHandle.getmWifiInfo().getChannel()+"";
		return channel;
	}

	/**
	 * 0 shows the localized None label, and 1 to 4 map to OPENWEP, WPA-PSK, WPA2-PSK and Mixed.
	 * Any other code leaves the empty string.
	 */
	public String getSecurityMode() {
		String securityMode = "";
		if (mWiFiApInfoHandle.getmWifiInfo().getSecurity() == 0)
			securityMode = Strings.getString(R.string.Settings_Label_None, context);
		else if (mWiFiApInfoHandle.getmWifiInfo()
				.getSecurity() == 1)
			securityMode = ws_security_openwep;
		else if (mWiFiApInfoHandle.getmWifiInfo()
				.getSecurity() == 2)
			securityMode = ws_security_wpapsk;
		else if (mWiFiApInfoHandle.getmWifiInfo()
				.getSecurity() == 3)
			securityMode = ws_security_wpa2psk;
		else if (mWiFiApInfoHandle.getmWifiInfo()
				.getSecurity() == 4)
			securityMode = ws_security_mixed;
		return securityMode;
	}

	/**
	 * Placeholder row: no title id or click type is set, and it has no switch.
	 */
	private void addBeansConflvList(String WSTitle, String WSInfo,
			boolean isCanNotSelect) {
		WSBean mWSBean = new WSBean();
		mWSBean.setWSTitle(WSTitle);
		mWSBean.setWSInfo(WSInfo);
		mWSBean.setCanNotSelect(isCanNotSelect);
		mWSBean.setHasOnOff(false);
		mWiFiSetLvbeans.add(mWSBean);
	}

	/**
	 * Ordinary row. Its clickType is what onItemClick switches on.
	 */
	private void addBeansConflvList(int titleId, String WSTitle, String WSInfo,
			boolean isCanNotSelect, int clickType) {
		WSBean mWSBean = new WSBean();
		mWSBean.setTitleId(titleId);
		mWSBean.setWSTitle(WSTitle);
		mWSBean.setWSInfo(WSInfo);
		mWSBean.setCanNotSelect(isCanNotSelect);
		mWSBean.setHasOnOff(false);
		mWSBean.setClickType(clickType);
		mWiFiSetLvbeans.add(mWSBean);
	}

	/**
	 * Switch row: an isOnOrOff of 0 shows off, and any non-zero value shows on. The click type is
	 * set from mIs5G instead of being passed in.
	 */
	private void addBeansConflvList(int titleId, String WSTitle, String WSInfo,
			boolean isCanNotSelect, boolean isOnOffSwitch, int isOnOrOff) {
		WSBean mWSBean = new WSBean();
		mWSBean.setTitleId(titleId);
		mWSBean.setWSTitle(WSTitle);
		mWSBean.setWSInfo(WSInfo);
		mWSBean.setCanNotSelect(isCanNotSelect);
		mWSBean.setHasOnOff(isOnOffSwitch);
		if(isOnOrOff == 0)
			mWSBean.setOn(false);
		else
			mWSBean.setOn(true);
		if(!mIs5G)
			mWSBean.setClickType(102);
		else
			mWSBean.setClickType(103);
		mWiFiSetLvbeans.add(mWSBean);
	}

	/**
	 * Called from message 1 after a successful command, so the rows pick up the updated Wi-Fi
	 * info.
	 */
	@Override
	public void refreshChildValue() {
		addBeansConflvList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mWiFiSetLvbeans directly, so the adapter's rows must stay in the
		// same order as this list.
		int clickType = mWiFiSetLvbeans.get(position).getClickType();
		// Types 120, 121 and 123 push an editor view titled with that row's label, and 124 opens
		// the speed test. Other types, including 102, 103 and 122, do nothing here.
		switch (clickType) {
		case 120:
			WSModifySSIDCV wsModifySSIDCV = new WSModifySSIDCV(context);
			wsModifySSIDCV.setCvTitle(R.string.Settings_Label_SSID);
			sendAddNewView(wsModifySSIDCV);
			break;
		case 121:
			WSChannelCV wsChannelCV = new WSChannelCV(context);
			wsChannelCV.setCvTitle(R.string.Settings_Label_Channel);
			sendAddNewView(wsChannelCV);
			break;
		case 123:
			WSSecurityCVNew wsSecurityCVNew = new WSSecurityCVNew(
					context);
			wsSecurityCVNew.setCvTitle(R.string.Settings_Label_Security);
			sendAddNewView(wsSecurityCVNew);
			break;
		case 124:
			MainFrameHandleInstance.getInstance().showDeviceSpeedTestActivity(context);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Set this before the next rebuild to tag the SSID-hide switch row with the 5G click type.
	 */
	public void setmIs5G(boolean is5g) {
		this.mIs5G = is5g;
	}
}
