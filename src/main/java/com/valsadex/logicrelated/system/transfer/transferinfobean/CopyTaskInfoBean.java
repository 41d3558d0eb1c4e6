/*
 * Plain data holder for one transfer task record: fields are filled by setters and read back by
 * getters, with no checks or logic. Codes and strings are stored exactly as given.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * One transfer task. taskType: 1/2 upload (copy/move), 3/4 download, 5/6 device to device, 7/8
 * phone to phone. status: 1 waiting, 3 copying, 4 failed, 5 done. The source is
 * fileFolder/fileName, the target saveFolder/saveName.
 */
public class CopyTaskInfoBean {
	/*数据库记录id*/
	private int id;
	/**
	 * No setter is shown, so this value is set only within the class.
	 */
	private int taskID;
	private int userID;
	private String devSn;
	/**
	 * The int default 0 matches none of the listed codes 1 to 8, so a new bean has no valid type
	 * until setTaskType.
	 */
	private int taskType;
	private int operateType;
	private String fileFolder;
	private String fileName;
	private String saveFolder;
	private String saveName;
	/*字节数*/
	private String fileSize;
	/**
	 * Stored as a string; its format is set by whoever fills the bean.
	 */
	private String createTime;
	private int fileTypeMarked;
	/**
	 * The getter is isFolder and the setter setFolder, the JavaBean naming for a boolean.
	 */
	private boolean isFolder;
	/**
	 * Default 0 matches none of the states 1, 3, 4 and 5, so the status must be set before the
	 * task is shown or saved.
	 */
	private int status;
	private int progerss;
	private int errorCode;
	/*1: 覆盖同名文件*/
	private int replaceType;
	/**
	 * The setter keeps the given reference, so later changes to that FileNode are seen through
	 * this bean.
	 */
	private FileNode fileNode;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTaskID() {
		return taskID;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public String getDevSn() {
		return devSn;
	}
	public void setDevSn(String devSn) {
		this.devSn = devSn;
	}
	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public int getOperateType() {
		return operateType;
	}
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
	public String getFileFolder() {
		return fileFolder;
	}
	public void setFileFolder(String fileFolder) {
		this.fileFolder = fileFolder;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getSaveFolder() {
		return saveFolder;
	}
	public void setSaveFolder(String saveFolder) {
		this.saveFolder = saveFolder;
	}
	public String getSaveName() {
		return saveName;
	}
	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getFileTypeMarked() {
		return fileTypeMarked;
	}
	public void setFileTypeMarked(int fileTypeMarked) {
		this.fileTypeMarked = fileTypeMarked;
	}
	public boolean isFolder() {
		return isFolder;
	}
	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getProgerss() {
		return progerss;
	}
	public void setProgerss(int progerss) {
		this.progerss = progerss;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public int getReplaceType() {
		return replaceType;
	}
	public void setReplaceType(int replaceType) {
		this.replaceType = replaceType;
	}
	public FileNode getFileNode() {
		return fileNode;
	}
	public void setFileNode(FileNode fileNode) {
		this.fileNode = fileNode;
	}
}
