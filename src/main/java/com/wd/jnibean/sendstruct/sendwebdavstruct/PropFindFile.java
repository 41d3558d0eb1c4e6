/*
 * Carries one webdav propfind get request: a request address fixed at construction, the path it
 * targets, and a depth that callers may change before sending.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "propfind" get request.
 */
public class PropFindFile {

	private SendStandardParam mSendStandardParam;
	private String mPath = "";
	/**
	 * Depth stays 1 unless setDepth is called, since no constructor takes a depth.
	 */
	private int mDepth = 1;

	public PropFindFile(String path, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"propfind",
				"get"
		);
		this.mPath = path;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getPath() {
		return mPath;
	}

	public int getDepth() {
		return mDepth;
	}

	public void setDepth(int depth) {
		this.mDepth = depth;
	}
}
