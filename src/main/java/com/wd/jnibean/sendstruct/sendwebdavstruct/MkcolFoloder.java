/*
 * Holds one path beside a SendStandardParam created from IP and port; nothing can change either
 * value after construction.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "mkcol" set request.
 */
public class MkcolFoloder {

	private SendStandardParam mSendStandardParam;
	private String mPath = "";

	public MkcolFoloder(String path, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"mkcol",
				"set"
		);
		this.mPath = path;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getPath() {
		return mPath;
	}
}
