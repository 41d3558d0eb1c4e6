/*
 * Carries one net wifi_client_clear set request for one SSID. Unlike most request classes here,
 * the constructor takes no port and always uses port 80.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_client_clear" set request.
 */
public class SetPwdClear {

	private SendStandardParam mSendStandardParam;
	private String mSSID = "";

	public SetPwdClear(String ssid, String IP) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				80,
				"protocol.csp",
				"net",
				"wifi_client_clear",
				"set"
		);
		this.mSSID = ssid;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getSSID() {
		return mSSID;
	}
}
