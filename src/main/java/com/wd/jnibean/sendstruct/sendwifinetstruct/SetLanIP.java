/*
 * Carries one net wifi_lan_ip set request: the fixed request address and the WifiLanIP record
 * passed to the constructor, which the getter returns as that same object.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiLanIP;
import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_lan_ip" set request.
 */
public class SetLanIP {

	private SendStandardParam mSendStandardParam;
	private WifiLanIP mWifiLanIP = null;

	public SetLanIP(WifiLanIP wifiLanIP, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_lan_ip",
				"set"
		);
		this.mWifiLanIP = wifiLanIP;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public WifiLanIP getWifiLanIP() {
		return mWifiLanIP;
	}
}
