/*
 * A device name with the ordered DiskPartInfo entries under it. The name starts empty; the list
 * starts empty, grows only through addDiskPartInfo and is returned live by getListDiskPartInfo.
 */
package com.wd.jnibean.receivestruct.receivestoragestruct;

import java.util.ArrayList;
import java.util.List;

public class DiskPartInfoList {

	private String mDevName = "";
	private List<DiskPartInfo> mListDiskPartInfo = null;

	public DiskPartInfoList() {
		mListDiskPartInfo = new ArrayList<DiskPartInfo>();
	}

	public String getDevName() {
		return mDevName;
	}

	public void setDevName(String devName) {
		this.mDevName = devName;
	}

	public List<DiskPartInfo> getListDiskPartInfo() {
		return mListDiskPartInfo;
	}

	public void addDiskPartInfo(DiskPartInfo item) {
		mListDiskPartInfo.add(item);
	}
}
