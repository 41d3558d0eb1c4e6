/*
 * Carries nothing but a SendStandardParam built from IP, port and fixed strings in the
 * constructor.
 */
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * System "battery" get request.
 */
public class GetBatteryInfo {

	private SendStandardParam mSendStandardParam;

	public GetBatteryInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"battery",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
