/*
 * Keeps the disk name to act on beside a SendStandardParam built from IP and port. Only the
 * address and the disk vary between instances.
 */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Storage "removeusb" set request.
 */
public class RemoveUsbDevice {

	private SendStandardParam mSendStandardParam;
	private String mDiskName = "";

	public RemoveUsbDevice(String diskName, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"storage",
				"removeusb",
				"set"
		);
		this.mDiskName = diskName;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getDiskName() {
		return mDiskName;
	}
}
