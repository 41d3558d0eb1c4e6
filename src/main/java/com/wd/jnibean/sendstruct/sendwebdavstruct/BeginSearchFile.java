/*
 * Keeps a folder and a search key beside a SendStandardParam built from IP and port. The
 * constructor takes its arguments as folder, IP, key, port, so swapping two string arguments still
 * compiles, with the values crossed.
 */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Webdav "searchbegin" set request.
 */
public class BeginSearchFile {

	private SendStandardParam mSendStandardParam;
	private String mFolder = "";
	private String mKey = "";

	public BeginSearchFile(String folder, String IP, String key, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"webdav",
				"searchbegin",
				"set"
		);
		this.mFolder = folder;
		this.mKey = key;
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
}
