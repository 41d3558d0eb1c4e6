/*
 * Holds no fields besides the SendStandardParam, so the request is fully defined by the address
 * and the fixed strings.
 */
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * System "autoupdate" set request.
 */
public class SetAutoUpdate {

	private SendStandardParam mSendStandardParam;

	public SetAutoUpdate(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"autoupdate",
				"set"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
