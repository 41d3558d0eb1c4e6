/*
 * Carries a verify request: one verification code, empty until setVerifycode is called, and a
 * SendStandardParam holding the host, a port and the fixed strings "baidupcs.csp", "baidupcs",
 * "verify" and "set".
 */
package com.wd.jnibean.sendstruct.sendBaidustruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class SetBaiduVerify {
	private String verifycode;
	private SendStandardParam mSendStandardParam;
	/**
	 * Defaults the port to 8400.
	 */
	public SetBaiduVerify(String IP) {
		this.verifycode = "";
		this.mSendStandardParam = new SendStandardParam(
				IP,
				8400,
				"baidupcs.csp",
				"baidupcs",
				"verify",
				"set"
				);
	}
    /**
     * Takes the port from the caller instead of using 8400.
     */
    public SetBaiduVerify(String IP, int port) {
        this.verifycode = "";
        this.mSendStandardParam = new SendStandardParam(
                IP,
                port,
                "baidupcs.csp",
                "baidupcs",
                "verify",
                "set"
        );
    }
	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public void setSendStandardParam(SendStandardParam mSendStandardParam) {
		this.mSendStandardParam = mSendStandardParam;
	}

	public String getVerifycode() {
		return verifycode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}

}
