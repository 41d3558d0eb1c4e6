/*
 * Holds a LAN IP, mask and MAC as strings, each "" until set. The setters store values unchecked
 * and accept null.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

public class WifiLanIP {

	private String mIP = "";
	private String mMask = "";
	private String mMac = "";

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

	public String getMac() {
		return mMac;
	}

	public void setMac(String mac) {
		this.mMac = mac;
	}
}
