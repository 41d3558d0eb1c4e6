/*
 * Wraps a single SendStandardParam made from IP and port, with no other values to send.
 */
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * System "devinfo" get request.
 */
public class GetDevInfo {

	private SendStandardParam mSendStandardParam;

	public GetDevInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"devinfo",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
