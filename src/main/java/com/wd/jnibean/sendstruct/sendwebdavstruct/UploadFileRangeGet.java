/*
 * Carries one webdav upfinfo get request: a request address fixed at construction and the path it
 * asks about, neither of which can change since the class has no setters.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "upfinfo" get request.
 */
public class UploadFileRangeGet {

	private SendStandardParam mSendStandardParam;
	private String mPath = "";

	public UploadFileRangeGet(String path, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"upfinfo",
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
