/*
 * Two ordered lists of ReceiveWebdavProfindFileInfo, both created empty in the constructor.
 * addFolderInfo and addAppInfo each append only to their own list. Both getters return the live
 * lists, so callers see later additions and can change them.
 */
package com.wd.jnibean.receivestruct.receivewebdavstruct;

import java.util.ArrayList;
import java.util.List;

/**
 * PROPFIND answer: folders and files in separate lists.
 */
public class ReceiveWebdavProfindFileList {

	private List<ReceiveWebdavProfindFileInfo> mListFolderInfo = null;
	private List<ReceiveWebdavProfindFileInfo> mListAppInfo = null;

	public ReceiveWebdavProfindFileList() {
		mListFolderInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();
		mListAppInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();
	}

	public List<ReceiveWebdavProfindFileInfo> getListFolderInfo() {
		return mListFolderInfo;
	}

	public void addFolderInfo(ReceiveWebdavProfindFileInfo item) {
		mListFolderInfo.add(item);
	}

	public List<ReceiveWebdavProfindFileInfo> getListAppInfo() {
		return mListAppInfo;
	}

	public void addAppInfo(ReceiveWebdavProfindFileInfo item) {
		mListAppInfo.add(item);
	}
}
