/*
 * Builds, for one device type and one data source type, a file-operation command handler and a
 * list data source handler. Both share a single FileNodeArrayManager. The command handler is
 * chosen by device type first, because each data source handler is constructed with it. The data
 * source handler is then chosen by data source type and device type. Results of both come back
 * through the two delegate interfaces and are forwarded unchanged to the IExplorerManagerDelegate.
 * Switching the data source type replaces only the data source handler, so the node list and
 * command handler carry over.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.RecordFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna.LocalDlnaFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna.StroageDlnaFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna.WiFiDlnaFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.LocalExploreFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.StorageExploreFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.WiFiExploreFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.IFileListWebDavCommandDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.LocalFileListWebDavCommandHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.StroageFileListWebDavCommandHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.WiFiFileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/**
 * Describe: 文件列表获取与文件操作的入口. deviceType 0/1 WiFi device, 2 USB storage, 3 the phone;
 * dataSourceType 1-4 media type (音乐, 视频, 图片, 文档), 5/8 folders, 6 recent, 7 quick links.
 * Results of both go to the IExplorerManagerDelegate.
 */
public class FileDataAcceptAndOperation implements IAcceptFileListDataDelegate, IFileListWebDavCommandDelegate {
	/**
	 * Receiver of every list and operation result. It is never checked for null, so a null value
	 * fails with NullPointerException at the first callback.
	 */
	private IExplorerManagerDelegate iExplorerManagerDelegate;
	private int mDeviceType;
	private int mDataSourceType;
	/*当前路径*/
	private String mCurrentPath = "";
	/**
	 * Created once per instance and handed to both handlers, so a data source switch keeps the
	 * same node manager.
	 */
	private FileNodeArrayManager mFileNodeArrayManager;
	private FileListWebDavCommandHandle mFileListWebDavCommandHandle;
	private FileListDataSourceHandler mFileListDataSourceHandler;

	public FileDataAcceptAndOperation(IExplorerManagerDelegate iExplorerManagerDelegate, int deviceType, int dataSourceType) {
		this.iExplorerManagerDelegate = iExplorerManagerDelegate;
		this.mDeviceType = deviceType;
		this.mFileNodeArrayManager = new FileNodeArrayManager();
		// Device type 2 picks the storage handler and 3 the local one; any other value, including
		// 0 and 1, falls through to WiFi. mCurrentPath is still "" here, so the command handler
		// starts at the root.
		if (deviceType == 2) {
			mFileListWebDavCommandHandle = new StroageFileListWebDavCommandHandle(mCurrentPath, mFileNodeArrayManager, this);
		} else if (deviceType == 3) {
			mFileListWebDavCommandHandle = new LocalFileListWebDavCommandHandle(mCurrentPath, mFileNodeArrayManager, this);
		} else {
			mFileListWebDavCommandHandle = new WiFiFileListWebDavCommandHandle(mCurrentPath, mFileNodeArrayManager, this);
		}
		// Must run after the command handler is assigned, because every data source handler is
		// given mFileListWebDavCommandHandle; called earlier, they would receive null.
		initDataSourceHandler(dataSourceType);
	}

	private void initDataSourceHandler(int dataSourceType) {
		LogWD.writeMsg(this, 2, "deviceType: " + mDeviceType + " dataSourceType: " + dataSourceType);
		mDataSourceType = dataSourceType;
		// Recent and quick-link lists come from saved records, so the device type plays no part in
		// choosing their handler.
		if (dataSourceType == DataContants.RECENT_TYPE || dataSourceType == DataContants.QUICK_LINK_TYPE) {
			mFileListDataSourceHandler = new RecordFileListDataSourceHandler(dataSourceType, mFileNodeArrayManager, mFileListWebDavCommandHandle, this);
		} else if (dataSourceType >= DataContants.AUDIO_TYPE && dataSourceType <= DataContants.FILE_TYPE) {
			if (mDeviceType == 2) {
				mFileListDataSourceHandler = new StroageDlnaFileListDataSourceHandler(dataSourceType, mFileNodeArrayManager, mFileListWebDavCommandHandle, this);
			} else if (mDeviceType == 3) {
				mFileListDataSourceHandler = new LocalDlnaFileListDataSourceHandler(dataSourceType, mFileNodeArrayManager, mFileListWebDavCommandHandle, this);
			} else {
				mFileListDataSourceHandler = new WiFiDlnaFileListDataSourceHandler(dataSourceType, mFileNodeArrayManager, mFileListWebDavCommandHandle, this);
			}
		} else {
			// Every remaining data source type, such as the folder types 5 and 8, gets a folder
			// explorer for the device.
			if (mDeviceType == 2) {
				mFileListDataSourceHandler = new StorageExploreFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, this);
			} else if (mDeviceType == 3) {
				mFileListDataSourceHandler = new LocalExploreFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, this);
			} else {
				mFileListDataSourceHandler = new WiFiExploreFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, this);
			}
		}
	}

	/**换一种数据源 (同一设备, 同一节点列表)*/
	public void setDataSourceType(int dataSourceType) {
		// Passing the current type keeps the existing handler with its last path and paging state.
		// A different type builds a fresh handler, and the old one is no longer referenced here.
		if (dataSourceType != mDataSourceType) {
			initDataSourceHandler(dataSourceType);
		}
	}

	@Override
	public void acceptFileListDataSuccful(List<FileNode> nodeList) {
		iExplorerManagerDelegate.acceptFileListDataSuccful(nodeList);
	}

	@Override
	public void acceptFileListDataError(int errorCode) {
		iExplorerManagerDelegate.acceptFileListDataError(errorCode);
	}

	@Override
	public void operationSuccful(int operationTpye) {
		iExplorerManagerDelegate.operationSuccful(operationTpye);
	}

	@Override
	public void operationError(int operationTpye, int failReason) {
		iExplorerManagerDelegate.operationError(operationTpye, failReason);
	}

	public String getmCurrentPath() {
		return mCurrentPath;
	}

	/**the folder the file operations act in follows the current path*/
	public void setmCurrentPath(String mCurrentPath) {
		// Keeps this path and the command handler's folder in step. The data source queries also
		// set the command handler's folder, but they do not update mCurrentPath here.
		this.mCurrentPath = mCurrentPath;
		mFileListWebDavCommandHandle.setmCurFolderPath(mCurrentPath);
	}

	public FileNodeArrayManager getmFileNodeArrayManager() {
		return mFileNodeArrayManager;
	}

	public FileListWebDavCommandHandle getmFileListWebDavCommandHandle() {
		return mFileListWebDavCommandHandle;
	}

	/**
	 * Returns the handler current at the time of the call; after setDataSourceType changes the
	 * type, earlier references point to the replaced handler.
	 */
	public FileListDataSourceHandler getmFileListDataSourceHandler() {
		return mFileListDataSourceHandler;
	}
}
