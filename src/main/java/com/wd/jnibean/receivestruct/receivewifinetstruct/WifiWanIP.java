/*
 * Holds a WAN address setup (IP, mask, gateway, two DNS servers) as strings and can be written
 * with Java serialization. setValue fills all five fields at once and clearValue resets all five
 * to "", while each single-field setter changes just one.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.io.Serializable;

public class WifiWanIP implements Serializable {

	/**
	 * This fixed serial version must stay the same, or previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String mIP = "";
	private String mMask = "";
	private String mGateWay = "";
	private String mDNS1 = "";
	private String mDNS2 = "";

	public void clearValue() {
		mIP = "";
		mMask = "";
		mGateWay = "";
		mDNS1 = "";
		mDNS2 = "";
	}

	public void setValue(String ip, String mask, String gateWay, String dns1, String dns2) {
		mIP = ip;
		mMask = mask;
		mGateWay = gateWay;
		mDNS1 = dns1;
		mDNS2 = dns2;
	}

	public String getIP() {
		return mIP;
	}

	public void setIP(String ip) {
		this.mIP = ip;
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

	public String getDNS1() {
		return mDNS1;
	}

	public void setDNS1(String dns1) {
		this.mDNS1 = dns1;
	}

	public String getDNS2() {
		return mDNS2;
	}

	public void setDNS2(String dns2) {
		this.mDNS2 = dns2;
	}
}
