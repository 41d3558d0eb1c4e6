/*
 * Lists one backup directory for one data type, records every phone found there into a map shared
 * with the caller, then reports completion with that data type. startAcceptPhoneData picks the
 * source. When the device type is 2, the local storage API is queried synchronously. Otherwise a
 * WebDAV PROPFIND page request goes through the JNI layer, and the reply arrives in
 * recallHandleSuccess. Type 4 entries are contact .vcf files whose names give the phone name;
 * every other type uses subfolders whose names serve as the phone name. Both paths send each match
 * through reflashRestoreData, and success, error and exception for the listing task each end with
 * acceptPhoneDataFinish.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.acceptphone;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.utils.Constants;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取手机目录
 */
public class AcceptBackupPhone implements IRecallHandle {

    private DeviceInfoBean mDeviceInfoBean;
    private IAcceptPhoneDataDelegate iAcceptPhoneDataDelegate;
    /**
     * Data type of this scan; 4 selects contact-file handling, and the value is copied into every
     * bean created.
     */
    private int mDataType;
    private String mCheckPath;
    /**
     * Map owned by the caller and filled in place, so several scans can add to the same map.
     */
    private HashMap<String, List<RestoreDataBean>> mRestoreData;

    public AcceptBackupPhone(int mDataTypeBean, String mCheckPath, HashMap<String, List<RestoreDataBean>> mRestoreData, IAcceptPhoneDataDelegate iAcceptPhoneDataDelegate) {
        this.mDataType = mDataTypeBean;
        this.mCheckPath = mCheckPath;
        this.mRestoreData = mRestoreData;
        this.iAcceptPhoneDataDelegate = iAcceptPhoneDataDelegate;
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }

