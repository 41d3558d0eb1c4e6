/*
 * Holds just the SendStandardParam made from IP and port in the constructor, and has no other
 * fields or setters.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Storage "listendisk" get request.
 */
public class GetListenDiskInfo {

	private SendStandardParam mSendStandardParam;

	public GetListenDiskInfo(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"storage",
				"listendisk",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
