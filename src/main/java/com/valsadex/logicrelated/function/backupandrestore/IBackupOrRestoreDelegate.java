package com.valsadex.logicrelated.function.backupandrestore;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.LinkedList;

/**
 * 备份恢复功能操作代理函数
 *
 */
public interface IBackupOrRestoreDelegate {

	/**
	 * Type codes run 0 to 4 for real categories; BACKUP_TYPE_NONE is 5 and is not a category.
	 */
	public static final int BACKUP_TYPE_VIDEO         = 0;
	
	public static final int BACKUP_TYPE_AUDIO         = 1;
	
	public static final int BACKUP_TYPE_DOC           = 2;
	
	public static final int BACKUP_TYPE_ALBUM           = 3;
	
	public static final int BACKUP_TYPE_CONTACT       = 4;
	
	public static final int BACKUP_TYPE_NONE       = 5;
	
	/**
	 * 备份进度
	 * @param totalBackupProcess
	 * @param backupSize
	 * @param totalSize
	 * @param currentProcess
	 * @param backNode
	 * @param type 当前备份的类型
	 */
	public void updataBackupOrRestoreProcess(int totalBackupProcess, int backupSize,int totalSize, int currentProcess,FileNode backNode,int type);	
	
	/**
	 * 单个类型备份开始
	 * @param type  当前备份类型
	 */
	public void typeBackupOrRestoreBegin(int type);

	/**
	 * 单个类型备份结束  并将解析好的数据传到界面
	 * @param type  类型   当前备份类型
	 */
	public void typeBackupOrRestoreFinish(int type, LinkedList<CopyTaskInfoBean> cTaskInfoBeanList);

	/**
	 * 磁盘容量不足
	 */
	void disketteCapacity();
	
}
