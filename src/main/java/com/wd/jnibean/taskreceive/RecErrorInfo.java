/*
 * Pairs a numeric error code, held as a long, with its error text, both set once by the
 * constructor.
 */
package com.wd.jnibean.taskreceive;

public class RecErrorInfo {

	private long mErrCode;
	private String mErrString = "";

	public RecErrorInfo(long errCode, String errString) {
		super();
		this.mErrCode = errCode;
		this.mErrString = errString;
	}

	public long getErrCode() {
		return mErrCode;
	}

	public String getErrString() {
		return mErrString;
	}
}