    public void startAcceptPhoneData() {
        LogWD.writeMsg(this, 16384, "startAcceptPhoneData mCheckPath: " + mCheckPath);
        // Device type 2 reads local storage directly; any other value goes over WebDAV.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            startAcceptPhoneData2Storage(mCheckPath);
        } else {
            startAcceptPhoneData2WifiDisk(mCheckPath);
        }
    }

    private void startAcceptPhoneData2WifiDisk(String filePath) {
        // The path is URL-encoded for the request; names and paths in the reply are decoded later
        // in fillPhoneData.
        filePath = UtilTools.getURLCodeInfoFromUTF8(filePath);
        PropFindPageFile propFindPageFile = new PropFindPageFile(filePath, mDeviceInfoBean.getmDeviceIP(),
                0, 1000, 0, 1, mDeviceInfoBean.getmDevicePort());
        // Task type 2101 is the ID the callbacks below match to recognise this listing.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101,
                1,
                propFindPageFile);
    }

    /**
     * 返回信息回调
     *
     * @param tasksend
     * @param taskreceive
     */
    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID;
        successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            case 2101:

                //获取到文件列表
                ReceiveWebdavProfindFileList receiveData = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
                acceptPhoneDataFinishHandler(receiveData);
                break;

            default:
                break;
        }
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID;
        successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            case 2101:
                // A failed listing still reports completion with nothing added to the map, so the
                // caller is not left waiting for this type.
                iAcceptPhoneDataDelegate.acceptPhoneDataFinish(mDataType);
                break;

            default:
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // Same as the error path: an exception on the listing still reports completion for this
        // type.
        if (tasksend.getTaskSendInfo().getTaskTypeID() == 2101) {
            iAcceptPhoneDataDelegate.acceptPhoneDataFinish(mDataType);
        }
    }

    private void acceptPhoneDataFinishHandler(ReceiveWebdavProfindFileList receiveData) {
        List<ReceiveWebdavProfindFileInfo> phoneList;
        // Contacts are stored as files, so the file list is read; other types keep one folder per
        // phone, so only folders are read.
        if (mDataType == 4) {
            LogWD.writeMsg(this, 16384, "通讯录 文件 ");
            phoneList = receiveData.getListAppInfo();
        } else {
            LogWD.writeMsg(this, 16384, "非通讯录 文件夹 ");
            phoneList = receiveData.getListFolderInfo();
        }
        fillPhoneData(phoneList);
    }

    private void fillPhoneData(List<ReceiveWebdavProfindFileInfo> phoneList) {
        for (ReceiveWebdavProfindFileInfo receiveWebdavProfindFileInfo : phoneList) {
            // Names arrive URL-encoded and are decoded before the .vcf test, so the test sees the
            // readable name.
            String fileName = receiveWebdavProfindFileInfo.getFileName();
            //文件名
            fileName = UtilTools.getUTF8CodeInfoFromURL(fileName);
            //通讯录文件 .vcf
            if (mDataType == 4 && !fileName.endsWith(".vcf")) {
                // The match here is case-sensitive, so a name like a.VCF is skipped; the storage
                // path also accepts uppercase endings.
                LogWD.writeMsg(this, 16384, "非必要文件");
                continue;
            }
            //通讯录文件取前缀作为手机名
            if (mDataType == 4) {
                LogWD.writeMsg(this, 16384, "联系人");
                fileName = UtilTools.getFilePrefixLength(fileName);
            }
            // filePath keeps its URL form as the fetch path, while devicePath is converted from it
            // and then decoded.
            String filePath = receiveWebdavProfindFileInfo.getFilePath();
            //手机路径
            String devicePath = WiFiConversionUtil.converToDevicePath(filePath, false);
            //手机路径 转码
            devicePath = UtilTools.getUTF8CodeInfoFromURL(devicePath);
            LogWD.writeMsg(this, 16384, "手机名 fileName " + fileName + "    filePath: " + filePath + "    devicePath: " + devicePath);
            reflashRestoreData(fileName, filePath, devicePath);
        }
        // Completion is reported once, after the whole list, even when nothing matched.
        iAcceptPhoneDataDelegate.acceptPhoneDataFinish(mDataType);
    }

    private void startAcceptPhoneData2Storage(String mCheckPath) {
        // The call returns its list directly, so completion is reported at the end of this method
        // rather than from a callback.
        List<FileInfo> fileInfoList = UStorageDeviceCommandAPI.getInstance().getFileListForPath(mCheckPath, 0,
                1000, Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType(), false);
        for (FileInfo fileInfo : fileInfoList) {
            //手机名
            String fileName = fileInfo.getFileName();
            //手机路径
            String devicePath = fileInfo.getFilePath();
            //文件路径
            String filePath = "http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + UtilTools.getURLCodeInfoFromUTF8(fileInfo.getFilePath());
            // The lowercased test also matches endings such as .VCF; for other types, plain files
            // are ignored and only folders count.
            if (mDataType == 4 && (fileName.endsWith(".vcf") || fileName.toLowerCase().endsWith(".vcf"))) {
                LogWD.writeMsg(this, 16384, "通讯录 文件 ");
                //通讯录文件前缀
                fileName = UtilTools.getFilePrefixLength(fileName);
                //重构备份数据
                reflashRestoreData(fileName, filePath, devicePath);
            } else if (mDataType != 4 && fileInfo.isFolder()) {
                LogWD.writeMsg(this, 16384, "非通讯录 文件夹 ");
                reflashRestoreData(fileName, filePath, devicePath);
            }
        }
        iAcceptPhoneDataDelegate.acceptPhoneDataFinish(mDataType);
    }

    /**
     * 重构备份数据
     *
     * @param fileName
     * @param filePath
     * @param devicePath
     */
    private void reflashRestoreData(String fileName, String filePath, String devicePath) {
        //判断是否包含此名字
        if (mRestoreData.containsKey(fileName)) {
            // A phone seen again, in this scan or in an earlier one sharing the map, gets another
            // bean appended to its list. For example, a photo folder named A and a contact file
            // whose prefix is A leave key A with two beans.
            LogWD.writeMsg(this, 16384, "已包含此手机手机名 ");
            List<RestoreDataBean> restoreDataList = mRestoreData.get(fileName);
            RestoreDataBean restoreDataBean = conversionRestoreBean(filePath, devicePath);
            restoreDataList.add(restoreDataBean);
        } else {
            // On first sighting the list is created, so every key added here maps to a non-empty
            // list.
            List<RestoreDataBean> restoreDataList = new ArrayList<>();
            RestoreDataBean restoreDataBean = conversionRestoreBean(filePath, devicePath);
            restoreDataList.add(restoreDataBean);
            mRestoreData.put(fileName, restoreDataList);
        }
    }

    private RestoreDataBean conversionRestoreBean(String filePath, String devicePath) {
        // Every bean starts out selected and carries this scan's data type.
        RestoreDataBean restoreDataBean = new RestoreDataBean();
        restoreDataBean.setmDataType(mDataType);
        restoreDataBean.setmIsSelect(true);
        restoreDataBean.setmRetorePath(filePath);
        restoreDataBean.setmRetoreDevPath(devicePath);
        return restoreDataBean;
    }

    /**
     * Receives the data type once this scan's listing has been processed or has failed.
     */
    public interface IAcceptPhoneDataDelegate {
        void acceptPhoneDataFinish(int dataType);
    }

}
