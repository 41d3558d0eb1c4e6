/*
 * Carries one net link_ssid_status get request with no arguments beyond the request address, which
 * is built once in the constructor and only read afterwards by callers.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "link_ssid_status" get request.
 */
public class GetLinkSSIDStatus {

	private SendStandardParam mSendStandardParam;

	public GetLinkSSIDStatus(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"link_ssid_status",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
