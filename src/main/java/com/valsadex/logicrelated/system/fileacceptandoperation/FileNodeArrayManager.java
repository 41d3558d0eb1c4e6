/*
 * Keeps the file browser's list of FileNode entries, three lists of the photo, video and audio
 * nodes used for DLNA, and a grouping of the main list by time tag. Every method that reads or
 * changes these lists holds one static ReentrantLock, which is shared by all instances.
 * removeFileNode takes the lock and then calls removeFileNode2Dlna, which takes it again; this
 * works only because the lock is reentrant. selectHeadIdDay groups the main list in its current
 * order, so it belongs after the list is filled and sorted. getAllPhotoAlbum is separate from
 * these lists: it builds albums from the device's image media store.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Describe: 文件节点列表管理
 */
public class FileNodeArrayManager {
	/**file list*/
	protected LinkedList<FileNode> mFileList = new LinkedList<FileNode>();
	/**照片列表，用以dlna*/
	protected List<FileNode> mPhotoFileList = new ArrayList<FileNode>();
	/**视频访问，用以dlna*/
	protected List<FileNode> mVideoFileList = new ArrayList<FileNode>();
	/**音频访问，用以dlna*/
	protected List<FileNode> mAudioFileList = new ArrayList<FileNode>();
	/**分组拼接列表*/
	protected LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays = new LinkedHashMap<String, LinkedList<FileNode>>();
	/**多线程锁*/
	private static Lock reentantLock = new ReentrantLock();
	
	/**为列表添加一个元素*/
	public void addFileNode(FileNode fnode,boolean isClearBefore){
		try {
			reentantLock.lock();
			if (isClearBefore) {
				LogWD.writeMsg(this, 2, "清掉数据");
				mFileList.clear();
			}
			LogWD.writeMsg(this, 2, "添加 "+fnode.getmFileName());
			// A single add goes to the head, so nodes added one at a time end up in reverse order
			// of arrival, while addFileNodeList appends at the tail.
			mFileList.addFirst(fnode);
		} finally{
			reentantLock.unlock();
		}
	}
	
	/**从列表删除一个元素*/
	public void removeFileNode(FileNode fnode){
		try {
			reentantLock.lock();
			LogWD.writeMsg(this, 2, "移除 "+fnode.getmFileName());
			this.mFileList.remove(fnode);
			// Also takes the node out of its typed DLNA list, using the same type mark rules as
			// the add methods.
			removeFileNode2Dlna(fnode);
		} finally{
			reentantLock.unlock();
		}
	}
	
	/**删除所有*/
	public void clearFileNodeList(){
		try {
			reentantLock.lock();
			LogWD.writeMsg(this, 2, "移除所有 ");
			// Clears only the main list; the DLNA lists and the time-tag groups keep their
			// contents.
			this.mFileList.clear();
		} finally{
			reentantLock.unlock();
		}
	}
	
	/**为列表添加一组元素*/
	public void addFileNodeList(List<FileNode> fileNodes,boolean isClearBefore){
		try {
			reentantLock.lock();
			if (isClearBefore) {
				LogWD.writeMsg(this, 2, "清掉数据");
				mFileList.clear();
			}
			LogWD.writeMsg(this, 2, "添加 fileNodes.size() "+fileNodes.size());
			mFileList.addAll(fileNodes);
		} finally{
			reentantLock.unlock();
		}
	}
	
	/**为列表添加一份元素*/
	public void addDlnaListAll(List<FileNode> fileNodes){
		try {
			reentantLock.lock();
			LogWD.writeMsg(this, 2, "添加到dlna all ");
			for (FileNode fnode : fileNodes) {
				// Marks other than 1, 2, 3 and 6 are logged but not stored, and nothing checks for
				// duplicates, so a node passed twice is listed twice.
				int typeMarked=fnode.getmFileTypeMarked();
				// 1、6 为图片，2 为视频，3 为音频
				if (typeMarked == 1 || typeMarked == 6) {
					mPhotoFileList.add(fnode);
				}else if(typeMarked == 2){
					mVideoFileList.add(fnode);
				}else if(typeMarked == 3){
					mAudioFileList.add(fnode);
				}
				LogWD.writeMsg(this, 2, "添加到dlna typeMarked： "+typeMarked);
			}
		} finally{
			reentantLock.unlock();
		}
	}
	
	/**为列表添加一个元素*/
	public void addDlnaList(FileNode fileNode){
		try {
			reentantLock.lock();
			int typeMarked=fileNode.getmFileTypeMarked();
			if (typeMarked == 1 || typeMarked == 6) {
				mPhotoFileList.add(fileNode);
			}else if(typeMarked == 2){
				mVideoFileList.add(fileNode);
			}else if(typeMarked == 3){
				mAudioFileList.add(fileNode);
			}
			LogWD.writeMsg(this, 2, "添加到dlna typeMarked： "+typeMarked);
		} finally{
			reentantLock.unlock();
		}
	}
	
