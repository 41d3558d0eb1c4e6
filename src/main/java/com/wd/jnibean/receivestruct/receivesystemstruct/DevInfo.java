/*
 * Three strings stored together by setValue and read through separate getters; each is empty until
 * setValue runs.
 */
package com.wd.jnibean.receivestruct.receivesystemstruct;

public class DevInfo {

	private String mSN = "";
	private String mVendor = "";
	private String mXLSN = "";

	public void setValue(String sn, String vendor, String xlsn) {
		mSN = sn;
		mVendor = vendor;
		mXLSN = xlsn;
	}

	public String getSN() {
		return mSN;
	}

	public String getVendor() {
		return mVendor;
	}

	public String getXLSN() {
		return mXLSN;
	}
}
