/*
 * Contains just the SendStandardParam created from IP and port at construction, with no other
 * parameters.
 */
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * System "sn" get request.
 */
public class GetSnInfo {

	private SendStandardParam mSendStandardParam;

	public GetSnInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"sn",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
