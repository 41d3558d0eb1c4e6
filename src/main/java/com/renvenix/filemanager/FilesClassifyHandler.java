/*
 * Walks the /card0 and /card1 trees depth-first through an IFileMangerProtol listing and hands
 * every non-folder entry to DLNAManager.addRecordWithFileInfo. beginScanAllFile runs the whole
 * walk on the calling thread under a static lock. The isScanning and isFinish flags are static, so
 * they are shared by every instance. stopScanAllFile sets isFinish, which makes the loop at every
 * recursion level break before its next entry.
 */
package com.renvenix.filemanager;

import android.util.Log;

import com.renvenix.bean.FileInfo;
import com.renvenix.filesclassify.DLNAManager;
import com.renvenix.utils.Constants.FileListSortType;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FilesClassifyHandler {
	
	private static final String 	TAG 						= "FilesClassifyHandler";
	
	private static boolean isScanning 		= false;
	private static boolean isFinish			= false;	
	
	private static Lock    mLock = new ReentrantLock();

	private IFileMangerProtol mFileManger = null;
	
	public FilesClassifyHandler(IFileMangerProtol fileManager){
		mFileManger = fileManager;
	}
	
	public void beginScanAllFile(){

		if(!isScanning){
			isScanning = true;
			isFinish	= false;
			scanAllFileHandle();
		}
	}
	
	private void scanAllFileHandle(){
		// The lock is static, so scans started through different handlers run one after another.
		mLock.lock();
		try {
			deepEnumeratorChildFolder("/card0"); // 加入扫描的路径
			deepEnumeratorChildFolder("/card1");
		} finally {
			mLock.unlock();
			// Both flags are cleared when the walk ends, even by exception, so a later
			// beginScanAllFile can start again and a stop request does not carry over.
			isScanning = false;
			isFinish = false;
		}
		
	}
	
	/**
	 * 递归扫描每个文件夹下面的所有子文件夹但不包括隐藏的文件夹
	 * @param path
	 */
	private void deepEnumeratorChildFolder(String path){
		// The root "/" has no folder name to check, so it is listed directly.
		if(!path.equals("/")){
			String strFolderName = "";
			// For example "/card0/music" splits to ["", "card0", "music"], giving "music"; the
			// next branch takes the element before a trailing empty one.
			String[] paths = path.split("/");
			strFolderName = paths[paths.length-1];
			if(strFolderName.equals("")){
				strFolderName = paths[paths.length-2];
			}
			Log.d(TAG, "deepEnumeratorChildFolder fileName : "+strFolderName);

			
			// A folder named $RECYCLE.BIN returns here, so nothing under it is recorded.
			if(strFolderName.equals("$RECYCLE.BIN")||strFolderName.startsWith("\\.")){
				return;
			}
		}
		
		List<FileInfo> fileList = mFileManger.getFileListForPath(path, 0, -1, 
				FileListSortType.FileListSortTypeWithNone.getSortType(), false);
		FileInfo fileInfo = null;

		for(int j = 0 ;j < fileList.size();j++){
			fileInfo = fileList.get(j);
			
			// Checked before each entry; once set, the flag stays true, so every enclosing level
			// also breaks and the recursion unwinds.
			if(isFinish) {
				break;
			}
			
			if(!fileInfo.isFolder()){
				Log.d(TAG, "deepEnumeratorChildFolder "+fileInfo.getFileName());
				DLNAManager.getInstance().addRecordWithFileInfo(fileInfo);
			}else{
				// Dot-prefixed child folders are never descended into, although files with such
				// names are still recorded.
				if(!(fileInfo.getFileName()).startsWith(".")){
					deepEnumeratorChildFolder(fileInfo.getFilePath());
				}
			}
		}
	}
	public void stopScanAllFile(){
		// Only takes effect while a scan is active; otherwise the call is ignored.
		if(isScanning&&!isFinish){
			isFinish = true;
		}
	}
}
