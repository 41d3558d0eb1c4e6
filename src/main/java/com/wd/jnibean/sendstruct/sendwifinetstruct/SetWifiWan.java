/*
 * Carries one net wifi_wan set request: the fixed request address and the WifiWanInfo record
 * passed to the constructor, which the getter returns as that same object.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanInfo;
import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_wan" set request.
 */
public class SetWifiWan {

	private SendStandardParam mSendStandardParam;
	private WifiWanInfo mWifiWanInfo = null;

	public SetWifiWan(WifiWanInfo wifiWanInfo, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_wan",
				"set"
		);
		this.mWifiWanInfo = wifiWanInfo;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public WifiWanInfo getWifiWanInfo() {
		return mWifiWanInfo;
	}
}
