/*
 * Carries one net internet get request with no arguments beyond the request address, which is
 * built once in the constructor and only read afterwards by callers.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "internet" get request.
 */
public class GetInternetStatus {

	private SendStandardParam mSendStandardParam;

	public GetInternetStatus(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"internet",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
