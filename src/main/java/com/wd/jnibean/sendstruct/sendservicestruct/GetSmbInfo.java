/*
 * Holds nothing but a SendStandardParam built once from IP and port; no other request values exist
 * to set.
 */
package com.wd.jnibean.sendstruct.sendservicestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Service "samba" get request.
 */
public class GetSmbInfo {

	private SendStandardParam mSendStandardParam;

	public GetSmbInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"service",
				"samba",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
