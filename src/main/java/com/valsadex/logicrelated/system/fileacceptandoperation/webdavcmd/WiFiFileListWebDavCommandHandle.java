/*
 * Sends WebDAV commands to the registered Wi-Fi device through the JNI communication singleton:
 * create folder (MKCOL), rename (MOVE), delete, and an existence check (PROPFIND). When replies
 * arrive asynchronously, it applies them to the shared file-node list. Each public operation
 * stores its pending arguments in fields, builds a URL-encoded device path and sends a task tagged
 * with a type ID. recallHandleSuccess and recallHandleError switch on that ID (2101 exists, 2114
 * delete, 2115 create, 2116 rename) to update nodes and report an operation code to the delegate.
 * Deletes run one at a time, and each success triggers the next request until the queue is empty.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DeleteFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFoloder;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MoveFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.List;

/**
 * Only one pending create, rename or delete is held in the fields below, so a callback applies to
 * whatever values were stored most recently.
 */
public class WiFiFileListWebDavCommandHandle extends FileListWebDavCommandHandle implements IRecallHandle {
    /**
     * Node being renamed; changeFileNodeData rewrites it in place once the 2116 reply succeeds.
     */
    private FileNode mFileNode;
    /**
     * New name kept until the rename reply, then used to rebuild the node's name, device path and
     * URL.
     */
    private String mRenameFileName;
    /**
     * Queue of nodes still to delete; element 0 is always the one whose request is in flight.
     */
    private List<FileNode> mDeleteFileNodes;
    /**
     * Folder name remembered so the node can be built only after the device confirms creation.
     */
    private String addFolderName;

    public WiFiFileListWebDavCommandHandle(String mCurFolderPath, FileNodeArrayManager mFileNodeArrayManager, IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate) {
        super(mCurFolderPath, mFileNodeArrayManager, iFileListWebDavCommandDelegate);
    }

    @Override
    public void creatFolder(String folderName) {
        addFolderName = folderName;
        LogWD.writeMsg(this, 2, "creatFolder folderName: " + folderName);
        // Example: mCurFolderPath "/data/Photos" and folderName "Trip" give "/data/Photos/Trip",
        // which is then URL-encoded before sending.
        String folderPath = mCurFolderPath + File.separator + folderName;
        LogWD.writeMsg(this, 2, "creatFolder folderPath: " + folderPath);
        folderPath = UtilTools.getURLCodeInfoFromUTF8(folderPath);
        LogWD.writeMsg(this, 2, "creatFolder folderPath: " + folderPath);
        createFolderCommand(folderPath);
    }

    @Override
    public void renameFileName(FileNode fileNode, String newName) {
        mFileNode = fileNode;
        mRenameFileName = newName;
        LogWD.writeMsg(this, 2, "renameFileName newName: " + newName);
        String oldPath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 2, "renameFileCommand fileDevPath: " + oldPath);
        // Parent folder is everything before the last '/', e.g. "/data/a/b.txt" gives "/data/a"; a
        // path with no '/' makes substring throw because lastIndexOf returns -1.
        String currentFolder = oldPath.substring(0, oldPath.lastIndexOf('/'));
        LogWD.writeMsg(this, 2, "renameFileCommand currentFolder: " + currentFolder);
        String newPath = currentFolder + File.separator + newName;
        LogWD.writeMsg(this, 2, "renameFileCommand newPath: " + newPath);

