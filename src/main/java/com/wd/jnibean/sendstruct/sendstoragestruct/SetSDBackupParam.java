/*
 * Holds an "sdbackup" request: a SendStandardParam with the host, port and the fixed strings
 * "protocol.csp", "storage", "sdbackup" and "get", plus an integer type and a destination and
 * source path. Each constructor sets the type to 1 and both paths to empty strings, so the getters
 * return null only after a setter passes null. setPath writes both paths together, while setType
 * changes the type alone.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class SetSDBackupParam {

	private SendStandardParam mSendStandardParam;

    private int Type;
    private String DestPath;
    private String SrcPath;

	public SetSDBackupParam() {
        super();
        this.mSendStandardParam = new SendStandardParam(
                "127.0.0.1",
                80,
                "protocol.csp",
                "storage",
                "sdbackup",
                "get"
        );

        this.Type = 1;
        this.DestPath = "";
        this.SrcPath = "";
    }

    public SetSDBackupParam(String IP) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                80,
                "protocol.csp",
                "storage",
                "sdbackup",
                "get"
        );

        this.Type = 1;
        this.DestPath = "";
        this.SrcPath = "";
    }

    public SetSDBackupParam(String IP, int Port) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "storage",
                "sdbackup",
                "get"
        );

        this.Type = 1;
        this.DestPath = "";
        this.SrcPath = "";
    }

	public SetSDBackupParam(int enable, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"storage",
				"sdbackup",
				"get"
				);

        this.Type = 1;
        this.DestPath = "";
        this.SrcPath = "";
	}

    /**
     * Takes the destination first and the source second; swapping the arguments swaps what
     * getDestPath and getSrcPath return.
     */
    public void setPath(String destPath, String srcPath) {
        this.DestPath = destPath;
        this.SrcPath = srcPath;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public int getType() {
        return Type;
    }

    public String getDestPath() {
        return DestPath;
    }

    public String getSrcPath() {
        return SrcPath;
    }
	
	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
	
	public void setSendStandardParam(SendStandardParam mSendStandardParam) {
		this.mSendStandardParam = mSendStandardParam;
	}
}
