/*
 * Template for every list source. Each public query method first empties the per-request list
 * mFileList, then adjusts shared state, then calls the abstract step a subclass implements. Root
 * and folder queries set the command handler's folder path ("" for root) before fetching, so later
 * file operations act in the folder being listed. Search instead empties the node manager's list.
 * Next page and refresh only clear mFileList. Subclasses fill mFileList, set isLoadMoreAble and
 * isRootDir, and report through iAcceptFileListDataDelegate.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 文件列表数据源. Each query starts a new page in mFileList; the subclass fills it, hands it
 * to the node manager and reports it to the delegate. Paging offsets come from the manager's list.
 */
public abstract class FileListDataSourceHandler {
	/*每页获取的数目*/
	protected static final int ACCEPT_SIZE = 50;

	/**
	 * Shared with the command handler and the owning FileDataAcceptAndOperation; subclasses push
	 * each finished page into it.
	 */
	protected FileNodeArrayManager mFileNodeArrayManager;
	protected FileListWebDavCommandHandle mFileListWebDavCommandHandle;
	protected IAcceptFileListDataDelegate iAcceptFileListDataDelegate;
	/*本次请求得到的节点*/
	protected List<FileNode> mFileList = new ArrayList<FileNode>();
	/*上一次获取的路径*/
	protected String mLastAcceptPath = "";
	/**
	 * Written by subclasses after each load; it stays false until the first load reports.
	 */
	protected boolean isLoadMoreAble = false;
	protected boolean isRootDir = false;

	/**
	 * Stores the three collaborators without null checks; a null one fails only when first used.
	 */
	public FileListDataSourceHandler(FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
		this.mFileNodeArrayManager = mFileNodeArrayManager;
		this.mFileListWebDavCommandHandle = fileListWebDavCommandHandle;
		this.iAcceptFileListDataDelegate = iAcceptFileListDataDelegate;
	}

	/**
	 * Implementations fill mFileList and must report through the delegate, or the caller never
	 * gets a result.
	 */
	protected abstract void acceptRootFileList(boolean isOnlyGetDir);

	protected abstract void acceptFileListForFolderPath(String folderPath, int sortType, boolean isOnlyGetDir);

	protected abstract void acceptFileListForFolderPath2All(String folderPath, int sortType, boolean isOnlyGetDir);

	protected abstract void acceptSearchFileList(String folderPath, String keyName, int searchType, int sortType);

	/**
	 * Implementations read the position to continue from their own saved state, because the base
	 * passes no path or offset.
	 */
	protected abstract void acceptNextPageFileList();

	protected abstract void reflashFileList();

	public void queryAcceptRootFileList(boolean isOnlyGetDir) {
		LogWD.writeMsg(this, 2, "queryAcceptRootFileList()");
		// The same list object is reused and, in the subclasses shown, handed to the delegate.
		// Clearing it therefore also empties the list a caller received from the previous
		// callback.
		mFileList.clear();
		// An empty folder path tells the command handler it is at the root.
		mFileListWebDavCommandHandle.setmCurFolderPath("");
		acceptRootFileList(isOnlyGetDir);
	}

	public void queryAcceptFileListForFolderPath(String folderPath, int sortType, boolean isOnlyGetDir) {
		LogWD.writeMsg(this, 2, "queryAcceptFileListForFolderPath() " + folderPath);
		mFileList.clear();
		mFileListWebDavCommandHandle.setmCurFolderPath(folderPath);
		acceptFileListForFolderPath(folderPath, sortType, isOnlyGetDir);
	}

	public void queryAcceptFileListForFolderPath2All(String folderPath, int sortType, boolean isOnlyGetDir) {
		mFileList.clear();
		mFileListWebDavCommandHandle.setmCurFolderPath(folderPath);
		acceptFileListForFolderPath2All(folderPath, sortType, isOnlyGetDir);
	}

	public void queryAcceptSearchFileList(String folderPath, String keyName, int searchType, int sortType) {
		mFileList.clear();
		// Search drops the node manager's whole list, unlike folder queries, which leave the
		// manager to the subclass.
		mFileNodeArrayManager.clearFileNodeList();
		acceptSearchFileList(folderPath, keyName, searchType, sortType);
	}

	public void queryAcceptNextPageFileList() {
		// The folder path is not changed here; the subclass continues from what it remembered.
		mFileList.clear();
		acceptNextPageFileList();
	}

	public void queryReflashFileList() {
		mFileList.clear();
		reflashFileList();
	}

	public boolean isLoadMoreAble() {
		return isLoadMoreAble;
	}

	public boolean isRootDir() {
		return isRootDir;
	}
}
