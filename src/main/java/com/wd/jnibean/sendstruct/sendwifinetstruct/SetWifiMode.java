/*
 * Carries one net wifi_phymode set request: the fixed request address and an integer mode, both
 * fixed by the constructor since the class has no setters.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_phymode" set request.
 */
public class SetWifiMode {

	private SendStandardParam mSendStandardParam;
	private int mMode = 0;

	public SetWifiMode(int mode, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_phymode",
				"set"
		);
		this.mMode = mode;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public int getMode() {
		return mMode;
	}
}
