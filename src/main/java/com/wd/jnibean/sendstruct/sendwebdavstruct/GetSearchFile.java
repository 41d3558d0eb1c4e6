/*
 * Carries a folder, search key, start and count beside a SendStandardParam built from IP and port.
 * The arguments come in the order folder, IP, key, start, count, port. The ints are stored
 * unchecked, so zero or negative values are kept as given.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "search" get request.
 */
public class GetSearchFile {

	private SendStandardParam mSendStandardParam;
	private String mFolder = "";
	private String mKey = "";
	private int mStart = 0;
	private int mCount = 0;

	public GetSearchFile(String folder, String IP, String key, int start, int count, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"search",
				"get"
		);
		this.mFolder = folder;
		this.mKey = key;
		this.mStart = start;
		this.mCount = count;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getFolder() {
		return mFolder;
	}

	public String getKey() {
		return mKey;
	}

	public int getStart() {
		return mStart;
	}

	public int getCount() {
		return mCount;
	}
}
