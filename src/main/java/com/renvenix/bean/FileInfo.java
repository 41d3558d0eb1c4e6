/*
 * Holds the attributes of one file-system entry (name, path, modify time, size, folder flag,
 * attribute, card type, partition, thumbnail and read-only values) behind plain getters and
 * setters. setFileInfoValueForDBFileInfo fills the object from a DLNAFileDBInfo record, and always
 * marks the result as a non-folder.
 */
package com.renvenix.bean;

import com.renvenix.filesclassify.DLNAFileDBInfo;
import com.renvenix.utils.UtilTools;

public class FileInfo {

	/** 读写属性 */
	public int readonly=0;

	/** 文件的名字 */
	private String fileName;

	/** 文件最后一次修改的时间 */
	private long   fileMotifyTime;

	/** 文件路径 */
	private String filePath;

	/** 指示是文件夹还是文件 */
	private boolean isFolder;

	/** 文件大小 */
	private long fileSize;

	/** 文件属性 */
	private int fileAtrr;

	/** 存储卡类型 */
	private int cardTYpe;

	/** 分区 */
	private String partFormat;
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileMotifyTime() {
		return fileMotifyTime;
	}

	public void setFileMotifyTime(long fileMotifyTime) {
		this.fileMotifyTime = fileMotifyTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileAtrr() {
		return fileAtrr;
	}

	public void setFileAtrr(int fileAtrr) {
		this.fileAtrr = fileAtrr;
	}

	public int getCardTYpe() {
		return cardTYpe;
	}

	public void setCardTYpe(int cardTYpe) {
		this.cardTYpe = cardTYpe;
	}

	public String getPartFormat() {
		return partFormat;
	}

	public void setPartFormat(String partFormat) {
		this.partFormat = partFormat;
	}

	public int getHasThumb() {
		return hasThumb;
	}

	public void setHasThumb(int hasThumb) {
		this.hasThumb = hasThumb;
	}

	/**
	 * Declared after its accessors; an int field, so it reads 0 until setHasThumb is called.
	 */
	private int hasThumb;

	
	public int getReadonly() {
		return readonly;
	}

	public void setReadonly(int readonly) {
		this.readonly = readonly;
	}

	/**
	 * Copies only name, path, size and time; attribute, card type, partition, thumbnail and
	 * read-only keep whatever values they already had.
	 */
	public void setFileInfoValueForDBFileInfo(DLNAFileDBInfo dbInfo){
		
		fileName = dbInfo.fileName;
		filePath = dbInfo.filePath;
		isFolder = false;
		fileSize = dbInfo.fileSize;
		// The record's time is converted through UtilTools.getPaserTime instead of being copied
		// directly.
		fileMotifyTime = UtilTools.getPaserTime(dbInfo.fileTime);
	
	}
}
