/*
 * Shows the device's current LAN subnet mask in an edit field, checks a typed replacement and
 * sends it to the device. The constructor sets the label, wires the OK button and gets a LAN info
 * handle registered with this view's command callback. It then posts a message so the cached mask
 * is filled in when the handler runs. On OK, a mask that passes the check is written into the
 * handle's cached LAN IP object and sent; otherwise an error text goes to the activity as message
 * 212. A failed command reports the handle's error text the same way, then sends message 27.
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

public class WSModifyMaskAddressCV extends WSModifyCV {
	private Context context;
	private WiFiLanInfoHandle mWiFiLanInfoHandle;

	public WSModifyMaskAddressCV(Context context) {
		super(context, 4);
		this.context = context;
		initShowTv();
		setUIListener();
		mWiFiLanInfoHandle = DeviceWiFiManageHandle
				.getDeviceWiFiManageHandle().instanceWiFiLanInfoHandle(
						mMaskAddWiFiCmdRecallHandle);
		// Posting defers filling the field until the handler's looper processes the message,
		// rather than doing it during construction.
		handler.sendEmptyMessage(WSMIACV_ET_SHOW);
	}

	private void initShowTv() {
		getWs_modify_ll_modifytv()
				.setText(Strings.getString(
						R.string.Settings_Label_Enter_Mask, context));
		initChildValue();
	}

	private void setUIListener() {
		getWs_modify_ll02_okbtn().setOnClickListener(
				onClickListener);
	}

	private static final int WSMIACV_ET_SHOW = 1001;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case WSMIACV_ET_SHOW:
				etShow();
				break;

			default:
				break;
			}
		}
	};
	
	private void etShow() {
		getWs_modify_ll_modifyet()
				.setText(mWiFiLanInfoHandle.getmWifiLanIP().getMask());
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Trimming makes whitespace-only input count as empty, so it gets the empty-mask
			// message rather than the format error.
			String mask = getWs_modify_ll_modifyet().getText().toString()
					.trim();
			// Empty input and a mask that fails the format check are reported with message 212;
			// a device-side error comes back through errorRecall.
			if (!mask.equals("")) {
				// A false result from isStrError means the mask passed, so only then is anything
				// sent.
				if (!IPAddresValid.isStrError(mask, true)) {
					WsWifiSettingCVActivity
							.sendEmptyMessage(26);
					// The command carries the cached LAN info with the typed mask.
					mWiFiLanInfoHandle.getmWifiLanIP().setMask(mask);
					mWiFiLanInfoHandle.sendSetWiFiLanIpCmd(mWiFiLanInfoHandle
							.getmWifiLanIP());
				} else {
					Message msg = Message.obtain();
					msg.what = 212;
					msg.obj = Strings.getString(R.string.Settings_MSG_Mask_Error,
							context);
					WsWifiSettingCVActivity.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 212;
				msg.obj = Strings.getString(
						R.string.Settings_MSG_Mask_Error_Empty, context);
				WsWifiSettingCVActivity.sendMessage(msg);
			}
			// The keyboard is hidden on every path, including both error branches.
			UtilTools.hideSoftKeyboard(context, getWindowToken());// 输入完毕后，将虚拟键盘隐藏
		}
	};
	
	/**无线LAN MASK信息设置后,收到的回调信息*/
	private WiFiCmdRecallHandle mMaskAddWiFiCmdRecallHandle = new WiFiCmdRecallHandle(){

		@Override
		public void successRecall(int commandSendID) {
		}

		@Override
		public void errorRecall(int commandSendID) {
			Message msg = Message.obtain();
			msg.what = 212;
			msg.obj = mWiFiLanInfoHandle.getErrorInfo();
			WsWifiSettingCVActivity.sendMessage(msg);
			WsWifiSettingCVActivity.sendEmptyMessage(27);
		}
		
	};


	/**
	 * Re-reads the label and the cached mask, so an edited but unsent value in the field is
	 * replaced.
	 */
	@Override
	public void refreshChildValue() {
		super.refreshChildValue();
		initShowTv();
		etShow();
	}
	
	@Override
	public void sendRefreshUi() {
		WsWifiSettingCVActivity.sendEmptyMessage(24);
	}
}
