/*
 * Carries one net wifi_wan_pppoe get request with no arguments beyond the request address, which
 * is built once in the constructor and only read afterwards by callers.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_wan_pppoe" get request.
 */
public class GetWifiWanPPPOE {

	private SendStandardParam mSendStandardParam;

	public GetWifiWanPPPOE(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_wan_pppoe",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
