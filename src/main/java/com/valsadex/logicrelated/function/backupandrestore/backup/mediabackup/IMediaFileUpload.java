/*
 * Callback contract for media backup: per-file progress with sizes and percentages, a final
 * success and failure count with the failed copy tasks, and a storage-capacity signal.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.LinkedList;

public interface IMediaFileUpload {

	void updataMediaBackupProcess(int backupSize, int totalSize, int allProcess, int curProcess, FileNode fileNode, int copyTaskNumber);

	void mediaBackupFinish(int backupType, int sicessNum, int failNum, LinkedList<CopyTaskInfoBean> errorTask);

	void disketteCapacity();
}
