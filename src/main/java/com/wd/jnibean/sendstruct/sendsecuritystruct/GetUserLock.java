/*
 * Pairs a user name with a SendStandardParam built from IP, port and fixed strings. SetUserLock
 * uses the same module and action strings with "set" in place of "get".
 */
package com.wd.jnibean.sendstruct.sendsecuritystruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Security "userlock" get request.
 */
public class GetUserLock {

	private SendStandardParam mSendStandardParam;
	private String mUserName = "";

	public GetUserLock(String userName, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"security",
				"userlock",
				"get"
		);
		this.mUserName = userName;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getUserName() {
		return mUserName;
	}
}
