/*
 * Carries one net wifi_dhcp set request: the fixed request address and the WifiDhcpInfo record
 * passed to the constructor, which the getter returns as that same object.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiDhcpInfo;
import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_dhcp" set request.
 */
public class SetDhcpInfo {

	private SendStandardParam mSendStandardParam;
	private WifiDhcpInfo mWifiDhcpInfo = null;

	public SetDhcpInfo(WifiDhcpInfo wifiDhcpInfo, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_dhcp",
				"set"
		);
		this.mWifiDhcpInfo = wifiDhcpInfo;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public WifiDhcpInfo getWifiDhcpInfo() {
		return mWifiDhcpInfo;
	}
}
