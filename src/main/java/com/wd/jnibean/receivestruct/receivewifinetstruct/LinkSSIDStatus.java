/*
 * Holds one int status code, which stays 0 until setStatus stores a value.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

public class LinkSSIDStatus {

	private int mStatus = 0;

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}
}