        // Encoding happens after the paths are assembled, so the separator and the raw name are
        // joined first and then escaped together.
        oldPath = UtilTools.getURLCodeInfoFromUTF8(oldPath);
        newPath = UtilTools.getURLCodeInfoFromUTF8(newPath);
        LogWD.writeMsg(this, 2, "oldPath: " + oldPath + "----newPath: " + newPath);
        renameFileCommand(oldPath, newPath, newName);
    }

    @Override
    public void deleteFile() {
        // Snapshot of the current selection; deleteFileArray consumes this list head-first across
        // callbacks.
        mDeleteFileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "deleteFile fileNodes.size: " + mDeleteFileNodes.size());
        deleteFileArray();
    }

    @Override
    public void isExistFile(FileNode fileNode) {
        String fileDevPath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 2, "isExistFile: " + fileDevPath);
        isExistCommand(fileDevPath);
    }

    @Override
    public void copyFileList() {
        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: " + fileNodes.size());

        CopyPasteInstance.getInstance().setCopyListData(fileNodes);
        // Copy never contacts the device: the selection goes to the clipboard singleton and code 4
        // is reported at once.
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

    //创建新的文件夹
    private void createFolderCommand(String folderPath) {
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        MkcolFoloder mkcolFoloder = new MkcolFoloder(folderPath, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
        // Type ID 2115 is what recallHandleSuccess/recallHandleError match to route the reply back
        // to folder creation.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2115, 1, mkcolFoloder);
    }

    //添加新的filenode到filenodebanager中
    private void addFileNode2FileArrayManager(){
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        FileNode fileNode = new FileNode();
        // Rebuilds the unencoded device path from the same two values creatFolder used, so the
        // node matches the folder that was created.
        String fileDevpath = mCurFolderPath + File.separator + addFolderName;
        fileNode.setmFileDevPath(fileDevpath);
        String path = UtilTools.getURLCodeInfoFromUTF8(fileDevpath);
        fileNode.setmFilePath("http://" + Constant.WIFI_DEVICE_IP + ":"+deviceInfoBean.getmDevicePort() + path);
        fileNode.setmFileTypeMarked(5);
        fileNode.setmFileName(addFolderName);
        // The device's own timestamp is not fetched, so the local clock at reply time stands in as
        // the node's time.
        String timeFromLong = UtilTools.getTimeFromLong(System.currentTimeMillis());
        fileNode.setmFileTime(timeFromLong);
        fileNode.setmFileIsSelected(false);
        fileNode.setLocal(false);
        mFileNodeArrayManager.addFileNode(fileNode, false);
    }

    //重命名发送命令
    private void renameFileCommand(String oldPath, String newPath, String newName){
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // A WebDAV MOVE from the old path to the save path renames the resource on the device.
        MoveFile moveFile = new MoveFile(oldPath, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());

        moveFile.setSavePath(newPath);
        // Type ID 2116 routes the reply to changeFileNodeData and the rename delegate code.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2116, 0, moveFile);
    }

    //更改数据源绑定值
    private void changeFileNodeData() {
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        String oldPath = mFileNode.getmFileDevPath();
        LogWD.writeMsg(this, 2, "renameFileCommand fileDevPath: " + oldPath);
        // Parent folder must be derived from the node's old device path before setmFileDevPath
        // overwrites it.
        String currentFolder = oldPath.substring(0, oldPath.lastIndexOf('/'));
        LogWD.writeMsg(this, 2, "renameFileCommand currentFolder: " + currentFolder);

        mFileNode.setmFileName(mRenameFileName);
        String fileDevPath = currentFolder + File.separator + mRenameFileName;
        LogWD.writeMsg(this, 2, "renameFileCommand fileDevPath: " + fileDevPath);
        mFileNode.setmFileDevPath(fileDevPath);

        // The URL is rebuilt the same way as for new folders, so the renamed node stays consistent
        // with nodes added by creation.
        String path = "http://" + Constant.WIFI_DEVICE_IP + ":" + deviceInfoBean.getmDevicePort() + UtilTools.getURLCodeInfoFromUTF8(fileDevPath);
        LogWD.writeMsg(this, 2, "renameFileCommand path: " + path);
        mFileNode.setmFilePath(path);
    }

    //删除下一个文件
    private void deleteFileArray () {
        // An empty queue, including a delete started with nothing selected, ends the chain and
        // reports delete success code 2.
        if (mDeleteFileNodes.size() > 0) {
            FileNode fileNode = mDeleteFileNodes.get(0);
            String filePath = fileNode.getmFileDevPath();
            LogWD.writeMsg(this, 2, "deleteFile filePath: " + filePath);
            String deletePath;
            // Path is trimmed to start at the first "/data/", e.g. "/mnt/x/data/a.jpg" becomes
            // "/data/a.jpg"; paths without it are sent unchanged.
            if (filePath.contains("/data/")) {
                int idx = filePath.indexOf("/data/");
                deletePath = filePath.substring(idx, filePath.length());
            } else {
                deletePath = filePath;
            }
            LogWD.writeMsg(this, 2, "deleteFile deletePath: " + deletePath);
            deletePath = UtilTools.getURLCodeInfoFromUTF8(deletePath);
            LogWD.writeMsg(this, 2, "deleteFile deletePath: " + deletePath);
            deleteFileAndFolderCommand(deletePath);
        } else {
            LogWD.writeMsg(this, 2, "deleteFile succful end");
            iFileListWebDavCommandDelegate.operationSuccful(2);
        }
    }

    //删除发送命令
    private void deleteFileAndFolderCommand(String deletePath) {
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        DeleteFile deleteFile = new DeleteFile(deletePath, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
        // Type ID 2114 routes the reply to deleteSuccfulhandler, which continues the chain.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2114, 1, deleteFile);
    }

    //删除成功后的处理
    private void deleteSuccfulhandler() {
        // The head of the queue is the node just deleted on the device, because only one delete is
        // sent at a time.
        FileNode fileNode = mDeleteFileNodes.get(0);
        mFileNodeArrayManager.removeFileNode(fileNode);
        // Removing the head before recursing lets deleteFileArray send the next node or, once the
        // queue is empty, report completion.
        mDeleteFileNodes.remove(fileNode);
        deleteFileArray();
    }

    //正在查询是否存在文件
    private void isExistCommand(String fileDevPath) {
        String urlCodeInfoFromUTF8 = UtilTools.getURLCodeInfoFromUTF8(fileDevPath);
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        PropFindFile FindFile = new PropFindFile(urlCodeInfoFromUTF8, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
        // Depth 0 asks about the resource itself, not its children, which is enough to learn
        // whether it exists.
        FindFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, FindFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Dispatch relies on the type ID set when the task was sent, since all commands share this
        // one callback object.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            case 2101:{
                // A successful PROPFIND means the path exists; code 3 is reported and no node
                // changes.
                iFileListWebDavCommandDelegate.operationSuccful(3);
            }
            break;

            case 2114:{
                LogWD.writeMsg(this, 2, "删除成功");
                // Continues the sequential delete loop rather than reporting success directly.
                deleteSuccfulhandler();
            }
            break;

            case 2115: {
                LogWD.writeMsg(this, 2, "创建文件夹成功");
                // The node is added before the delegate is told, so a listener refreshing on code
                // 0 sees the new folder.
                addFileNode2FileArrayManager();
                iFileListWebDavCommandDelegate.operationSuccful(0);
            }
            break;

            case 2116: {
                LogWD.writeMsg(this, 2, "重命名成功");
                // Node data is updated before code 1 is reported, for the same reason as folder
                // creation.
                changeFileNodeData();
                iFileListWebDavCommandDelegate.operationSuccful(1);
            }
            break;

            default:break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        // The long error code is narrowed to int for the delegate; values outside int range would
        // wrap.
        long errorCode = taskreceive.getErrorinfo().getErrCode();
        LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = " + errorTypeID + "---errorCode: " + errorCode);
        switch (errorTypeID) {

            case 2101:{
                iFileListWebDavCommandDelegate.operationError(3, (int) errorCode);
            }
            break;

            case 2114:{
                LogWD.writeMsg(this, 2, "删除失败");
                // A failed delete ends the chain: nodes already deleted stay removed, and the
                // failed node plus the rest remain in mDeleteFileNodes.
                iFileListWebDavCommandDelegate.operationError(2, (int) errorCode);
            }
            break;

            case 2115: {
                LogWD.writeMsg(this, 2, "创建文件夹失败");
                iFileListWebDavCommandDelegate.operationError(0, (int) errorCode);
            }
            break;

            case 2116: {
                LogWD.writeMsg(this, 2, "重命名失败");
                iFileListWebDavCommandDelegate.operationError(1, (int) errorCode);
            }
            break;

            default:break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }
}
