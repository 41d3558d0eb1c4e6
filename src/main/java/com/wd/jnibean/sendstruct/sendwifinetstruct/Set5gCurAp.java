/*
 * Carries one net wifi_client_5g set request: the fixed request address, the ApInfo record given
 * to the constructor, and an active value that callers may change afterwards.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.ApInfo;
import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "wifi_client_5g" set request.
 */
public class Set5gCurAp {

	private SendStandardParam mSendStandardParam;
	private ApInfo mApInfo = null;
	/**
	 * Stays 1 unless setActive changes it, since the constructor does not take an active value.
	 */
	private int mActive = 1;

	public Set5gCurAp(ApInfo apInfo, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"wifi_client_5g",
				"set"
		);
		this.mApInfo = apInfo;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public ApInfo getApInfo() {
		return mApInfo;
	}

	public int getActive() {
		return mActive;
	}

	public void setActive(int active) {
		this.mActive = active;
	}
}
