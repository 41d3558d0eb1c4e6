package com.wd.jnibean.receivestruct.receivestoragestruct;

/**
 * A plugged disk; a type starting with "SD" is the SD card.
 */
public class ListenDiskInfo {

	/**
	 * Empty until set, and an empty type never starts with "SD".
	 */
	private String mDiskType = "";

	public String getmDiskType() {
		return mDiskType;
	}

	public void setmDiskType(String diskType) {
		this.mDiskType = diskType;
	}
}
