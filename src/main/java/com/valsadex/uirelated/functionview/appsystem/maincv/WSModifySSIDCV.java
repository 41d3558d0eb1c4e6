/*
 * Edits the Wi-Fi SSID: it shows the stored name decoded to text and, on OK, checks, encodes and
 * sends the new one. The send goes through the inherited mwifiApInfoHandle and picks the 5G or the
 * ordinary command by a shared flag in DataContants.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Message;
import android.text.InputType;
import android.view.View;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class WSModifySSIDCV extends WSModifyCV {
	private Context context;

	public WSModifySSIDCV(Context context) {
		super(context, 1);
		this.context = context;
		initShowTv();
		setUIListener();
	}

	private void initShowTv() {
		String ssidStr = Strings.getString(
				R.string.Settings_Label_SSID_SubHead, context);
		getWs_modify_ll_modifytv()
				.setText(ssidStr);
		// 此处需要对编辑框的字符进行判断
		if (mwifiApInfoHandle.getmWifiInfo() != null) {
			String ssid = UtilTools.getInfoUTF8toStr(mwifiApInfoHandle.getmWifiInfo()
					.getSSID());
			// Names over 32 characters are cut to their first 31, so a 40-character name shows as
			// 31; a name of exactly 32 is kept whole.
			if (ssid.length() > 32) {
				ssid = ssid.substring(0, 31);
			}
			getWs_modify_ll_modifyet().setText(ssid);
		}
		getWs_modify_ll_modifyet()
				.setInputType(InputType.TYPE_CLASS_TEXT);
		initChildValue();
	}

	private void setUIListener() {
		getWs_modify_ll02_okbtn().setOnClickListener(
				onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UtilTools.hideSoftKeyboard(context, getWindowToken());// 输入完毕后，将虚拟键盘隐藏

			String ssidName = getWs_modify_ll_modifyet().getText().toString()
					.trim();
			// The pattern describes 1 to 31 characters, none of them '&'.
			if (UtilTools.isMatch("[^&]{1,31}", ssidName)) {
				// The encoded form, not the typed text, is what gets stored and sent.
				String changeStr = UtilTools.getURLCodeInfoFromUTF8(ssidName);
				// With no cached Wi-Fi info it returns with no message; the keyboard has already
				// been hidden.
				if (mwifiApInfoHandle.getmWifiInfo() == null) {
					return;
				}
				mwifiApInfoHandle.getmWifiInfo().setSSID(changeStr);
				// The 5G command takes no argument and so relies on the SSID just set on the
				// handle's cached info.
				if(DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW){
					mwifiApInfoHandle.sendSet5GWifiInfoCmd();
				}else{
					mwifiApInfoHandle.sendSetWifiApCmd(mwifiApInfoHandle.getmWifiInfo());
				}
				WsWifiSettingCVActivity.sendEmptyMessage(26);
			} else {
				Message msg = Message.obtain();
				msg.what = 212;
				msg.obj = Strings
						.getString(
								R.string.Settings_MSG_WiFi_SSID_Format, context);
				WsWifiSettingCVActivity.sendMessage(msg);
			}
		}
	};


	@Override
	public void refreshChildValue() {
		initShowTv();
	}
	
	@Override
	public void sendRefreshUi() {
		WsWifiSettingCVActivity.sendEmptyMessage(24);
	}
}
