/*
 * Collects DlnaFileInfo entries in insertion order; getListAppInfo returns the live list, so later
 * additions show through it.
 */
package com.wd.jnibean.receivestruct.receivedlnastruct;

import java.util.ArrayList;
import java.util.List;

public class DlnaFileList {

	private List<DlnaFileInfo> mListAppInfo = null;

	public DlnaFileList() {
		mListAppInfo = new ArrayList<DlnaFileInfo>();
	}

	public List<DlnaFileInfo> getListAppInfo() {
		return mListAppInfo;
	}

	public void addAppInfo(DlnaFileInfo item) {
		mListAppInfo.add(item);
	}
}
