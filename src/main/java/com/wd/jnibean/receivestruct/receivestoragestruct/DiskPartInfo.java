/*
 * Three sizes for one partition, all 0 until setValue stores them as given, without relating them
 * to each other.
 */
package com.wd.jnibean.receivestruct.receivestoragestruct;

/**
 * Sizes in MB.
 */
public class DiskPartInfo {

	private long mTotal = 0;
	private long mFree = 0;
	private long mUnFree = 0;

	public void setValue(long total, long free, long unFree) {
		mTotal = total;
		mFree = free;
		mUnFree = unFree;
	}

	public long getTotal() {
		return mTotal;
	}

	public long getFree() {
		return mFree;
	}

	public long getUnFree() {
		return mUnFree;
	}
}
