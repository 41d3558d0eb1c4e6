package com.wd.jnibean.recallhandle;

/**
 * Progress of a transfer, 0-100, sent with recall type 2.
 */
public class RecallProgressInfo {

	private int mPorgress;

	public RecallProgressInfo(int porgress) {
		super();
		// Kept as given; nothing here holds it to 0-100.
		this.mPorgress = porgress;
	}

	public int getPorgress() {
		return mPorgress;
	}
}
