/*
 * Keeps a restart name given to the constructor beside a SendStandardParam built from IP and port.
 * Neither can change afterwards, because only getters exist.
 */
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * System "devsetting" set request.
 */
public class SetDevSetting {

	private SendStandardParam mSendStandardParam;
	private String mRestartName = "";

	public SetDevSetting(String restartName, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"devsetting",
				"set"
		);
		this.mRestartName = restartName;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getRestartName() {
		return mRestartName;
	}
}
