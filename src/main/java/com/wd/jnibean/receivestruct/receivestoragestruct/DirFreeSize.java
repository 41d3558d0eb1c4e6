package com.wd.jnibean.receivestruct.receivestoragestruct;

/**
 * Free bytes as a decimal string.
 */
public class DirFreeSize {

	/**
	 * Reads "0" until a size is set.
	 */
	private String mSize = "0";

	public String getSize() {
		return mSize;
	}

	public void setSize(String size) {
		this.mSize = size;
	}
}
