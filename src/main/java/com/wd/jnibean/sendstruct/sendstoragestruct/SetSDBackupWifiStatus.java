/*
 * Holds a "backup_wifi_status" request for the "system" section with action "set", together with
 * one integer close_wifi value. The first three constructors differ only in host and port and all
 * set close_wifi to 1. The four-argument constructor takes close_wifi from its first argument, and
 * setCloseWifi can overwrite it afterwards.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class SetSDBackupWifiStatus {

	private SendStandardParam mSendStandardParam;

    private int close_wifi;

    public SetSDBackupWifiStatus() {
        super();
        this.mSendStandardParam = new SendStandardParam(
                "127.0.0.1",
                80,
                "protocol.csp",
                "system",
                "backup_wifi_status",
                "set"
        );

        this.close_wifi = 1;
    }

    public SetSDBackupWifiStatus(String IP) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                80,
                "protocol.csp",
                "system",
                "backup_wifi_status",
                "set"
        );

        this.close_wifi = 1;
    }

    public SetSDBackupWifiStatus(String IP, int Port) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "system",
                "backup_wifi_status",
                "set"
        );

        this.close_wifi = 1;
    }

    /**
     * Puts the closewifi argument before host and port, unlike the host-then-port order of the
     * other constructors.
     */
    public SetSDBackupWifiStatus(int closewifi, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"system",
				"backup_wifi_status",
				"set"
				);

        this.close_wifi = closewifi;
	}

    public void setCloseWifi(int closewifi) {
        this.close_wifi = closewifi;
    }

    public int getCloseWifi() {
        return close_wifi;
    }

    public SendStandardParam getSendStandardParam() {
        return mSendStandardParam;
    }

    public void setSendStandardParam(SendStandardParam mSendStandardParam) {
        this.mSendStandardParam = mSendStandardParam;
    }
}
