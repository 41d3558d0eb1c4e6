/*
 * Holds only a SendStandardParam built once from IP, port and fixed strings; no further fields
 * exist.
 */
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * System "hostname" get request.
 */
public class GetHostName {

	private SendStandardParam mSendStandardParam;

	public GetHostName(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"hostname",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
