package com.wd.jnibean.receivestruct.receivewebdavstruct;

/**
 * Bytes of an interrupted upload already stored on the device.
 */
public class ReceiveUploadFileRangeGet {

	/**
	 * Stays 0, no bytes stored, until set.
	 */
	private long mTmpRange = 0;

	public long getTmpRange() {
		return mTmpRange;
	}

	public void setTmpRange(long tmpRange) {
		this.mTmpRange = tmpRange;
	}
}
