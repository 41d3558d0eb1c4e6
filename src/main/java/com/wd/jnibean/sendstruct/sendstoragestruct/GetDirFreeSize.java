/*
 * Keeps a directory path next to a SendStandardParam built from IP and port. The constructor takes
 * the path last, unlike the path-first DeleteFile.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Storage "dirfreesize" get request.
 */
public class GetDirFreeSize {

	private SendStandardParam mSendStandardParam;
	private String mPath = "";

	public GetDirFreeSize(String IP, int Port, String path) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"storage",
				"dirfreesize",
				"get"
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
