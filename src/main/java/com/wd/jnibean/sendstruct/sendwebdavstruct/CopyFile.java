/*
 * Takes the source path in the constructor and the save path through setSavePath, which stays ""
 * until that setter is called. The SendStandardParam is built once from IP and port.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "copy" set request.
 */
public class CopyFile {

	private SendStandardParam mSendStandardParam;
	private String mPath = "";
	private String mSavePath = "";

	public CopyFile(String path, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"copy",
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

	public String getSavePath() {
		return mSavePath;
	}

	public void setSavePath(String savePath) {
		this.mSavePath = savePath;
	}
}
