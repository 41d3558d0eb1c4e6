/*
 * Four strings for one file, written together by setValue and read through separate getters; until
 * then path, name and time are empty and the size is "0".
 */
package com.wd.jnibean.receivestruct.receivedlnastruct;

public class DlnaFileInfo {

	private String mFilePath = "";
	private String mFileName = "";
	private String mFileSize = "0";
	private String mFileTime = "";

	/**
	 * Arguments are stored as given, so a null replaces the default.
	 */
	public void setValue(String filePath, String fileName, String fileSize, String fileTime) {
		mFilePath = filePath;
		mFileName = fileName;
		mFileSize = fileSize;
		mFileTime = fileTime;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getFileSize() {
		return mFileSize;
	}

	public String getFileTime() {
		return mFileTime;
	}
}
