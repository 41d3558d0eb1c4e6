/*
 * Carries one net wifi_dhcp get request with no arguments beyond the request address, which is
 * built once in the constructor and only read afterwards.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_dhcp" get request.
 */
public class GetDhcpInfo {

	private SendStandardParam mSendStandardParam;

	public GetDhcpInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_dhcp",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
