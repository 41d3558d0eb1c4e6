/*
 * Holds one progress snapshot of a backup or restore: overall progress, the done and total
 * amounts, the progress of the current file, the node being handled and the current type. Each
 * field is set on its own with no checks between them. A reader therefore cannot rely on
 * backupSize staying within totalSize or on the values matching each other.
 */
package com.valsadex.logicrelated.function.backupandrestore;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 备份或恢复的进度数据
 */

public class BackupOrRestoreProcess {

	/**
	 * 全部数据量备份进度
	 */
	private int backupSize;
	/**
	 * 全部数据总量 或 当前备份类型数据总量
	 */
	private int totalSize;
	/**
	 * 所有的备份进度
	 */
	private int allBackupProcess;
	/**
	 * 单个文件的进度
	 */
	private int singleFileFrocess;
	/**
	 * 正在备份的节点
	 */
	private FileNode fileNode;
	/**
	 * 当前备份类型
	 */
	private int backupType;
	
	public int getBackupSize() {
		return backupSize;
	}
	public void setBackupSize(int backupSize) {
		this.backupSize = backupSize;
	}
	public int getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	public int getAllBackupProcess() {
		return allBackupProcess;
	}
	public void setAllBackupProcess(int allBackupProcess) {
		this.allBackupProcess = allBackupProcess;
	}
	public int getSingleFileFrocess() {
		return singleFileFrocess;
	}
	public void setSingleFileFrocess(int singleFileFrocess) {
		this.singleFileFrocess = singleFileFrocess;
	}
	public FileNode getFileNode() {
		return fileNode;
	}
	public void setFileNode(FileNode fileNode) {
		this.fileNode = fileNode;
	}
	public int getBackupType() {
		return backupType;
	}
	public void setBackupType(int backupType) {
		this.backupType = backupType;
	}

}
