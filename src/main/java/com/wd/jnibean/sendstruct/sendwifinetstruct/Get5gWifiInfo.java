/*
 * Carries one net wifi_ap_5g get request with no arguments beyond the request address, which is
 * built once in the constructor and only read afterwards.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_ap_5g" get request.
 */
public class Get5gWifiInfo {

	private SendStandardParam mSendStandardParam;

	public Get5gWifiInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_ap_5g",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
