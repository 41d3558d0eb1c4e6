/*
 * Holds a "p2psrv" request for the "net" section with action "set", plus three strings named SN,
 * expires and UUID. No constructor sets those strings, so each getter returns null until its
 * setter has been called. Host and port are the only values the constructors take.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class SetP2PSRVInfo {
	
	private SendStandardParam mSendStandardParam;
	private String mSN;
	/**
	 * Kept as a String, so nothing here parses or range-checks it.
	 */
	private String mExpires;
	private String mUUID;
	
	public SetP2PSRVInfo() {
		super();
		this.mSendStandardParam = new SendStandardParam(
				"127.0.0.1", 
				80, 
				"protocol.csp", 
				"net", 
				"p2psrv",
				"set"
		);
	}
	
	public SetP2PSRVInfo(String IP) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP, 
				80, 
				"protocol.csp",
				"net", 
				"p2psrv",
				"set"
		);
	}

    public SetP2PSRVInfo(String IP, int Port) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "net",
                "p2psrv",
                "set"
        );
    }

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
	public void setSendStandardParam(SendStandardParam mSendStandardParam) {
		this.mSendStandardParam = mSendStandardParam;
	}

	public String getmExpires() {
		return mExpires;
	}

	public void setmExpires(String mExpires) {
		this.mExpires = mExpires;
	}

	public String getmSN() {
		return mSN;
	}

	public void setmSN(String mSN) {
		this.mSN = mSN;
	}

	public String getmUUID() {
		return mUUID;
	}

	public void setmUUID(String mUUID) {
		this.mUUID = mUUID;
	}
	
}
