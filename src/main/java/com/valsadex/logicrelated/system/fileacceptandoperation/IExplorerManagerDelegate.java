/*
 * Callbacks through which file listing and file operations report results: the list on success, or
 * an integer failure reason, with each operation named by an integer type.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * Describe: 文件浏览及操作结果回调
 */
public interface IExplorerManagerDelegate {
	void acceptFileListDataSuccful(List<FileNode> fileList);

	void acceptFileListDataError(int failReason);

	void operationSuccful(int operationTpye);

	void operationError(int operationTpye, int failReason);

}
