/*
 * Holds only the SendStandardParam created from IP and port; the getter returns that same instance
 * every time.
 */
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * System "autoupdate" get request.
 */
public class GetAutoUpdate {

	private SendStandardParam mSendStandardParam;

	public GetAutoUpdate(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"autoupdate",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
