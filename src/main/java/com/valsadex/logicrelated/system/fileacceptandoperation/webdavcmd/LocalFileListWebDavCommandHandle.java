/*
 * Carries out the operations directly on the phone's file system with java.io.File, then mirrors
 * each change in the shared FileNodeArrayManager and reports through the delegate. Failures report
 * reason -1, except a missing file in isExistFile, which gives -2. Create adds a new node, rename
 * refreshes the given node in place, and delete removes each selected node once its file is gone.
 * Copy only hands the selected nodes to CopyPasteInstance.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import java.io.File;
import java.util.List;

/**
 * Phone file operations, straight on the file system; result codes as the device handles
 * (0 create, 1 rename, 2 delete, 3 exists, 4 copy).
 */
public class LocalFileListWebDavCommandHandle extends FileListWebDavCommandHandle {

    public LocalFileListWebDavCommandHandle(String curFolderPath, FileNodeArrayManager mFileNodeArrayManager, IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate) {
        super(curFolderPath, mFileNodeArrayManager, iFileListWebDavCommandDelegate);
    }

    /**
     * mkdir creates one level only, so an existing name or a missing parent makes it return false
     * and gives operationError(0, -1).
     */
    @Override
    public void creatFolder(String folderName) {
        // the root of the phone's files is the phone storage, as in LocalExploreFileListDataSourceHandler
        File folder = new File(mCurFolderPath == null || mCurFolderPath.isEmpty() ? AppPathInfo.app_sdcard : mCurFolderPath, folderName);
        LogWD.writeMsg(this, 2, "creatFolder folderPath: " + folder.getPath());
        if (folder.mkdir()) {
            FileNode fileNode = new FileNode();
            LocalConversionUtil.file2FileNode(folder, fileNode);
            mFileNodeArrayManager.addFileNode(fileNode, false);
            iFileListWebDavCommandDelegate.operationSuccful(0);
        } else {
            iFileListWebDavCommandDelegate.operationError(0, -1);
        }
    }

    /**
     * The new name is resolved inside the old file's parent. The exists check refuses any target
     * name already present, so nothing is replaced. On success the same FileNode object is
     * refreshed by file2FileNode, so the list keeps its node and shows the new name.
     */
    @Override
    public void renameFileName(FileNode fileNode, String newName) {
        File oldFile = new File(fileNode.getmFileDevPath());
        File newFile = new File(oldFile.getParentFile(), newName);
        LogWD.writeMsg(this, 2, "renameFileName " + oldFile.getPath() + " -> " + newFile.getPath());
        if (!newFile.exists() && oldFile.renameTo(newFile)) {
            LocalConversionUtil.file2FileNode(newFile, fileNode);
            iFileListWebDavCommandDelegate.operationSuccful(1);
        } else {
            iFileListWebDavCommandDelegate.operationError(1, -1);
        }
    }

    /**
     * Stops at the first node that cannot be deleted. Nodes before it are already gone from disk
     * and from the manager, and later ones are untouched. An empty selection reports success.
     */
    @Override
    public void deleteFile() {
        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "deleteFile fileNodes.size: " + fileNodes.size());
        for (FileNode fileNode : fileNodes) {
            if (!deleteFileAndFolder(new File(fileNode.getmFileDevPath()))) {
                iFileListWebDavCommandDelegate.operationError(2, -1);
                return;
            }
            // The node leaves the list only after its file is gone, so a failed delete keeps the
            // file visible.
            mFileNodeArrayManager.removeFileNode(fileNode);
        }
        iFileListWebDavCommandDelegate.operationSuccful(2);
    }

    /**
     * Reason -2 separates a missing file from the generic -1 used elsewhere.
     */
    @Override
    public void isExistFile(FileNode fileNode) {
        if (new File(fileNode.getmFileDevPath()).exists()) {
            iFileListWebDavCommandDelegate.operationSuccful(3);
        } else {
            iFileListWebDavCommandDelegate.operationError(3, -2);
        }
    }

    /**
     * Only records the selection for a later paste, and nothing is written to disk. Success is
     * reported even for an empty selection.
     */
    @Override
    public void copyFileList() {
        CopyPasteInstance.getInstance().setCopyListData(mFileNodeArrayManager.getAllSelectedFileNode());
        iFileListWebDavCommandDelegate.operationSuccful(4);
    }

    @Override
    public void cutFileList() {
        LogWD.writeMsg(this, 2, "cutFileList fileNodes.size: " + mFileNodeArrayManager.getAllSelectedFileNode().size());
    }

    @Override
    public void pastFileList() {

    }

    /**
     * Depth-first: children go before their folder, because a folder can only be deleted once
     * empty. listFiles gives null for a plain file, which ends the recursion; folder A holding
     * a.txt deletes a.txt, then A.
     */
    private boolean deleteFileAndFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteFileAndFolder(child)) {
                    return false;
                }
            }
        }
        // A file whose delete() failed but which no longer exists still counts as deleted.
        return file.delete() || !file.exists();
    }
}
