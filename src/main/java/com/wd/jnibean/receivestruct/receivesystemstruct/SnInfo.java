/*
 * Holds one string, empty until setmSn replaces it.
 */
package com.wd.jnibean.receivestruct.receivesystemstruct;

public class SnInfo {

	private String mSn = "";

	public String getmSn() {
		return mSn;
	}

	public void setmSn(String sn) {
		this.mSn = sn;
	}
}
