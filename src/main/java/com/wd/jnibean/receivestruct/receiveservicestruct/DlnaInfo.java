/*
 * An int flag, a name and an ordered list of path strings; the flag starts at 0 and the name
 * empty. The list is created empty and grows only through addDlnaPath.
 */
package com.wd.jnibean.receivestruct.receiveservicestruct;

import java.util.ArrayList;
import java.util.List;

/**
 * DLNA service state; enable 1 means on.
 */
public class DlnaInfo {

	private int mEnable = 0;
	private String mDlnaName = "";
	private List<String> mDlnaPathList = null;

	public DlnaInfo() {
		mDlnaPathList = new ArrayList<String>();
	}

	public int getEnable() {
		return mEnable;
	}

	public void setEnable(int enable) {
		this.mEnable = enable;
	}

	public String getDlnaName() {
		return mDlnaName;
	}

	public void setDlnaName(String dlnaName) {
		this.mDlnaName = dlnaName;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getDlnaPathList() {
		return mDlnaPathList;
	}

	public void addDlnaPath(String item) {
		mDlnaPathList.add(item);
	}
}
