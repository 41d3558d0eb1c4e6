/*
 * Carries one net stainfo get request: the fixed request address and a band number, which, unlike
 * in the channel requests, comes before IP and Port in the constructor.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "stainfo" get request.
 */
public class GetStaInfo {

	private SendStandardParam mSendStandardParam;
	private int mBand = 0;

	public GetStaInfo(int band, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"stainfo",
				"get"
		);
		this.mBand = band;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public int getBand() {
		return mBand;
	}
}
