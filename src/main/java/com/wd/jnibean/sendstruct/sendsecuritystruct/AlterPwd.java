/*
 * Packs a name and two password strings beside a SendStandardParam built from IP, port and fixed
 * strings. No setters exist, so every value is fixed when the constructor returns, and nulls are
 * stored as given.
 */
package com.wd.jnibean.sendstruct.sendsecuritystruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Security "alterpwd" set request.
 */
public class AlterPwd {

	private SendStandardParam mSendStandardParam;
	private String mName = "";
	private String mPwd1 = "";
	private String mPwd2 = "";

	public AlterPwd(String name, String pwd1, String pwd2, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"security",
				"alterpwd",
				"set"
		);
		this.mName = name;
		this.mPwd1 = pwd1;
		this.mPwd2 = pwd2;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getName() {
		return mName;
	}

	public String getPwd1() {
		return mPwd1;
	}

	public String getPwd2() {
		return mPwd2;
	}
}
