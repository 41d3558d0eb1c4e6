/*
 * Carries one net internet set request: the fixed request address and an enable value.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "internet" set request.
 */
public class SetInternetStatus {

	private SendStandardParam mSendStandardParam;
	/**
	 * Stays 1 unless setInternetEnable changes it, because the constructor takes only the address.
	 */
	private int mInternetEnable = 1;

	public SetInternetStatus(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"internet",
				"set"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public int getInternetEnable() {
		return mInternetEnable;
	}

	public void setInternetEnable(int internetEnable) {
		this.mInternetEnable = internetEnable;
	}
}
