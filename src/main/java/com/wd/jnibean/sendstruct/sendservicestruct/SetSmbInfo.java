/*
 * Holds a SendStandardParam built from IP and port plus an enable flag that can only be given to
 * the constructor.
 */
package com.wd.jnibean.sendstruct.sendservicestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Service "samba" set request.
 */
public class SetSmbInfo {

	private SendStandardParam mSendStandardParam;
	private boolean mEnable = false;

	public SetSmbInfo(boolean enable, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"service",
				"samba",
				"set"
		);
		this.mEnable = enable;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public boolean isEnable() {
		return mEnable;
	}
}
