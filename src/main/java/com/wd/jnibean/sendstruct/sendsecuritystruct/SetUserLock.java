/*
 * Carries a user name and a boolean lock flag beside a SendStandardParam built from IP and port.
 * Both values are fixed at construction and read through getUserName and isLock.
 */
package com.wd.jnibean.sendstruct.sendsecuritystruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Security "userlock" set request.
 */
public class SetUserLock {

	private SendStandardParam mSendStandardParam;
	private String mUserName = "";
	private boolean mLock = false;

	public SetUserLock(String userName, boolean lock, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"security",
				"userlock",
				"set"
		);
		this.mUserName = userName;
		this.mLock = lock;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getUserName() {
		return mUserName;
	}

	public boolean isLock() {
		return mLock;
	}
}
