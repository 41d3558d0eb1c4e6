/*
 * Carries one net wifi_wan_3g set request: the fixed request address plus apn, pin, dial, user and
 * password strings.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_wan_3g" set request.
 */
public class SetWifiWan3G {

	private SendStandardParam mSendStandardParam;
	private String mApn = "";
	private String mPin = "";
	private String mDial = "";
	private String mUser = "";
	private String mPwd = "";

	/**
	 * IP and Port come first, then the five strings in the order they are stored. None can change
	 * afterwards, since the class has no setters.
	 */
	public SetWifiWan3G(String IP, int Port, String apn, String pin, String dial, String user, String pwd) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_wan_3g",
				"set"
		);
		this.mApn = apn;
		this.mPin = pin;
		this.mDial = dial;
		this.mUser = user;
		this.mPwd = pwd;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getApn() {
		return mApn;
	}

	public String getPin() {
		return mPin;
	}

	public String getDial() {
		return mDial;
	}

	public String getUser() {
		return mUser;
	}

	public String getPwd() {
		return mPwd;
	}
}
