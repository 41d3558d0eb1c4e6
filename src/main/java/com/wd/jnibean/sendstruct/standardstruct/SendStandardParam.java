/*
 * Stores the six parts that address one device request: host, port, cgi name, fname, opt and
 * function. Request classes such as PropFindFile build one in their constructors, and nothing here
 * changes the values afterwards.
 */
package com.wd.jnibean.sendstruct.standardstruct;

/**
 * Address of one device request: http://IP:Port/cgi?fname=..&opt=..&function=get|set
 */
public class SendStandardParam {

	private String mIP;
	private int mPort;
	private String mCgi;
	private String mFname;
	private String mOpt;
	private String mFunction;

	public SendStandardParam(String IP, int Port, String cgi, String fname, String opt, String function) {
		super();
		this.mIP = IP;
		this.mPort = Port;
		this.mCgi = cgi;
		this.mFname = fname;
		this.mOpt = opt;
		this.mFunction = function;
	}

	public String getIP() {
		return mIP;
	}

	public int getPort() {
		return mPort;
	}

	public String getCgi() {
		return mCgi;
	}

	public String getFname() {
		return mFname;
	}

	public String getOpt() {
		return mOpt;
	}

	public String getFunction() {
		return mFunction;
	}
}
