/*
 * Carries one webdav canceltrans set request: a request address fixed at construction plus source
 * and destination paths, all given once to the constructor and only readable afterwards.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "canceltrans" set request.
 */
public class SetCancelTransport {

	private SendStandardParam mSendStandardParam;
	private String mSrcPath = "";
	private String mDesPath = "";

	/**
	 * IP and Port come first here, then the two paths, unlike PropFindFile, which takes the path
	 * before the address.
	 */
	public SetCancelTransport(String IP, int Port, String srcPath, String desPath) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"canceltrans",
				"set"
		);
		this.mSrcPath = srcPath;
		this.mDesPath = desPath;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getSrcPath() {
		return mSrcPath;
	}

	public String getDesPath() {
		return mDesPath;
	}
}
