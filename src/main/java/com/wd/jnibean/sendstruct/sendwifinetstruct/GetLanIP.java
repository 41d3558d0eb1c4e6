/*
 * Carries one net wifi_lan_ip get request with no arguments beyond the request address, which is
 * built once in the constructor and only read afterwards.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_lan_ip" get request.
 */
public class GetLanIP {

	private SendStandardParam mSendStandardParam;

	public GetLanIP(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_lan_ip",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
