/*
 * Carries one net link_ssid set request. The constructor builds only the fixed request address,
 * and the SSID, password, security and encryptype values are filled in afterwards through their
 * setters.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "link_ssid" set request.
 */
public class SetLinkSSIDInfo {

	/**
	 * Until their setters run, SSID and password keep their initial strings and security and
	 * encryptype stay 0.
	 */
	private SendStandardParam mSendStandardParam;
	private String mSSID = "";
	private String mPasswd = "";
	private int mSecurity = 0;
	private int mEncryptype = 0;

	public SetLinkSSIDInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"link_ssid",
				"set"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getSSID() {
		return mSSID;
	}

	public void setSSID(String ssid) {
		this.mSSID = ssid;
	}

	public String getPasswd() {
		return mPasswd;
	}

	public void setPasswd(String passwd) {
		this.mPasswd = passwd;
	}

	public int getSecurity() {
		return mSecurity;
	}

	public void setSecurity(int security) {
		this.mSecurity = security;
	}

	public int getEncryptype() {
		return mEncryptype;
	}

	public void setEncryptype(int encryptype) {
		this.mEncryptype = encryptype;
	}
}
