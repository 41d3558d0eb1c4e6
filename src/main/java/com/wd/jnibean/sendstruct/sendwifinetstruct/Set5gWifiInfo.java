/*
 * Carries one net wifi_ap_5g set request: the fixed request address, a WifiInfo record, a mode and
 * a hide-SSID value.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_ap_5g" set request.
 */
public class Set5gWifiInfo {

	private SendStandardParam mSendStandardParam;
	private WifiInfo mWifiInfo = null;
	private int mMode;
	private int mHideSSID = 0;

	public Set5gWifiInfo(WifiInfo wifiInfo, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_ap_5g",
				"set"
		);
		this.mWifiInfo = wifiInfo;
		// Mode is read from the record here, so wifiInfo must not be null with this constructor,
		// and later changes to the record's mode do not reach mMode.
		this.mMode = wifiInfo.getMode();
	}

	public Set5gWifiInfo(WifiInfo wifiInfo, int mode, int hideSSID, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_ap_5g",
				"set"
		);
		this.mWifiInfo = wifiInfo;
		// The five-argument constructor takes mode directly and does not read it from wifiInfo,
		// which may therefore differ.
		this.mMode = mode;
		this.mHideSSID = hideSSID;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public WifiInfo getWifiInfo() {
		return mWifiInfo;
	}

	public int getMode() {
		return mMode;
	}

	public int getHideSSID() {
		return mHideSSID;
	}

	public void setHideSSID(int hideSSID) {
		this.mHideSSID = hideSSID;
	}
}
