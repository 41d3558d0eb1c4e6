/*
 * Carries one webdav propfindpage get request: a fixed request address, a path, and paging and
 * sorting values. The long constructor sets all of these values, while after the short one
 * setPageValue supplies start and count and the sort values keep their defaults.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "propfindpage" get request.
 */
public class PropFindPageFile {

	private SendStandardParam mSendStandardParam;
	private String mPath = "";
	/**
	 * With the short constructor, start and count stay 0 until setPageValue fills them.
	 */
	private int mStart = 0;
	private int mCount = 0;
	private int mSortMode = 0;
	private int mSortDir = 0;

	public PropFindPageFile(String path, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"propfindpage",
				"get"
		);
		this.mPath = path;
	}

	public PropFindPageFile(String path, String IP, int start, int count, int sortMode, int sortDir, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"propfindpage",
				"get"
		);
		this.mPath = path;
		this.mStart = start;
		this.mCount = count;
		this.mSortMode = sortMode;
		this.mSortDir = sortDir;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getPath() {
		return mPath;
	}

	public int getStart() {
		return mStart;
	}

	public int getCount() {
		return mCount;
	}

	public int getSortMode() {
		return mSortMode;
	}

	public int getSortDir() {
		return mSortDir;
	}

	/**
	 * page counts from 0; the device's start is 1-based.
	 */
	public void setPageValue(int page, int pageSize) {
		// Turns a 0-based page into the device's 1-based start. For example, page 2 with pageSize
		// 20 gives start 41 and count 20, and page 0 gives start 1.
		this.mStart = page * pageSize + 1;
		this.mCount = pageSize;
	}
}
