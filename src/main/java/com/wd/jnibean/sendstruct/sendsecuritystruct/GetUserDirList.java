/*
 * Bundles a SendStandardParam built from the given IP and port with one user name. Both are set
 * only in the constructor and read back through getters.
 */
package com.wd.jnibean.sendstruct.sendsecuritystruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Security "dirlist" get request.
 */
public class GetUserDirList {

	private SendStandardParam mSendStandardParam;
	private String mUserName = "";

	public GetUserDirList(String userName, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"security",
				"dirlist",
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
