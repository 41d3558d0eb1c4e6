/*
 * Stores the enable value as an int, not a boolean as SetSmbInfo does. Any int is kept unchecked
 * and is fixed at construction along with the SendStandardParam.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Storage "sdbackup_enable" set request.
 */
public class SetSDBackupEnable {

	private SendStandardParam mSendStandardParam;
	private int mEnable = 0;

	public SetSDBackupEnable(int enable, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"storage",
				"sdbackup_enable",
				"set"
		);
		this.mEnable = enable;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public int getEnable() {
		return mEnable;
	}
}
