/*
 * Holds one path beside a SendStandardParam built from IP and port. Both are fixed in the
 * constructor and exposed only through getters.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "delete" set request.
 */
public class DeleteFile {

	private SendStandardParam mSendStandardParam;
	private String mPath = "";

	public DeleteFile(String path, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"delete",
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
}
