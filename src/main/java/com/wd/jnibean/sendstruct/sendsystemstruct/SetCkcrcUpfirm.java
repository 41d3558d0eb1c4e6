/*
 * Builds its SendStandardParam from IP and port in the constructor. The firmware file name,
 * though, starts as "" and stays that way unless setFirmFileName is called, because the
 * constructor does not take it.
 */
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * System "ckcrc_upfirm" set request.
 */
public class SetCkcrcUpfirm {

	private SendStandardParam mSendStandardParam;
	private String mFirmFileName = "";

	public SetCkcrcUpfirm(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"ckcrc_upfirm",
				"set"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getFirmFileName() {
		return mFirmFileName;
	}

	public void setFirmFileName(String firmFileName) {
		this.mFirmFileName = firmFileName;
	}
}
