/*
 * Pairs an album's FileNode with one child FileNode as a plain holder; both start null, and the
 * setters store whatever they are given, null included.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.bean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

public class DeviceAlbumBean{
	private FileNode mAlbumFileNode;
	private FileNode mChildFileNode;

	public FileNode getmAlbumFileNode() {
		return mAlbumFileNode;
	}

	public void setmAlbumFileNode(FileNode mAlbumFileNode) {
		this.mAlbumFileNode = mAlbumFileNode;
	}

	public FileNode getmChildFileNode() {
		return mChildFileNode;
	}

	public void setmChildFileNode(FileNode mChildFileNode) {
		this.mChildFileNode = mChildFileNode;
	}
}
