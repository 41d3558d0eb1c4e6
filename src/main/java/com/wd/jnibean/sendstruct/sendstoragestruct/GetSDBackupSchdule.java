/*
 * Contains only a SendStandardParam built from IP, port and fixed strings; the request needs no
 * other parameters here.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Storage "sdbackup_schedule" get request.
 */
public class GetSDBackupSchdule {

	private SendStandardParam mSendStandardParam;

	public GetSDBackupSchdule(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"storage",
				"sdbackup_schedule",
				"get"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
