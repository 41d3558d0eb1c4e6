/*
 * Collects the contact backup files found in one device folder into a list of FileNode objects and
 * hands that list to a listener. acceptAllContactsFile clears the shared list on a new thread and
 * then picks one of two paths by device type. The storage path lists the folder itself, keeps the
 * non-folder ".vcf" entries and calls back at once. The other path sends a PROPFIND page request
 * through the JNI communication instance, and the callback then comes through recallHandleSuccess
 * or recallHandleError. Both paths fill and pass on the same mContactsList object, so a later call
 * clears the list an earlier listener received.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：接收联系人备份文件
 */

public class AcceptContactsFileHandler implements IRecallHandle {

    public interface IAcceptContactsFile{

        /**
         * 接收联系人备份文件完成
         * @param backupFileList 联系人文件列表
         */
        void acceptContactsFileFinish(List<FileNode> backupFileList);
    }

    //联系人文件列表
    private List<FileNode> mContactsList = new ArrayList<>();
    /**
     * Listener for the finished list; it is called on whichever thread runs the finishing path.
     */
    private IAcceptContactsFile iAcceptContactsFile;

    /**
     * Captured once at construction; its IP and port address the WiFi-disk request.
     */
    private DeviceInfoBean mDeviceInfoBean;

    public AcceptContactsFileHandler(IAcceptContactsFile iAcceptContactsFile){
        this.iAcceptContactsFile = iAcceptContactsFile;
        // Looked up only here, so a device registered after this handler is built is not seen by
        // it.
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }

    /**
     * 接收所有备份联系人文件
     * @param contactsPath 联系人文件路径
     */
    public void acceptAllContactsFile(String contactsPath) {
        LogWD.writeMsg(this, 16384, "acceptAllContactsFile contactsPath: "  + contactsPath);
        // The work runs off the caller's thread because the storage path blocks while it lists the
        // folder.
        Thread thread = new Thread() {

            @Override
            public void run() {
                // Cleared before either path runs, so each call starts from an empty list.
                mContactsList.clear();
                if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
                    startAcceptPhoneData2Storage(contactsPath);
                }else {
                    startAcceptPhoneData2WifiDisk(contactsPath);
                }
            }
        };
        thread.start();
    }

    /**
     * 开始接收联系人文件，无线存储U盘
     * @param contactsPath 联系人文件路径
     */
    private void startAcceptPhoneData2Storage(String contactsPath) {
        // The arguments after the path are passed as they stand; the returned list is iterated
        // directly.
        List<FileInfo> fileList = UStorageDeviceCommandAPI.getInstance().getFileListForPath(contactsPath, 0, -1, 6,false);
        for (FileInfo fileInfo : fileList) {
            // endsWith is case-sensitive, so "a.vcf" is kept while "a.VCF" and every folder are
            // skipped.
            if (!fileInfo.isFolder() && fileInfo.getFileName().endsWith(".vcf")) {
                FileNode newNodeInfo = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(fileInfo, newNodeInfo);
                mContactsList.add(newNodeInfo);
            }
        }
        // Called on the worker thread even when nothing matched; in that case the list is empty.
        iAcceptContactsFile.acceptContactsFileFinish(mContactsList);
    }

    /**
     * 开始接收联系人文件，无线存储WiFi硬盘
     * @param contactsPath 联系人文件路径
     */
    private void startAcceptPhoneData2WifiDisk(String contactsPath) {
        // The path is converted with UtilTools before it is logged and sent.
        String devicePath = UtilTools.getURLCodeInfoFromUTF8(contactsPath);
        LogWD.writeMsg(this, 512,"getContactsListForWiFiDisk() devicePath：" + devicePath);
        // The request takes the device IP and port from the bean captured in the constructor; the
        // other numbers go in as they stand.
        PropFindPageFile pageFile = new PropFindPageFile(devicePath, mDeviceInfoBean.getmDeviceIP(), 0, 1000, 1, 1,  mDeviceInfoBean.getmDevicePort());
        // Returns without waiting for a result; the reply comes back through this object's
        // IRecallHandle methods because this is passed as the handler.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101, 1, pageFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // The cast requires the reply to carry a PROPFIND file list; any other type would throw
        // here.
        ReceiveWebdavProfindFileList receiveData = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
        List<ReceiveWebdavProfindFileInfo> listAppInfo = receiveData.getListAppInfo();
        // The converted nodes are appended to mContactsList; no ".vcf" suffix check is made on
        // this path in this class.
        WiFiConversionUtil.addFileListNodeInfoToArray(listAppInfo, false, mContactsList, null);
        iAcceptContactsFile.acceptContactsFileFinish(mContactsList);
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // The error path still reports, using whatever the list holds, which is empty after the
        // clear.
        iAcceptContactsFile.acceptContactsFileFinish(mContactsList);
    }

    /**
     * Does nothing, so no finish callback reaches the listener when an exception is reported.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }
}
