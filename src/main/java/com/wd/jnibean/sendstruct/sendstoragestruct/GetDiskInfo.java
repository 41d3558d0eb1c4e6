/*
 * Carries only a SendStandardParam created from IP, port and fixed strings; there is no extra
 * request data.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Storage "diskinfo" get request.
 */
public class GetDiskInfo {

	private SendStandardParam mSendStandardParam;

	public GetDiskInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"storage",
				"diskinfo",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
