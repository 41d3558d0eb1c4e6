/*
 * Holds one WAN configuration as a plain bean: a mode number, IP settings that start as an empty
 * WifiWanIP object, and PPPoE settings that stay null until a setter fills them.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

/**
 * WAN setting: mode 0 static, 1 DHCP, 2 PPPoE.
 */
public class WifiWanInfo {

	private int mMode = 0;
	private WifiWanIP mWanIP = new WifiWanIP();
	private WifiWanPPPOE mWanPPPOE = null;

	public int getMode() {
		return mMode;
	}

	public void setMode(int mode) {
		this.mMode = mode;
	}

	public WifiWanIP getWanIP() {
		return mWanIP;
	}

	public void setWanIP(WifiWanIP wanIP) {
		this.mWanIP = wanIP;
	}

	public WifiWanPPPOE getWanPPPOE() {
		return mWanPPPOE;
	}

	public void setWanPPPOE(WifiWanPPPOE wanPPPOE) {
		this.mWanPPPOE = wanPPPOE;
	}
}
