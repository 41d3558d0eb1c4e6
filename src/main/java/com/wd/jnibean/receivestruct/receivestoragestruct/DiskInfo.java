package com.wd.jnibean.receivestruct.receivestoragestruct;

/**
 * A disk; a nicky starting with "SD" is the SD card.
 */
public class DiskInfo {

	private String mDiskName = "";
	private String mNicky = "";

	/**
	 * Both values are kept as given; a null nicky replaces the empty default.
	 */
	public void setValue(String diskName, String nicky) {
		mDiskName = diskName;
		mNicky = nicky;
	}

	public String getDiskName() {
		return mDiskName;
	}

	public String getNicky() {
		return mNicky;
	}
}
