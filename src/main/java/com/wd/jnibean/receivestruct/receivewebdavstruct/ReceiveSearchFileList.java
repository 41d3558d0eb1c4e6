/*
 * Holds a status string, two separate lists of ReceiveWebdavProfindFileInfo and two ints recorded
 * with the batch. The lists start empty, grow only through their add methods and are returned live
 * by their getters. The status, start position and request count are plain values with setters.
 */
package com.wd.jnibean.receivestruct.receivewebdavstruct;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of search results; status "stop" ends the search.
 */
public class ReceiveSearchFileList {

	private String mSeachStatu = "";
	private List<ReceiveWebdavProfindFileInfo> mListFolderInfo = null;
	private List<ReceiveWebdavProfindFileInfo> mListAppInfo = null;
	/**
	 * Both start at 0 and are stored as given; nothing here checks them against the list sizes.
	 */
	private int mStartpos = 0;
	private int mRequestCount = 0;

	public ReceiveSearchFileList() {
		mListFolderInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();
		mListAppInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();
	}

	public String getmSeachStatu() {
		return mSeachStatu;
	}

	public void setmSeachStatu(String seachStatu) {
		this.mSeachStatu = seachStatu;
	}

	public List<ReceiveWebdavProfindFileInfo> getmListFolderInfo() {
		return mListFolderInfo;
	}

	public void addFolderInfo(ReceiveWebdavProfindFileInfo item) {
		mListFolderInfo.add(item);
	}

	public List<ReceiveWebdavProfindFileInfo> getmListAppInfo() {
		return mListAppInfo;
	}

	public void addAppInfo(ReceiveWebdavProfindFileInfo item) {
		mListAppInfo.add(item);
	}

	public int getmStartpos() {
		return mStartpos;
	}

	public void setmStartpos(int startpos) {
		this.mStartpos = startpos;
	}

	public int getmRequestCount() {
		return mRequestCount;
	}

	public void setmRequestCount(int requestCount) {
		this.mRequestCount = requestCount;
	}
}