	/**从列表:"需要通信播放"删除一个元素*/
	public void removeFileNode2Dlna(FileNode fileNode){
		try {
			reentantLock.lock();
			int typeMarked=fileNode.getmFileTypeMarked();
			// Uses the current type mark, so a node whose mark changed after it was added is
			// looked for in the wrong list; remove drops only the first equal element.
			if (typeMarked == 1 || typeMarked == 6) {
				mPhotoFileList.remove(fileNode);
			}else if(typeMarked == 2){
				mVideoFileList.remove(fileNode);
			}else if(typeMarked == 3){
				mAudioFileList.remove(fileNode);
			}
			LogWD.writeMsg(this, 2, "从dlna列表移除 typeMarked： "+typeMarked);
		} finally{
			reentantLock.unlock();
		}
	}
		
	/**全选或者全不选*/
	public void selectOrUnselectAll(boolean isSelectAll){
		try {
			reentantLock.lock();
			// Changes the selection flag on the shared node objects themselves, so any other list
			// holding the same nodes sees the change.
			for (FileNode fileNode : mFileList) {
               fileNode.setmFileIsSelected(isSelectAll);
			}
		} finally{
			reentantLock.unlock();
		}
	}
	
	/**得到当前选择的节点*/
	public List<FileNode> getAllSelectedFileNode(){
		// A new list, filled under the lock, so callers can iterate it without holding the lock,
		// though the nodes in it are shared.
		List<FileNode> fileNodeArray=new ArrayList<FileNode>();
		try {
			reentantLock.lock();
			for (FileNode fNode : mFileList) {
				boolean isSelected=fNode.ismFileIsSelected();
				if (isSelected) {
					fileNodeArray.add(fNode);
				}
			}
		} finally{
			reentantLock.unlock();
		}
		return fileNodeArray;
	}
	
	/**为列表添加按日期分组的HeadId*/
	public void selectHeadIdDay(){
		// Unlock is in a finally block, so an exception in the loop still releases the lock.
		reentantLock.lock();
		try {
		timeTagArrays.clear();
		HashMap<String, Integer> headerIdMap = new HashMap<String, Integer>();
		int mHeaderId = 0;
		// Example: tags A, A, B, A in list order give A head id 0 and B head id 1, with groups
		// A=[1st,2nd,4th] and B=[3rd]; ids follow first appearance.
		for (FileNode sortFile : mFileList) {
			// Both maps accept a null key, so nodes without a time tag form a group of their own.
			String day = sortFile.getTimtTag();
			if(!timeTagArrays.containsKey(day)){
				LinkedList<FileNode> sortFiles = new LinkedList<FileNode>();
				sortFiles.add(sortFile);
				timeTagArrays.put(day, sortFiles);
				sortFile.setHeadId(mHeaderId);
				headerIdMap.put(day, mHeaderId);
				mHeaderId++;
			}else{
				LinkedList<FileNode> sortFiles = timeTagArrays.get(day);
				sortFiles.addLast(sortFile);
				int sortFileHeadId = headerIdMap.get(day);
				sortFile.setHeadId(sortFileHeadId);
			}
		}
		} finally {
			reentantLock.unlock();
		}
	}
	
	
	/**找出所有图片所在相册*/
    public LinkedList<AlbumCamera> getAllPhotoAlbum(SpUtils spUtils) {
    	LinkedList<AlbumCamera> albums = new LinkedList<AlbumCamera>();
		LinkedList<String> albumNames = new LinkedList<String>();
		// 使用内容提供者查找手机中的图片文件
		ContentResolver contentResolver = WDApplication.getInstance().getContentResolver();
		// No projection or selection, so every column of every external image row is read.
		Cursor cursor = contentResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				null, null, null, null);
		if(cursor!=null){
			while (cursor.moveToNext()) {
				// 得到每一张照片的文件路径
				String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				
				//过滤相册
				File photoFile = new File(filePath);
				// Rows whose file is no longer on disk are skipped.
				if(photoFile.exists()){
					String albumPath = photoFile.getParentFile().getPath();
					// One album per parent folder; the first image found in a folder becomes its
					// cover path.
					if (!(albumNames.contains(albumPath))) {
						albumNames.add(albumPath);
						AlbumCamera album = new AlbumCamera();
						album.setmAlbumName(photoFile.getParentFile().getName());
						// 存储相册文件夹的路径
						album.setmAlbumPath(photoFile.getParentFile().getPath());
						// 存储相册中一张图片的路径
						album.setmFilePath(filePath);
						// 若当前文件夹是系统相机拍摄出来的文件夹，默认选择，并添加到集合的首位
						if (filePath.contains(AppPathInfo.app_sdcard+"/DCIM/Camera")) {
							spUtils.putBoolean(album.getmAlbumPath(), true);
							album.setmIsSelect(true);
						    albums.addFirst(album);
						}else{
							album.setmIsSelect(false);
							albums.addLast(album);
						}
					}
				}
			}
			// Closed only after the loop; a null cursor returns an empty list.
			cursor.close();
		}
		return albums;
	}
       	
	public List<FileNode> getmFileList() {
		// Returns the internal list itself, not a copy.
		return mFileList;
	}
	public void setmFileList(List<FileNode> mFileList) {
		// Copies the elements into the existing list, so references to the old list object stay
		// valid.
		this.mFileList.clear();
		this.mFileList.addAll(mFileList);
	}
	public LinkedHashMap<String, LinkedList<FileNode>> getTimeTagArrays() {
		return timeTagArrays;
	}

	public void setTimeTagArrays(LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays) {
		// Replaces the map object; the next selectHeadIdDay clears and refills the map passed in
		// here.
		this.timeTagArrays = timeTagArrays;
	}
}
