/*
 * Five strings for one entry, written together by setValue and read through getters. Path, name,
 * time and user permission start empty and the size starts at "0", so an entry never set reads as
 * zero size.
 */
package com.wd.jnibean.receivestruct.receivewebdavstruct;

/**
 * One PROPFIND entry: href path, URL-encoded name, size as a decimal string, GMT time.
 */
public class ReceiveWebdavProfindFileInfo {

	private String mFilePath = "";
	private String mFileName = "";
	private String mFileSize = "0";
	private String mFileTime = "";
	private String mFileUserPerm = "";

	/**
	 * Arguments are stored as given; the name is not decoded here and the size stays text.
	 */
	public void setValue(String filePath, String fileName, String fileSize, String fileTime, String fileUserPerm) {
		mFilePath = filePath;
		mFileName = fileName;
		mFileSize = fileSize;
		mFileTime = fileTime;
		mFileUserPerm = fileUserPerm;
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

	public String getFileUserPerm() {
		return mFileUserPerm;
	}
}
