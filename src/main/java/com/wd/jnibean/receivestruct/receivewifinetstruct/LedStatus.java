/*
 * Holds one int LED status value, which is 0 until set; the setter stores any int without checking
 * it.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

public class LedStatus {

	private int mInternetLedStatus = 0;

	public int getInternetLedStatus() {
		return mInternetLedStatus;
	}

	public void setInternetLedStatus(int internetLedStatus) {
		this.mInternetLedStatus = internetLedStatus;
	}
}
