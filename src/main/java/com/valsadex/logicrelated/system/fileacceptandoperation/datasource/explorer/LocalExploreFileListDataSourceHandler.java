/*
 * Browses the phone file system with java.io.File, starting from AppPathInfo.app_sdcard as root. A
 * folder is read with a single listFiles call, skipping names starting with "." and, when asked,
 * every non-directory, and then sorted. Search walks the tree recursively from the given folder or
 * the root. Every request ends in acceptFileListEnd, which turns paging off, pushes the list to
 * the node manager, records the last path and reports. Next page and refresh reread that last
 * path; refresh also clears the node manager first.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer;

import android.text.TextUtils;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.ShowSortStyle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.Locale;

/**
 * 手机本地文件浏览: the root is the phone storage (AppPathInfo.app_sdcard). A folder is read whole
 * (no paging), without hidden entries, and sorted as ShowSortStyle says.
 */
public class LocalExploreFileListDataSourceHandler extends FileListDataSourceHandler {

	public LocalExploreFileListDataSourceHandler(FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
		super(mFileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);
	}

	@Override
	public void acceptRootFileList(boolean isOnlyGetDir) {
		LogWD.writeMsg(this, 2, "acceptRootFileList() " + AppPathInfo.app_sdcard);
		// The root request has no sort parameter, so the global DataContants.CURRENT_SORT_TYPE is
		// used.
		addFolderFileList(new File(AppPathInfo.app_sdcard), DataContants.CURRENT_SORT_TYPE, isOnlyGetDir);
		isRootDir = true;
		// The root is remembered as "", so a later next page or refresh goes through the
		// empty-path check back to the root.
		acceptFileListEnd("");
	}

	@Override
	public void acceptFileListForFolderPath(String folderPath, int sortType, boolean isOnlyGetDir) {
		// A null or empty path means the root, which also sets isRootDir to true.
		if (TextUtils.isEmpty(folderPath)) {
			acceptRootFileList(isOnlyGetDir);
			return;
		}
		LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() " + folderPath + " sortType: " + sortType);
		addFolderFileList(new File(folderPath), sortType, isOnlyGetDir);
		isRootDir = false;
		acceptFileListEnd(folderPath);
	}

	@Override
	public void acceptFileListForFolderPath2All(String folderPath, int sortType, boolean isOnlyGetDir) {
		// A folder is always read whole, so asking for all of it is the same request.
		acceptFileListForFolderPath(folderPath, sortType, isOnlyGetDir);
	}

	@Override
	public void acceptSearchFileList(String folderPath, String keyName, int searchType, int sortType) {
		// With no folder path, the search starts at the storage root.
		File folder = new File(TextUtils.isEmpty(folderPath) ? AppPathInfo.app_sdcard : folderPath);
		// The key is lowercased once here and compared against lowercased names; a null keyName
		// throws NullPointerException.
		searchFolder(folder, keyName.toLowerCase(Locale.getDefault()));
		// Matches from all levels are sorted together, so entries from different folders
		// interleave by the sort order.
		ShowSortStyle.doSortForFileNode(mFileList, sortType);
		isRootDir = false;
		// The search folder becomes mLastAcceptPath, so a refresh after a search lists that
		// folder's contents rather than repeating the search.
		acceptFileListEnd(folder.getPath());
	}

	@Override
	protected void acceptNextPageFileList() {
		// There is no paging, so a next-page request rereads the last folder whole; the base class
		// has already cleared mFileList.
		acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
	}

	@Override
	protected void reflashFileList() {
		// The node manager is emptied before the reread so the refreshed list does not sit on top
		// of the old one.
		mFileNodeArrayManager.clearFileNodeList();
		acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
	}

	private void addFolderFileList(File folder, int sortType, boolean isOnlyGetDir) {
		// listFiles returns null when the path is not a readable directory, which results in an
		// empty list reported as success.
		File[] files = folder.listFiles();
		if (files != null) {
			// With isOnlyGetDir true, a folder holding "a.txt", "Music" and ".thumbs" lists only
			// "Music"; without it, "a.txt" and "Music".
			for (File file : files) {
				// Hidden entries are never shown.
				if (file.getName().startsWith(".") || (isOnlyGetDir && !file.isDirectory())) {
					continue;
				}
				FileNode fileNode = new FileNode();
				LocalConversionUtil.file2FileNode(file, fileNode);
				mFileList.add(fileNode);
			}
		}
		// Sorting happens after filtering, so only the kept entries are ordered.
		ShowSortStyle.doSortForFileNode(mFileList, sortType);
	}

	private void searchFolder(File folder, String key) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Hidden entries are neither matched nor descended into.
			if (file.getName().startsWith(".")) {
				continue;
			}
			// A folder whose name matches is added and is still searched below, so a match and its
			// matching contents can both appear.
			if (file.getName().toLowerCase(Locale.getDefault()).contains(key)) {
				FileNode fileNode = new FileNode();
				LocalConversionUtil.file2FileNode(file, fileNode);
				mFileList.add(fileNode);
			}
			if (file.isDirectory()) {
				searchFolder(file, key);
			}
		}
	}

	/**the whole folder is read at once, so the list is replaced and there is no next page*/
	private void acceptFileListEnd(String path) {
		isLoadMoreAble = false;
		// The flag true is passed for every request this handler finishes, including search
		// results.
		mFileNodeArrayManager.addFileNodeList(mFileList, true);
		mLastAcceptPath = path;
		// The delegate receives mFileList itself, the list that the next query clears.
		iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
	}
}
