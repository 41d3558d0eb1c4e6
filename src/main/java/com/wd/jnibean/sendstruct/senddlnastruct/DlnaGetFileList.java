/*
 * Builds a DLNA browse request. The constructor fixes the SendStandardParam from IP and port and
 * creates the paging object from the DLNA type. The user type stays 0 unless setUserType is
 * called.
 */
package com.wd.jnibean.sendstruct.senddlnastruct;

import com.wd.jnibean.sendstruct.standardstruct.SendDlnaStandardParam;
import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Dlna "browse" get request.
 */
public class DlnaGetFileList {

	private SendStandardParam mSendStandardParam;
	private int mDlnaType = 0;
	private int mUserType = 0;
	private SendDlnaStandardParam mSendDlnaStandardParam;

	public DlnaGetFileList(int dlnaType, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"dlna",
				"browse",
				"get"
		);
		this.mDlnaType = dlnaType;
		// The type is stored both in mDlnaType and in the paging object, so replacing that object
		// through the setter can leave the two out of step.
		this.mSendDlnaStandardParam = new SendDlnaStandardParam(dlnaType);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public int getDlnaType() {
		return mDlnaType;
	}

	public int getUserType() {
		return mUserType;
	}

	public void setUserType(int userType) {
		this.mUserType = userType;
	}

	public SendDlnaStandardParam getSendDlnaStandardParam() {
		return mSendDlnaStandardParam;
	}

	public void setSendDlnaStandardParam(SendDlnaStandardParam sendDlnaStandardParam) {
		this.mSendDlnaStandardParam = sendDlnaStandardParam;
	}

	/**
	 * Writes into whichever paging object is current, with count first: setDlnaStandardParam(50,
	 * 100) sets requested count 50 and starting index 100.
	 */
	public void setDlnaStandardParam(int count, int start) {
		mSendDlnaStandardParam.setRequestedCount(count);
		mSendDlnaStandardParam.setStartingIndex(start);
	}
}
