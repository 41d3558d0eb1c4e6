/*
 * Groups a WifiInfo, a WifiWanIP, two int codes and a string for one access point, each with a
 * getter and setter. The nested objects start as fresh instances, not null. clearValue restores
 * that state by allocating new ones, so objects fetched earlier keep their old values.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.io.Serializable;

/**
 * An access point seen by the device; default 1 means connected, 2 failed.
 */
public class ApInfo implements Serializable {

	/**
	 * Fixed version id for Java serialization; the nested objects must be Serializable too for an
	 * instance to serialize.
	 */
	private static final long serialVersionUID = 1L;

	private WifiInfo mWifiInfo = new WifiInfo();
	private int mDefault = 0;
	private int mDhcpStatus = 0;
	private WifiWanIP mWanIP = new WifiWanIP();
	private String mDbm = "";

	public void clearValue() {
		mWifiInfo = new WifiInfo();
		mDefault = 0;
		mDhcpStatus = 0;
		mWanIP = new WifiWanIP();
		mDbm = "";
	}

	public WifiInfo getWifiInfo() {
		return mWifiInfo;
	}

	public void setWifiInfo(WifiInfo wifiInfo) {
		this.mWifiInfo = wifiInfo;
	}

	public int getDefault() {
		return mDefault;
	}

	public void setDefault(int defaultValue) {
		this.mDefault = defaultValue;
	}

	public int getDhcpStatus() {
		return mDhcpStatus;
	}

	public void setDhcpStatus(int dhcpStatus) {
		this.mDhcpStatus = dhcpStatus;
	}

	public WifiWanIP getWanIP() {
		return mWanIP;
	}

	public void setWanIP(WifiWanIP wanIP) {
		this.mWanIP = wanIP;
	}

	public String getDbm() {
		return mDbm;
	}

	public void setDbm(String dbm) {
		this.mDbm = dbm;
	}
}
