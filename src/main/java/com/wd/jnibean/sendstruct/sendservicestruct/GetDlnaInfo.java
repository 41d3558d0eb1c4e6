/*
 * Wraps only a SendStandardParam built from IP, port and fixed strings, with no further
 * parameters. The getter returns the object made in the constructor.
 */
package com.wd.jnibean.sendstruct.sendservicestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Service "dlna" get request.
 */
public class GetDlnaInfo {

	private SendStandardParam mSendStandardParam;

	public GetDlnaInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"service",
				"dlna",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
