/*
 * Five strings for one path entry, all replaced at once by setValue and read back by plain
 * getters. Each starts empty, and setValue stores its arguments as given, nulls included.
 */
package com.wd.jnibean.receivestruct.receivesecuritystruct;

public class AclPathInfo {

	private String mPath = "";
	private String mName = "";
	private String mLimit = "";
	private String mDevName = "";
	private String mFileSystem = "";

	public void setValue(String path, String name, String limit, String devName, String fileSystem) {
		mPath = path;
		mName = name;
		mLimit = limit;
		mDevName = devName;
		mFileSystem = fileSystem;
	}

	public String getPath() {
		return mPath;
	}

	public String getName() {
		return mName;
	}

	public String getLimit() {
		return mLimit;
	}

	public String getDevName() {
		return mDevName;
	}

	public String getFileSystem() {
		return mFileSystem;
	}
}
