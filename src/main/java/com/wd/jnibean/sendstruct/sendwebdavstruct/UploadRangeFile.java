/*
 * Carries one webdav uploadrange set request: a fixed request address plus save folder, boundary,
 * local file path, save name, range and opt. These all come from one of two constructors that
 * differ only in whether a file time is given. The class has no setters, so nothing changes once
 * it is built.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "uploadrange" set request.
 */
public class UploadRangeFile {

	private SendStandardParam mSendStandardParam;
	private String mSavePath = "";
	private String mBoundary = "";
	private String mFilePath = "";
	private String mSaveName = "";
	/**
	 * Stays "0" when the eight-argument constructor, which takes no file time, is used.
	 */
	private String mFileTime = "0";
	/**
	 * Held as a long, so values beyond the int range fit, and both constructors overwrite the 0
	 * default.
	 */
	private long mRange = 0;
	private int mOpt = 1;

	public UploadRangeFile(String savePath, String boundary, String filePath, String saveName, long range, int opt, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"uploadrange",
				"set"
		);
		this.mSavePath = savePath;
		this.mBoundary = boundary;
		this.mFilePath = filePath;
		this.mSaveName = saveName;
		this.mRange = range;
		this.mOpt = opt;
	}

	public UploadRangeFile(String savePath, String boundary, String filePath, String saveName, String fileTime, long range, int opt, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"uploadrange",
				"set"
		);
		this.mSavePath = savePath;
		this.mBoundary = boundary;
		this.mFilePath = filePath;
		this.mSaveName = saveName;
		this.mFileTime = fileTime;
		this.mRange = range;
		this.mOpt = opt;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getSavePath() {
		return mSavePath;
	}

	public String getBoundary() {
		return mBoundary;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getSaveName() {
		return mSaveName;
	}

	public String getFileTime() {
		return mFileTime;
	}

	public long getRange() {
		return mRange;
	}

	public int getOpt() {
		return mOpt;
	}
}
