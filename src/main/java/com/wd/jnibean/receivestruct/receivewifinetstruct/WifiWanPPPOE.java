/*
 * Holds PPPoE login settings: user name, password, server name and two DNS servers, all "" at
 * first. Server name and both DNS entries have getters but no single setters, so only setValue
 * changes them.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

public class WifiWanPPPOE {

	private String mName = "";
	private String mPwd = "";
	private String mServerName = "";
	private String mDNS1 = "";
	private String mDNS2 = "";

	public void setValue(String name, String pwd, String serverName, String dns1, String dns2) {
		mName = name;
		mPwd = pwd;
		mServerName = serverName;
		mDNS1 = dns1;
		mDNS2 = dns2;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getPwd() {
		return mPwd;
	}

	public void setPwd(String pwd) {
		this.mPwd = pwd;
	}

	public String getServerName() {
		return mServerName;
	}

	public String getDNS1() {
		return mDNS1;
	}

	public String getDNS2() {
		return mDNS2;
	}
}
