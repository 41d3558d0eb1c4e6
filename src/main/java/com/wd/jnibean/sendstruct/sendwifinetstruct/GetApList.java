/*
 * Carries one net aplist get request with its fixed request address and a decode flag.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "aplist" get request.
 */
public class GetApList {

	private SendStandardParam mSendStandardParam;
	/**
	 * True unless the three-argument constructor passes false. No setter exists, so the flag is
	 * fixed at construction.
	 */
	private boolean mDecode = true;

	public GetApList(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"aplist",
				"get"
		);
	}

	public GetApList(String IP, int Port, boolean decode) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"aplist",
				"get"
		);
		this.mDecode = decode;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public boolean isDecode() {
		return mDecode;
	}
}
