/*
 * Middle layer for lists of one media type. It maps the three folder-based queries onto two
 * subclass hooks and drops the folder path and only-dirs flag, since the list does not depend on a
 * folder. Search, next page and refresh are left to each device's subclass.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;

/**
 * Describe: 分类 (音乐 1, 视频 2, 图片 3, 文档 4) 数据源: the list of one media type, whatever folder
 * it is in, so folder paths are ignored.
 */
public abstract class DlnaDataSourceHandler extends FileListDataSourceHandler {
	/*分类类型*/
	protected int mDlanType;

	/**
	 * dlnaType is the media type (audio, video, photo or document) that every query of this
	 * handler lists.
	 */
	public DlnaDataSourceHandler(int dlnaType, FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
		super(mFileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);
		this.mDlanType = dlnaType;
	}

	/**
	 * Hook for a normal listing request in the given sort type.
	 */
	protected abstract void acceptDlnaFileList(int sortType);

	/**
	 * Hook for a request for the complete list in the given sort type.
	 */
	protected abstract void acceptDlnaFileList2All(int sortType);

	@Override
	protected void acceptRootFileList(boolean isOnlyGetDir) {
		// The root request carries no sort type, so the global DataContants.CURRENT_SORT_TYPE is
		// used.
		acceptDlnaFileList(DataContants.CURRENT_SORT_TYPE);
	}

	@Override
	protected void acceptFileListForFolderPath(String folderPath, int sortType, boolean isOnlyGetDir) {
		acceptDlnaFileList(sortType);
	}

	@Override
	protected void acceptFileListForFolderPath2All(String folderPath, int sortType, boolean isOnlyGetDir) {
		acceptDlnaFileList2All(sortType);
	}
}
