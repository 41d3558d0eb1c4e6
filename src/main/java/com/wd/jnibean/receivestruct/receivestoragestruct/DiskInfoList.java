/*
 * Keeps DiskInfo entries in the order added; getmListDiskInfo hands out the live list, not a copy.
 */
package com.wd.jnibean.receivestruct.receivestoragestruct;

import java.util.ArrayList;
import java.util.List;

public class DiskInfoList {

	private List<DiskInfo> mListDiskInfo = null;

	public DiskInfoList() {
		mListDiskInfo = new ArrayList<DiskInfo>();
	}

	public List<DiskInfo> getmListDiskInfo() {
		return mListDiskInfo;
	}

	public void addDiskInfo(DiskInfo item) {
		mListDiskInfo.add(item);
	}
}
