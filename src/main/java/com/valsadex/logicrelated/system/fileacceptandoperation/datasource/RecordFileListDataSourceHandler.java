/*
 * Lists the recent or quick-link records saved for the current device serial, read from
 * DataBaseManager. Every kind of query (root, folder, search, next page, refresh) reloads the same
 * records and ignores path, sort, key and the only-dirs flag. The loaded list goes to the node
 * manager with the flag true and is reported to the delegate, with paging off and isRootDir false.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/**
 * 最近访问 (6) 与 快捷链接 (7): the nodes saved for the current device serial. Folders opened from
 * here are browsed by a new explore list, so every query reads the saved records again.
 */
public class RecordFileListDataSourceHandler extends FileListDataSourceHandler {
	/**
	 * RECENT_TYPE reads the recent table; any other value reads the quick links.
	 */
	private int mRecordType;

	public RecordFileListDataSourceHandler(int recordType, FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
		super(mFileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);
		this.mRecordType = recordType;
	}

	@Override
	protected void acceptRootFileList(boolean isOnlyGetDir) {
		String deviceSN;
		// Device type 2 takes the serial from the USB storage command API; every other type uses
		// the serial stored in FunctionSwitch.
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		} else {
			deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
		}
		LogWD.writeMsg(this, 2, "acceptRecordFileList() type: " + mRecordType + " deviceSN: " + deviceSN);
		List<FileNode> records;
		if (mRecordType == DataContants.RECENT_TYPE) {
			records = DataBaseManager.getInstance().acceptRecentBeanFromSn(deviceSN);
		} else {
			records = DataBaseManager.getInstance().acceptQuickLinkBeanFromSn(deviceSN);
		}
		// A null result from the database is treated as no records and still reported as success,
		// with an empty list.
		if (records != null) {
			mFileList.addAll(records);
		}
		isLoadMoreAble = false;
		isRootDir = false;
		mFileNodeArrayManager.addFileNodeList(mFileList, true);
		iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
	}

	@Override
	protected void acceptFileListForFolderPath(String folderPath, int sortType, boolean isOnlyGetDir) {
		// Folder browsing is not done here; the path and sort type are dropped and the records are
		// read again.
		acceptRootFileList(isOnlyGetDir);
	}

	@Override
	protected void acceptFileListForFolderPath2All(String folderPath, int sortType, boolean isOnlyGetDir) {
		acceptRootFileList(isOnlyGetDir);
	}

	@Override
	protected void acceptSearchFileList(String folderPath, String keyName, int searchType, int sortType) {
		// Search has no filter here, so it returns every saved record.
		acceptRootFileList(false);
	}

	@Override
	protected void acceptNextPageFileList() {
		// Records are never paged, so a next-page request reloads the full list.
		acceptRootFileList(false);
	}

	@Override
	protected void reflashFileList() {
		acceptRootFileList(false);
	}
}
