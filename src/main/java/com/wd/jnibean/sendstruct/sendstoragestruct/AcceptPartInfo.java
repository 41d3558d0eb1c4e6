/*
 * Keeps one disk name next to a SendStandardParam built from the given IP and port. Neither can
 * change once the constructor returns, since only getters exist.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Storage "partinfo" get request.
 */
public class AcceptPartInfo {

	private SendStandardParam mSendStandardParam;
	private String mDiskName = "";

	public AcceptPartInfo(String diskName, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"storage",
				"partinfo",
				"get"
		);
		this.mDiskName = diskName;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getDiskName() {
		return mDiskName;
	}
}
