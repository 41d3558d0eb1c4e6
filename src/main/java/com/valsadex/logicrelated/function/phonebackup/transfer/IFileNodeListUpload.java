package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.LinkedList;

/**
 * @Description (多个信息体，按照顺序上传)
 */
public interface IFileNodeListUpload {
    /**
     * 备份上传信息已经预处理ok,可以直接开始上传文件了(是否已创建相册)
     */
    void backupUploadBegin(boolean isExist, FileNode fileNode);
    
    /**
     * 此刻上传进度（已完成项数，总共项数，总进度，单项进度，上传单项）
     */
    void updataBackupProcess(int processItemCount , int totalItemCount ,int allProcess , int currentProcess,FileNode currentItem);
    
    /**
     * 容量不足
     */
    void disketteCapacity();

    /**
     * 备份完成
     */
    void albumBackupFinish(int successfulNum ,int failedNum,boolean isCancel,LinkedList<CopyTaskInfoBean> errorTasks);
}
