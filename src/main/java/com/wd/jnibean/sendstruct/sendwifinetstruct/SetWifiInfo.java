/*
 * Carries one net wifi_ap set request: the fixed request address, the WifiInfo record from the
 * constructor, and a hide-SSID value.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_ap" set request.
 */
public class SetWifiInfo {

	private SendStandardParam mSendStandardParam;
	private WifiInfo mWifiInfo = null;
	/**
	 * Stays 0 unless setIsHideSSID is called. Unlike Set5gWifiInfo, no constructor sets it and no
	 * separate mode is kept.
	 */
	private int mIsHideSSID = 0;

	public SetWifiInfo(WifiInfo wifiInfo, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_ap",
				"set"
		);
		this.mWifiInfo = wifiInfo;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public WifiInfo getWifiInfo() {
		return mWifiInfo;
	}

	public int getIsHideSSID() {
		return mIsHideSSID;
	}

	public void setIsHideSSID(int isHideSSID) {
		this.mIsHideSSID = isHideSSID;
	}
}
