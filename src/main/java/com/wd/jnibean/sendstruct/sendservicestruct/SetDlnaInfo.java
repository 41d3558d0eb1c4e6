/*
 * Builds a DLNA service set request. The enable flag is fixed at construction, while the name
 * (initially "") and the path list (initially an empty ArrayList) are filled by callers
 * afterwards.
 */
package com.wd.jnibean.sendstruct.sendservicestruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;
import java.util.ArrayList;
import java.util.List;

/**
 * Service "dlna" set request.
 */
public class SetDlnaInfo {

	private SendStandardParam mSendStandardParam;
	private boolean mEnable = false;
	private String mDlnaName = "";
	private List<String> mDlnaPathList = new ArrayList<String>();

	public SetDlnaInfo(boolean enable, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"service",
				"dlna",
				"set"
		);
		this.mEnable = enable;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public boolean isEnable() {
		return mEnable;
	}

	public String getDlnaName() {
		return mDlnaName;
	}

	public void setDlnaName(String dlnaName) {
		this.mDlnaName = dlnaName;
	}

	public List<String> getDlnaPathList() {
		return mDlnaPathList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later edits to that list show up here;
	 * passing null replaces the empty default.
	 */
	public void setDlnaPathList(List<String> dlnaPathList) {
		this.mDlnaPathList = dlnaPathList;
	}
}
