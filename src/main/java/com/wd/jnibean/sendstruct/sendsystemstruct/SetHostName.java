/*
 * Keeps a name beside a SendStandardParam built from IP and port. The constructor takes the name
 * last, after address and port, and stores it unchecked.
 */
package com.wd.jnibean.sendstruct.sendsystemstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * System "hostname" set request.
 */
public class SetHostName {

	private SendStandardParam mSendStandardParam;
	private String mName = "";

	public SetHostName(String IP, int Port, String name) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"hostname",
				"set"
		);
		this.mName = name;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getName() {
		return mName;
	}
}
