/*
 * Holds the state of one album's backup progress row: the album node, the counts of files to back
 * up and in total, the row's view, and two progress ints. It has no logic of its own. Each setter
 * stores its argument unchecked, so nothing here keeps backupSize at or below totalSize, or any
 * progress value inside a range.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.bean;

import android.view.View;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 手机相册备份上传时，备份进度的层叠布局的包装类
 */

public class BackupUploadProcessBean {
    private FileNode fileNode;//备份时相册的fileNode
    private int backupSize;//备份时相册中需备份的文件个数
    private int totalSize;//备份时相册中文件的总个数
    /**
     * Holding this reference keeps the view, and through it its context, reachable for as long as
     * the bean is.
     */
    private View itemView;//备份时进度布局的显示
    private int allBackupProcess;
    private int singleFileFrocess;//单文件的传输进度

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

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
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
}
