/*
 * Carries one net link_ssid get request with no arguments beyond the request address, which is
 * built once in the constructor and only read afterwards.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "link_ssid" get request.
 */
public class GetLinkSSIDInfo {

	private SendStandardParam mSendStandardParam;

	public GetLinkSSIDInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"link_ssid",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
