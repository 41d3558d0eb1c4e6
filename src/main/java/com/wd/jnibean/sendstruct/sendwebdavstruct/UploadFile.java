/*
 * Carries one webdav upload set request. The constructor supplies the fixed request address, the
 * target folder, the file name and the boundary string, while a local file path comes only from
 * setFilePath.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "upload" set request.
 */
public class UploadFile {

	private SendStandardParam mSendStandardParam;
	private String mSavePath = "";
	private String mSaveName = "";
	private String mBoundary = "";
	/**
	 * Not a constructor argument, so it keeps its initial value until setFilePath is called.
	 */
	private String mFilePath = "";

	public UploadFile(String savePath, String saveName, String boundary, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"upload",
				"set"
		);
		this.mSavePath = savePath;
		this.mSaveName = saveName;
		this.mBoundary = boundary;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getSavePath() {
		return mSavePath;
	}

	public String getSaveName() {
		return mSaveName;
	}

	public String getBoundary() {
		return mBoundary;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}
}
