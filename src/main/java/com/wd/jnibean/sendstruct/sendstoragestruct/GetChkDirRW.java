/*
 * Describes a "chkdir" request: a SendStandardParam with the host, port and the fixed strings
 * "protocol.csp", "storage", "chkdir" and "get", plus an optional directory path. The constructors
 * without a path leave mIsSpecDir false and the path empty. Only the four-argument constructor
 * sets the flag to true and stores the path.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class GetChkDirRW {
	
	private SendStandardParam mSendStandardParam;
	/**
	 * Starts empty, so getDirPath returns null only after setDirPath(null).
	 */
	private String mDirPath = "";
	/**
	 * The constructors that take no path set this to false.
	 */
	private boolean mIsSpecDir;
	
	public GetChkDirRW() {
		super();
		this.mSendStandardParam = new SendStandardParam(
				"127.0.0.1",
				80,
				"protocol.csp",
				"storage",
				"chkdir",
				"get"
				);

        mIsSpecDir = false;
	}
	
	public GetChkDirRW(String IP) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				80,
				"protocol.csp",
				"storage",
				"chkdir",
				"get"
				);

        mIsSpecDir = false;
	}

    public GetChkDirRW(String IP, int Port) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "storage",
                "chkdir",
                "get"
        );

        mIsSpecDir = false;
    }

	public GetChkDirRW(String IP, int Port, String dirPath) {
		super();
		this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "storage",
                "chkdir",
                "get"
		);

        mIsSpecDir = true;
        mDirPath = dirPath;
	}
	
	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
	
	public void setSendStandardParam(SendStandardParam mSendStandardParam) {
		this.mSendStandardParam = mSendStandardParam;
	}

    public String getDirPath() {
        return mDirPath;
    }

    public void setDirPath(String mDirPath) {
        this.mDirPath = mDirPath;
    }

    public boolean isSpecDir() {
        return mIsSpecDir;
    }

    /**
     * Does not touch mDirPath, so setting true while the path is still empty gives a flagged
     * request with an empty path.
     */
    public void setIsSpecDir(boolean mIsSpecDir) {
        this.mIsSpecDir = mIsSpecDir;
    }
	
}
