/*
 * Holds the settings for one uplink network as plain fields: SSID, password, mask, gateway, two
 * DNS servers, and int codes for default, security, encryption type and DHCP. Every string starts
 * as "" and every int starts as 0. Each setter stores its argument without checks, so a null
 * passed in comes straight back from the matching getter.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

/**
 * The uplink network the device joins; default 1 means joined.
 */
public class LinkSSIDInfo {

	private String mSSID = "";
	private String mPasswd = "";
	private String mMask = "";
	private String mGateWay = "";
	private String mDns1 = "";
	private String mDns2 = "";
	private int mDefault = 0;
	private int mSecurity = 0;
	private int mEncryptype = 0;
	private int mDhcp = 0;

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

	public String getMask() {
		return mMask;
	}

	public void setMask(String mask) {
		this.mMask = mask;
	}

	public String getGateWay() {
		return mGateWay;
	}

	public void setGateWay(String gateWay) {
		this.mGateWay = gateWay;
	}

	public String getDns1() {
		return mDns1;
	}

	public void setDns1(String dns1) {
		this.mDns1 = dns1;
	}

	public String getDns2() {
		return mDns2;
	}

	public void setDns2(String dns2) {
		this.mDns2 = dns2;
	}

	public int getDefault() {
		return mDefault;
	}

	/**
	 * The parameter is named defaultValue because default is a Java keyword and cannot be used as
	 * a parameter name.
	 */
	public void setDefault(int defaultValue) {
		this.mDefault = defaultValue;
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

	public int getDhcp() {
		return mDhcp;
	}

	public void setDhcp(int dhcp) {
		this.mDhcp = dhcp;
	}
}
