/*
 * Carries a login request: a username and password, both empty until set, plus a SendStandardParam
 * built from the host, a port and the fixed strings "baidupcs.csp", "baidupcs", "Login" and "set".
 * Callers fill in the credentials through the setters and read the parameter object through
 * getSendStandardParam.
 */
package com.wd.jnibean.sendstruct.sendBaidustruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class SetBaiduLogin {
	private String username;
	private String password;
	private SendStandardParam mSendStandardParam;
	/**
	 * Uses port 8400 when no port is given.
	 */
	public SetBaiduLogin(String IP) {
		this.username = "";
		this.password = "";
		this.mSendStandardParam = new SendStandardParam(
				IP,
				8400,
				"baidupcs.csp",
				"baidupcs",
				"Login",
				"set"
		);
	}

    /**
     * Uses the same fixed strings as the one-argument constructor, with the caller's port in place
     * of 8400.
     */
    public SetBaiduLogin(String IP, int port) {
        this.username = "";
        this.password = "";
        this.mSendStandardParam = new SendStandardParam(
                IP,
                port,
                "baidupcs.csp",
                "baidupcs",
                "Login",
                "set"
        );
    }

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
	public void setSendStandardParam(SendStandardParam mSendStandardParam) {
		this.mSendStandardParam = mSendStandardParam;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
