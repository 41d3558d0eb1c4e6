/*
 * Abstract base for the file operations on one folder: it holds the current folder path, the
 * shared FileNodeArrayManager and the result delegate, and subclasses implement the abstract
 * operations. Callers go through the try* wrappers, which forward to the matching abstract method;
 * tryCreatFolder logs first. Each outcome reaches the caller only through the delegate's
 * operationSuccful or operationError, with the operation code. Select-all is handled here for
 * every subclass.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * Describe: 文件操作 (新建, 重命名, 删除, 是否存在, 复制) in the folder mCurFolderPath; each device kind
 * writes the commands, the results go to the delegate.
 */
public abstract class FileListWebDavCommandHandle {
	/*当前操作所在的文件夹*/
	protected String mCurFolderPath;
	/**
	 * Node list shared with the list screen; subclasses read the selection from it and add or
	 * remove nodes in it, so the screen and the operations see the same nodes.
	 */
	protected FileNodeArrayManager mFileNodeArrayManager;
	protected IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate;

	/**
	 * Stores the three references as given; the folder path can be replaced later through
	 * setmCurFolderPath.
	 */
	public FileListWebDavCommandHandle(String curFolderPath, FileNodeArrayManager mFileNodeArrayManager, IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate) {
		this.mCurFolderPath = curFolderPath;
		this.mFileNodeArrayManager = mFileNodeArrayManager;
		this.iFileListWebDavCommandDelegate = iFileListWebDavCommandDelegate;
	}

	public abstract void creatFolder(String folderName);

	public abstract void renameFileName(FileNode fileNode, String newName);

	/**删除当前选中的节点*/
	public abstract void deleteFile();

	public abstract void isExistFile(FileNode fileNode);

	public abstract void copyFileList();

	public abstract void cutFileList();

	public abstract void pastFileList();

	public void tryCreatFolder(String folderName) {
		LogWD.writeMsg(this, 2, "tryCreatFolder() " + folderName + " in " + mCurFolderPath);
		creatFolder(folderName);
	}

	public void tryRenameFileName(FileNode fileNode, String newName) {
		renameFileName(fileNode, newName);
	}

	public void tryDeleteFile() {
		deleteFile();
	}

	public void tryExistFile(FileNode fileNode) {
		isExistFile(fileNode);
	}

	public void tryCopyFileList() {
		copyFileList();
	}

	/**全选或者全不选, reported as operation -1*/
	public void trySelectOrUnselectAll(boolean isSelectAll) {
		// Selection changes only in the manager, and success with code -1 is reported without any
		// failure path.
		mFileNodeArrayManager.selectOrUnselectAll(isSelectAll);
		iFileListWebDavCommandDelegate.operationSuccful(-1);
	}

	public String getmCurFolderPath() {
		return mCurFolderPath;
	}

	/**
	 * Later operations resolve against the new folder, since subclasses read mCurFolderPath at
	 * call time.
	 */
	public void setmCurFolderPath(String mCurFolderPath) {
		this.mCurFolderPath = mCurFolderPath;
	}
}
