/*
 * Loads file lists from an attached storage device through UStorageDeviceCommandAPI and hands them
 * to the shared FileNodeArrayManager and the delegate. Each public accept method forwards to a
 * private handler. The handler asks the device API for entries, turns each one into a FileNode,
 * and adds it to the inherited mFileList and the manager's DLNA list. It then merges the batch
 * into the manager and reports success or the device's error code. Paging state is shared across
 * calls: the manager's list size is the next offset, mLastAcceptPath remembers the folder, and
 * isLoadMoreAble and isRootDir record what was last loaded.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer;

import android.text.TextUtils;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class StorageExploreFileListDataSourceHandler extends FileListDataSourceHandler {

	public StorageExploreFileListDataSourceHandler(FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
		super(mFileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);
	}

	@Override
	public void acceptRootFileList(boolean isOnlyGetDir) {
		getRootFileListHandler(isOnlyGetDir);
	}

	@Override
	public void acceptFileListForFolderPath(String filePath, int sortMode, boolean isOnlyGetDir) {
		getFileListForFolderPathHandler(filePath, sortMode, isOnlyGetDir);
	}

	@Override
	public void acceptFileListForFolderPath2All(String filePath, int sortMode, boolean isOnlyGetDir) {
		// sortMode is not passed on; the handler asks for every entry at once in one fixed sort.
		getFileListForFolderPathHandler2All(filePath, isOnlyGetDir);
	}

	@Override
	public void acceptSearchFileList(String path, String searchKey, int searchType, int sortMode) {
		getSearchFileListHandler(path, searchKey, sortMode);
	}

	@Override
	protected void acceptNextPageFileList() {
		// Reuses the last folder; because the handler takes the manager's list size as its offset,
		// this fetches the page after the entries already loaded.
		acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
	}

	@Override
	protected void reflashFileList() {
		// Emptying the manager first makes the offset 0, so the reload starts at the first page
		// and replaces the old list.
		mFileNodeArrayManager.clearFileNodeList();
		acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
	}
	
	/* 获取数据逻辑的具体操作start----------------------------------------------------------------------------------------------*/
	
	private void getRootFileListHandler(boolean isOnlyGetDir) {
		LogWD.writeMsg(this, 2, "acceptRootFileList()");
		boolean isaceeptError = false;
		int cards = Constants.CARD;
		// Mode 2 walks every card slot, and modes 0 and 1 read only that card; any other mode adds
		// no partitions.
		if(DataContants.ACCEPT_ROOTDIR_CURRENT_MODE == 2 ){
			for (int i = 0; i < cards; i++) {
				// With a single card, the loop index is moved to whichever slot is online. For
				// example, if only card 1 is online, i becomes 1, card 1 is read, then i++ gives 2
				// and the loop ends.
				if(cards == 1){
					if(Constants.CARD0_IS_ONLINE){
						i = 0;
						LogWD.writeMsg(this, 2, "CARD0_IS_ONLINE-----："+i);
					}else if(Constants.CARD1_IS_ONLINE){
						i = 1;
						LogWD.writeMsg(this, 2, "CARD1_IS_ONLINE-----："+i);
					}
				}
				isaceeptError = accetRootDir(i);
				// accetRootDir has already reported the error to the delegate, so remaining cards
				// are skipped.
				if(isaceeptError){
					break;
				}
			}
		}else if(DataContants.ACCEPT_ROOTDIR_CURRENT_MODE == 0 ){
			accetRootDir(0);
		}else if(DataContants.ACCEPT_ROOTDIR_CURRENT_MODE == 1 ){
			accetRootDir(1);
		}
	 
		// When the root holds exactly one writable partition and the switch is on, the root level
		// is skipped and that partition's folder is listed instead.
		if(mFileList.size() == 1 && FunctionSwitch.ROOTDIR_ONLYONE_AND_ACCEPT_NEXT && mFileList.get(0).getmReadOnly() == 0){
			LogWD.writeMsg(this, 2, "根目录只有一个 直接获取子目录");
			String path = mFileList.get(0).getmFileDevPath();
			mFileListWebDavCommandHandle.setmCurFolderPath(path);
			queryAcceptFileListForFolderPath(path, DataContants.CURRENT_SORT_TYPE, isOnlyGetDir);
		}else{
			// The root list is not paged and is merged without clearing.
			isLoadMoreAble = false;
			isRootDir = true;
			mFileNodeArrayManager.addFileNodeList(mFileList, false);
			iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
		}
	}
	
	private boolean accetRootDir(int cards) {
		boolean iserror = false;
		ArrayList<AOADevicePartInfo> info = new ArrayList<AOADevicePartInfo>();
		// Fills info with the card's partitions; a return of 0 means success, and any other value
		// is passed to the delegate as the error code.
		int ret = UStorageDeviceCommandAPI.getInstance().getPartInfoList(cards, info, 0);
		if (ret == 0) {
			for (AOADevicePartInfo infoL : info) {
				LogWD.writeMsg(this, 2, infoL.toString());
				FileNode nodeTemp = new FileNode();
				nodeTemp.setLocal(false);
				nodeTemp.setmFileType("DIR");
				nodeTemp.setmFileDevPath(infoL.mountDir);// 文件路径
				nodeTemp.setmFileTypeMarked(5);
				nodeTemp.setmReadOnly(infoL.readonly);
				// Card 0 and other cards get different titles, chosen by IS_FINGERPRINT_DISK. The
				// volume name is appended only when the card has more than one partition. For
				// example, partitions "A" and "B" become "<title>/A" and "<title>/B", while a lone
				// partition shows just "<title>".
				if (cards == 0) {
					if(FunctionSwitch.IS_FINGERPRINT_DISK){
						if(!TextUtils.isEmpty(infoL.volumeName)&&info.size()>1){
							nodeTemp.setmFileName(Strings.getString(R.string.External_Storage_Title, WDApplication.getInstance()) + "/" + infoL.volumeName);
						}else{
							nodeTemp.setmFileName(Strings.getString(R.string.External_Storage_Title, WDApplication.getInstance()));
						}
					}else{
						if(!TextUtils.isEmpty(infoL.volumeName) && info.size()>1){
							nodeTemp.setmFileName(Strings.getString(R.string.App_Storage_Internal, WDApplication.getInstance()) + "/" + infoL.volumeName);
						}else{
							nodeTemp.setmFileName(Strings.getString(R.string.App_Storage_Internal, WDApplication.getInstance()));
						}
					}
					
				} else {
					if(FunctionSwitch.IS_FINGERPRINT_DISK){
						if(!TextUtils.isEmpty(infoL.volumeName)&&info.size()>1){
							nodeTemp.setmFileName(Strings.getString(R.string.SDcard_Storage_Title, WDApplication.getInstance()) + "/" + infoL.volumeName);
						}else{
							nodeTemp.setmFileName(Strings.getString(R.string.SDcard_Storage_Title, WDApplication.getInstance()));
						}
					}else{
						if(!TextUtils.isEmpty(infoL.volumeName)&&info.size()>1){
							nodeTemp.setmFileName(Strings.getString(R.string.App_Storage_Extraposition, WDApplication.getInstance()) + "/" + infoL.volumeName);
						}else{
							nodeTemp.setmFileName(Strings.getString(R.string.App_Storage_Extraposition, WDApplication.getInstance()));
						}
					}
					
				}
				mFileList.add(nodeTemp);
			}
		} else {
			// Returning true lets the mode-2 loop stop after the first failing card.
			iserror = true;
			LogWD.writeMsg(this, 2, "根目录只有一个 error: " + ret);
			iAcceptFileListDataDelegate.acceptFileListDataError(ret);
		}
		return iserror;
	}

	private void getFileListForFolderPathHandler(String filePath, int sortMode, boolean isOnlyGetDir) {
		LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() filePath = " + filePath + "---sortMode: " + sortMode+"---isOnlyGetDir: "+isOnlyGetDir);
		List<FileInfo> result = null;
		int maskType = StorageConversionUtil.getSortTypeModel(sortMode);
		// Dir-only requests ignore this offset and fetch the whole folder without paging.
		int start = mFileNodeArrayManager.getmFileList().size();  //获取已加载的item数量，用于代表偏移量
		if (isOnlyGetDir) {
			result = UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(filePath);
		} else {
			result = UStorageDeviceCommandAPI.getInstance().getFileListForPath(filePath, start, ACCEPT_SIZE, maskType, false);
		}
		if (result != null) {
			// The test uses the raw count before hidden entries are skipped. A full page of
			// ACCEPT_SIZE entries means another page may follow, while a shorter page marks the
			// end.
			isLoadMoreAble = result.size() >= ACCEPT_SIZE;
			for (FileInfo fileInfo: result) {
				// Names starting with a dot are treated as hidden and never shown.
				if (fileInfo.getFileName().startsWith(".")) {
					continue;
				}
				if (isOnlyGetDir) {
					if (!fileInfo.isFolder()) {
						continue;
					}
				}
				FileNode fileNode = new FileNode();
				StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
				mFileList.add(fileNode);
				mFileNodeArrayManager.addDlnaList(fileNode);
			}
		}else{
			isLoadMoreAble = false;
		}
		isRootDir = false;
		// The list is appended to only when the same folder is paged again from a nonzero offset.
		// For example, the first page of /a has start 0 and clears the list, and the next page of
		// /a with start 50 appends to it.
		boolean isClear = mLastAcceptPath.equals(filePath) && (start != 0) ? false:true;
		LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() end isClear: " + isClear);
		mFileNodeArrayManager.addFileNodeList(mFileList, isClear); //是否清楚之前的列表
		// Updated only after isClear is computed, because that comparison needs the previous
		// folder.
		mLastAcceptPath = filePath;
		iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
	}
	
	private void getFileListForFolderPathHandler2All(String filePath, boolean isOnlyGetDir) {
		LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() filePath = " + filePath + "---isOnlyGetDir: "+isOnlyGetDir);
		List<FileInfo> result = null;
		int maskType = StorageConversionUtil.getSortTypeModel(201);
		int start = 0;
		if (isOnlyGetDir) {
			result = UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(filePath);
		} else {
			// A single request at offset 0 with a very large limit loads the whole folder, so
			// loading more is disabled and the list is always replaced.
			result = UStorageDeviceCommandAPI.getInstance().getFileListForPath(filePath, start, 100000, maskType, false);
		}
		if (result != null) {
			isLoadMoreAble = false;
			for (FileInfo fileInfo: result) {
				if (fileInfo.getFileName().startsWith(".")) {
					continue;
				}
				if (isOnlyGetDir) {
					if (!fileInfo.isFolder()) {
						continue;
					}
				}
				FileNode fileNode = new FileNode();
				StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
				mFileList.add(fileNode);
				mFileNodeArrayManager.addDlnaList(fileNode);
			}
		}else{
			isLoadMoreAble = false;
		}
		isRootDir = false;
		mFileNodeArrayManager.addFileNodeList(mFileList, true); //是否清楚之前的列表
		mLastAcceptPath = filePath;
		iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
	}
	
	private void getSearchFileListHandler(String path, String searchKey, int sortMode) {
		int maskType = StorageConversionUtil.getSortTypeModel(sortMode);
		int searchTypeModel = 5;
		LogWD.writeMsg(this, 2, "搜索数据 searchTypeModel: " + searchTypeModel+"--path: "+path+"--searchKey: "+searchKey);
		int start = mFileNodeArrayManager.getmFileList().size();
		UstorageSearchInfo info = new UstorageSearchInfo();
		// Runs the search with type model 5 under path. The results are then read page by page
		// through getFileListForType with the same type, using the manager's list size as the
		// offset.
		int result = UStorageDeviceCommandAPI.getInstance().vsSearch(searchKey, searchTypeModel, path, info);
		if (result == 0) {
			List<FileInfo> listInfo = UStorageDeviceCommandAPI.getInstance().getFileListForType(5, start, ACCEPT_SIZE, maskType, false);
			// Unlike folder listing, search results keep dot-prefixed names.
			if (listInfo != null) {
				isLoadMoreAble = listInfo.size() >= ACCEPT_SIZE;
				for (FileInfo fileInfo: listInfo) {
					FileNode fileNode = new FileNode();
					StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
					mFileList.add(fileNode);
					mFileNodeArrayManager.addDlnaList(fileNode);
				}
			}else{
				isLoadMoreAble = false;
			}
			LogWD.writeMsg(this, 2, "acceptSearchFileList() end ");
			// Search pages are always appended, never cleared here; queryAcceptSearchFileList clears
			// the list for a new search.
			mFileNodeArrayManager.addFileNodeList(mFileList, false);
			iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
		} else {
			LogWD.writeMsg(this, 2, "acceptSearchFileList() error: " + result);
			iAcceptFileListDataDelegate.acceptFileListDataError(result);
		}
	}
	
}
