/*
 * Holds the settings of one batch paste: the clipboard file nodes, copy and delete-origin flags,
 * origin and destination paths, and the area code of each side. getCopyTaskType turns the two area
 * codes and the delete-origin flag into a numeric task type. It reads those fields at the moment
 * of the call, so set them before calling it. The other members only store and return values.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class BatchTransferTaskObject {
	/* 粘贴板缓存数据 */
	private List<FileNode> clipBoardArray = new ArrayList<FileNode>();
	/* 是否为复制操作 */
	private boolean isCopyFile = false;
	/* 是否删除源文件 */
	private boolean isDelOrigin = false;
	/* 数据源来自哪个区域 */
	private int originSource = 0;
	/* 目标地址类型 */
	private int destiSource = 0;

	/* 要操作的数据的来自路径 */
	private String originPath;
	/* 要操作数据要去的目标路径 */
	private String destiPath;

	/**
	 * Area codes for originSource and destiSource. The default 0 matches neither constant.
	 */
	public final static int BATCH_DATA_SOURCE_FROM_LOCAL = 1;// 本地
	public final static int BATCH_DATA_SOURCE_FROM_DEVICE = 2;// 设备

	/**
	 * 功能描述： 根据复制源位置和目标地点确定复制任务的类型
	 */
	public int getCopyTaskType()  {
		
		LogWD.writeMsg(this, 256, "getCopyTaskType()");

		// Keeping the origin gives an odd code and deleting it gives the next even one. For
		// example, origin 1, destination 2 and isDelOrigin true give 2, and false gives 1. A
		// destination matching neither constant leaves the result at 0.
		int nTaskType = 0;
		if (originSource == BATCH_DATA_SOURCE_FROM_LOCAL) {
			if (destiSource == BATCH_DATA_SOURCE_FROM_LOCAL) {
				if (isDelOrigin) {
					nTaskType = 8;
				} else {
					nTaskType = 7;
				}
			} else if (destiSource == BATCH_DATA_SOURCE_FROM_DEVICE) {
				if (isDelOrigin) {
					nTaskType = 2;
				} else {
					nTaskType = 1;
				}
			}
		} else {
			// Any origin other than 1 lands here, not only 2, and gives 3 to 6.
			if (destiSource == BATCH_DATA_SOURCE_FROM_LOCAL) {
				if (isDelOrigin) {
					nTaskType = 4;
				} else {
					nTaskType = 3;
				}
			} else if (destiSource == BATCH_DATA_SOURCE_FROM_DEVICE) {
				if (isDelOrigin) {
					nTaskType = 6;
				} else {
					nTaskType = 5;
				}
			}
		}
		return nTaskType;
	}

	public List<FileNode> getClipBoardArray() {
		return clipBoardArray;
	}

	public void setClipBoardArray(List<FileNode> clipBoardArray) {
		// This appends instead of replacing, so two calls add up both lists. A null argument makes
		// addAll throw NullPointerException.
		this.clipBoardArray.addAll(clipBoardArray);
	}

	public String getDestiPath() {
		return destiPath;
	}

	public void setDestiPath(String destiPath) {
		this.destiPath = destiPath;
	}

	public String getOriginPath() {
		return originPath;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	/**
	 * getCopyTaskType does not read this flag; only isDelOrigin changes the task type.
	 */
	public boolean isCopyFile() {
		return isCopyFile;
	}

	public void setCopyFile(boolean isCopyFile) {
		this.isCopyFile = isCopyFile;
	}

	public boolean isDelOrigin() {
		return isDelOrigin;
	}

	public void setDelOrigin(boolean isDelOrigin) {
		this.isDelOrigin = isDelOrigin;
	}

	public int getOriginSource() {
		return originSource;
	}

	public void setOriginSource(int originSource) {
		this.originSource = originSource;
	}

	public int getDestiSource() {
		return destiSource;
	}

	public void setDestiSource(int destiSource) {
		this.destiSource = destiSource;
	}

}
