/*
 * Defines the file actions a view supports: create a folder, change the sort order, rename, select
 * or unselect all, copy and delete.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 点击事件统一接口
 */
public interface IEditAction {
    /**
     * 创建文件夹
     * @param folderPath
     */
    public void creatFolder(String folderPath);

    /**
     * 改变排序方式
     */
    public void changeSortMode();

    /**
     * 重命名操作
     * @param targetFileNode
     * @param newName
     */
    public void renameFile(FileNode targetFileNode, String newName);

    /**
     * 选中文件不选中文件
     */
    public void selectOrUnSelectAll(boolean isSelectAll);

    /**
     * 复制文件
     */
    public void copyFile();

    /**
     * Like copyFile, it takes no target, so the implementer works out which nodes to act on.
     */
    public void deleteFile();
}
