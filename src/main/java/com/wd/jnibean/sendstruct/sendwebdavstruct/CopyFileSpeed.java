/*
 * Carries a source and a destination path beside a SendStandardParam built from IP and port. Both
 * paths come only from the constructor, so another pair needs a new instance.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "transinfo" get request.
 */
public class CopyFileSpeed {

	private SendStandardParam mSendStandardParam;
	private String mSrcPath = "";
	private String mDesPath = "";

	public CopyFileSpeed(String srcPath, String desPath, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"transinfo",
				"get"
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
