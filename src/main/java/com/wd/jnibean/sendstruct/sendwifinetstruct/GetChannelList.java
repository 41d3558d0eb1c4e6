/*
 * Carries one net channel_list get request: the request address built in the constructor and a
 * band number, both fixed once the object exists since there are no setters.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "channel_list" get request.
 */
public class GetChannelList {

	private SendStandardParam mSendStandardParam;
	private int mBand = 0;

	public GetChannelList(String IP, int Port, int band) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"channel_list",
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
