/*
 * Wraps a single SendStandardParam for the "backup_wifi_status" operation in the "system" section
 * with action "get". The request carries no other fields, so the constructors differ only in host
 * and port.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class GetSDBackupWifiStatus {

	private SendStandardParam mSendStandardParam;
	
	public GetSDBackupWifiStatus() {
		super();
		this.mSendStandardParam = new SendStandardParam(
				"127.0.0.1",
				80,
				"protocol.csp",
				"system",
				"backup_wifi_status",
				"get"
				);
	}
	
	/**
	 * Keeps port 80 and takes only the host from the caller.
	 */
	public GetSDBackupWifiStatus(String IP) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				80,
				"protocol.csp",
				"system",
				"backup_wifi_status",
				"get"
				);
	}

    public GetSDBackupWifiStatus(String IP, int Port) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "system",
                "backup_wifi_status",
                "get"
        );
    }

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
	
	public void setSendStandardParam(SendStandardParam mSendStandardParam) {
		this.mSendStandardParam = mSendStandardParam;
	}
}
