/*
 * Runs file-list commands against a storage device through UStorageDeviceCommandAPI, then updates
 * the shared FileNodeArrayManager and reports to the delegate. Reporting methods pass an operation
 * code: 0 for create folder, 1 rename, 2 delete, 3 existence check, 4 copy. Success goes to
 * operationSuccful, and failure goes to operationError with the device error code. Public methods
 * build device paths from mCurFolderPath or a node's device path, then hand them to private
 * helpers that call the device API. Created or renamed nodes get a URL on the loopback HTTP
 * server, built from the port and the URL-encoded device path.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.httpserver.HttpserverInstanse;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.List;

public class StroageFileListWebDavCommandHandle  extends FileListWebDavCommandHandle{

    public StroageFileListWebDavCommandHandle(String curFolderPath, FileNodeArrayManager mFileNodeArrayManager, IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate) {
        super(curFolderPath, mFileNodeArrayManager, iFileListWebDavCommandDelegate);
    }

    @Override
    public void creatFolder(String folderName) {
        LogWD.writeMsg(this, 2, "creatFolder folderName: " + folderName);
        // The name is joined with File.separator, so "/usb" and "docs" give "/usb/docs" where the
        // separator is '/'.
        String folderPath = mCurFolderPath + File.separator + folderName;
        LogWD.writeMsg(this, 2, "creatFolder folderPath: " + folderPath);
        createFolderCommand( folderPath, folderName);
    }



    @Override
    public void renameFileName(FileNode fileNode, String newName) {
        LogWD.writeMsg(this, 2, "renameFileName newName: " + newName);
        String fileDevPath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 2, "renameFileCommand fileDevPath: " + fileDevPath);
        // The parent folder is everything before the last '/', so "/usb/a.txt" gives "/usb". The
        // device path must contain '/'; otherwise lastIndexOf returns -1 and substring throws.
        String currentFolder = fileDevPath.substring(0, fileDevPath.lastIndexOf('/'));
        LogWD.writeMsg(this, 2, "renameFileCommand currentFolder: " + currentFolder);
        String newPath = currentFolder + File.separator + newName;
        LogWD.writeMsg(this, 2, "renameFileCommand newPath: " + newPath);
        renameFileCommand(fileNode, newPath, newName);
    }

    @Override
    public void deleteFile() {
        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "deleteFile fileNodes.size: " + fileNodes.size());
        // Nodes are deleted in selection order, and the loop stops at the first nonzero error
        // code. Nodes already deleted stay removed, later ones stay untouched, and success is not
        // reported. An empty selection reports success at once.
        for(FileNode fileNode:fileNodes){
            int errorCode = deleteFileAndFolderCommand(fileNode);
            if (errorCode != 0) {
                iFileListWebDavCommandDelegate.operationError(2, errorCode);
                return;
            }
            // A node is removed from the manager only after the device confirmed its deletion with
            // 0.
            mFileNodeArrayManager.removeFileNode(fileNode);
        }
        iFileListWebDavCommandDelegate.operationSuccful(2);
    }

    @Override
    public void isExistFile(FileNode fileNode) {
        String fileDevPath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 2, "isExistFile: " + fileDevPath);
        boolean isBool = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(fileDevPath);
        if(isBool){
            iFileListWebDavCommandDelegate.operationSuccful(3);
        }else{
            // A missing path is reported as error code -2 for operation 3.
            iFileListWebDavCommandDelegate.operationError(3, -2);
        }
    }

    @Override
    public void copyFileList() {

        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: " + fileNodes.size());
        // Copying only hands the selected nodes to CopyPasteInstance; nothing is sent to the
        // device.
        CopyPasteInstance.getInstance().setCopyListData(fileNodes);
        iFileListWebDavCommandDelegate.operationSuccful(4);
    }

    @Override
    public void cutFileList() {
        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: " + fileNodes.size());
    }

    @Override
    public void pastFileList() {

    }


    private void createFolderCommand( String folderPath, String folderName) {
        int errorCode = UStorageDeviceCommandAPI.getInstance().createFile(folderPath, true, 0L);
        // The folder info is read and a node added only when the device returns 0, so a failed
        // create leaves the list unchanged.
        if (errorCode == 0) {
            FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(folderPath);
            addFileNode2FileArrayManager(folderPath, folderName, fileInfo.getFileSize(), fileInfo.getFileMotifyTime());
            iFileListWebDavCommandDelegate.operationSuccful(0);
        } else {
            iFileListWebDavCommandDelegate.operationError(0, errorCode);
        }
    }

    private void addFileNode2FileArrayManager(String folderPath, String folderName, long fileSize, long fileMotifyTime) {
        FileNode fileNode = new FileNode();
        String path = UtilTools.getURLCodeInfoFromUTF8(folderPath);
        fileNode.setmFilePath("http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + path);
        fileNode.setmFileDevPath(folderPath);

        // 5 marks the node as a folder
        fileNode.setmFileTypeMarked(5);
        fileNode.setmFileName(folderName);
        // The size is stored twice: formatted for display, and as the raw decimal string.
        String size = UtilTools.FormetFileSize("" + fileSize);
        fileNode.setmFileSize(size);
        fileNode.setmFileSizeLong("" + fileSize );
        String time = UtilTools.getTimeFromLong(fileMotifyTime);
        fileNode.setmFileTime(time);
        fileNode.setmFileIsSelected(false);
        // The node is marked as not local and not selected.
        fileNode.setLocal(false);
        mFileNodeArrayManager.addFileNode(fileNode, false);
    }

    private void renameFileCommand( FileNode fileNode, String newPath, String newName) {
        String oldpath = fileNode.getmFileDevPath();
        int errorCode = UStorageDeviceCommandAPI.getInstance().renameFile(oldpath, newPath);
        // The node is changed in place only on success, so after a failed rename its paths and
        // name keep their old values.
        if (errorCode == 0) {
            fileNode.setmFileDevPath(newPath);
            String path = UtilTools.getURLCodeInfoFromUTF8(newPath);
            fileNode.setmFilePath("http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + path);
            fileNode.setmFileName(newName);

            iFileListWebDavCommandDelegate.operationSuccful(1);
        } else {
            iFileListWebDavCommandDelegate.operationError(1, errorCode);
        }
    }

    private int deleteFileAndFolderCommand( FileNode fileNode) {
        String fileDevPath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 2, "deleteFile fileDevPath: " + fileDevPath);
        // The boolean passed is true exactly when the node is not a file.
        int errorCode = UStorageDeviceCommandAPI.getInstance().deleteFile(fileDevPath, !fileNode.isFile());
        LogWD.writeMsg(this, 2, "deleteFile errorCode: " + errorCode);
        return errorCode;
    }


}
