/*
 * Shows the upload tasks for the current device as a list and opens a row's file on the device
 * when it is tapped. Loading works as in the download list but reads task codes 1 and 2 and marks
 * nodes non-local. Checking that a tapped file exists depends on device type: type 2 asks
 * UStorageDeviceCommandAPI directly, while other devices get a PropFind request through the JNI
 * communicate module whose success or error callback opens the file or posts FILE_NOT_EXIST.
 * mOpenFileNode and mOpenPosttion carry the tapped row from the tap to those callbacks, and
 * setOpenListFinish then picks the viewer.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.ISetOpenListFinishDelegate;
import com.valsadex.uirelated.functionview.filemanager.transfer.adapter.TransferDownloadOrUploadAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 传输管理-上传  文件列表
 */
public class TransferUploadFragment extends TransferBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ISetOpenListFinishDelegate, IRecallHandle {

    private ListView mTransferUpload;
    private TransferDownloadOrUploadAdapter mTransferDownloadOrUploadAdapter;
    /**
     * Backing list for the adapter; positions index it directly and it is only changed inside the
     * handler.
     */
    private List<CopyTaskInfoBean> mUploadList = new ArrayList<CopyTaskInfoBean>();
    /**
     * Set on each tap and read by the existence callbacks; a second tap before the reply
     * overwrites both, so the reply opens the most recently tapped row.
     */
    protected FileNode mOpenFileNode;
    protected int mOpenPosttion;


    /**
     * Reloads the upload tasks each time the fragment becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void initView() {
        // Reuses the download layout, so both lists share the same ListView id.
        View transferingView = View.inflate(mContext, R.layout.fragment_download, null);
        mParentView.addView(transferingView);
        initChildView(transferingView);
    }

    private void initChildView(View transferingView) {
        mTransferUpload = (ListView) transferingView.findViewById(R.id.transfer_transfer_download_upload);

    }

    @Override
    public void initData() {
        acceptDowloadTaskList();
    }


    /**
     * Despite its name this loads the upload tasks: codes 1 and 2, joined in that order, then
     * posted to mHandler.
     */
    private void acceptDowloadTaskList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                LogWD.writeMsg(this, 32, "获取上传列表");
                String deviceSN;
                // Device type 2 reads the serial from UStorageDeviceCommandAPI; other types use
                // FunctionSwitch's stored serial.
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                    deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                } else {
                    deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
                }
                LogWD.writeMsg(this, 32, "deviceSN：" + deviceSN);
                List<CopyTaskInfoBean> copyTaskInfoBeanList = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptDownloadOrUploadCopyTaskInfoBean(deviceSN, 1);
                LogWD.writeMsg(this, 32, "copyTaskInfoBeanList.size()：" + copyTaskInfoBeanList.size());

                List<CopyTaskInfoBean> cutTaskInfoBeanList = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptDownloadOrUploadCopyTaskInfoBean(deviceSN, 2);
                LogWD.writeMsg(this, 32, "cutTaskInfoBeanList.size()：" + cutTaskInfoBeanList.size());

                List<CopyTaskInfoBean> taskInfoBeanList = new ArrayList<CopyTaskInfoBean>(copyTaskInfoBeanList);
                taskInfoBeanList.addAll(cutTaskInfoBeanList);
                mHandler.obtainMessage(ACCEPT_DATABASE_FINISH, taskInfoBeanList).sendToTarget();

            }
        };
        thread.start();
    }

    /**
     * 添加上传列表数据
     *
     * @param taskInfoBeen 数据库中数据
     */
    private void addUploadList(List<CopyTaskInfoBean> taskInfoBeen) {
        // Builds each FileNode as in the download list: path is saveFolder + separator + fileName,
        // type mark from the extension, and folders forced to mark 5.
        for (CopyTaskInfoBean copyTaskInfoBean : taskInfoBeen) {
            String fileName = copyTaskInfoBean.getFileName();
            String saveFolder = copyTaskInfoBean.getSaveFolder();
            String createTime = copyTaskInfoBean.getCreateTime();

            //实际的封装对象
            String fileSizeLong = copyTaskInfoBean.getFileSize();
            FileNode fileNode = new FileNode();
            fileNode.setmFileName(fileName);
            fileNode.setmFileDevPath(saveFolder + File.separator + fileName);
            fileNode.setmFileTime(createTime);
            String timeTag = UtilTools.getTimeTag(createTime);
            fileNode.setTimtTag(timeTag);
            String fileSize = UtilTools.FormetFileSize(fileSizeLong);
            fileNode.setmFileSize(fileSize);
            fileNode.setmFileSizeLong(fileSizeLong);
            String fileTypeFromName = UtilTools.getFileTypeFromName(fileName);
            fileNode.setmFileType(fileTypeFromName);
            int fileTypeMarked = AdapterType.getFileTypeMarked(fileTypeFromName);
            if (copyTaskInfoBean.isFolder()) {
                fileTypeMarked = 5;
            }
            fileNode.setmFileTypeMarked(fileTypeMarked);
            // Marked non-local because the file is checked and opened on the device rather than on
            // the phone.
            fileNode.setLocal(false);
            copyTaskInfoBean.setFileNode(fileNode);
            // Appends only; the handler clears mUploadList first.
            mUploadList.add(copyTaskInfoBean);
        }

    }

    /**
     * Creates and attaches the adapter on the first call; later calls hand over the same list and
     * notify.
     */
    private void reflashUploadListView() {
        if (mTransferDownloadOrUploadAdapter == null) {
            mTransferDownloadOrUploadAdapter = new TransferDownloadOrUploadAdapter(mContext, mUploadList);
            mTransferUpload.setAdapter(mTransferDownloadOrUploadAdapter);
        } else {
            mTransferDownloadOrUploadAdapter.setmTaskInfoBeen(mUploadList);
            mTransferDownloadOrUploadAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void topButtonClic() {

    }

    @Override
    public void initListener() {
        mTransferUpload.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void hasCopyDataAddOrRemove() {
        // Posts rather than reloading directly so callers on any thread can trigger it.
        mHandler.sendEmptyMessage(REFLASH_ADAPTER_TO_TASKLIST);
    }

    @Override
    public void updataCopyProcess() {

    }

    /**
     * No-argument Handler, bound to the looper of the thread creating the fragment; all list
     * changes and the not-found toast go through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_ADAPTER_TO_TASKLIST:
                    initData();
                    break;
                // Clearing before refilling makes each load replace the rows instead of adding to
                // them.
                case ACCEPT_DATABASE_FINISH:
                    //先清空
                    mUploadList.clear();
                    addUploadList((List<CopyTaskInfoBean>) msg.obj);
                    reflashUploadListView();
                    break;
                // Posted from recallHandleError, so the toast is shown from the handler rather
                // than from the callback.
                case FILE_NOT_EXIST:
                    UtilTools.showToast(mContext, Strings.getString(R.string.File_Not_Exist, mContext));
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped node and position first, because the WiFi-disk check answers later
        // through a callback that reads them.
        CopyTaskInfoBean copyTaskInfoBean = mUploadList.get(position);
        FileNode fileNode = copyTaskInfoBean.getFileNode();
        mOpenPosttion = position;
        mOpenFileNode = fileNode;
        isExistFile(fileNode);

    }

    private void isExistFile(FileNode fileNode) {
        // The device info is fetched for both branches but only the non-type-2 branch uses it.
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            isExistFile2Storage(fileNode);
        } else {
            isExistFile2WiFiDisk(deviceInfoBean, fileNode);
        }

    }

    /**
     * Checks existence with a direct call that returns a boolean; mOpenFileNode and mOpenPosttion
     * here equal the tapped row because onItemClick set them just before.
     */
    private void isExistFile2Storage(FileNode fileNode) {
        String filePath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + filePath);
        boolean fileExistAtPath = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(filePath);
        if (fileExistAtPath) {
            List<FileNode> fileNodes = new ArrayList<FileNode>();
            fileNodes.add(fileNode);
            FileNodeOpenInstance.getInstance().setOpenList2Explor(mContext, fileNodes, mOpenFileNode.getmFileTypeMarked(), mOpenPosttion, false, this);
        } else {
            // 相应文件不存在
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Not_Exist, mContext));
        }

    }

    private void isExistFile2WiFiDisk(DeviceInfoBean deviceInfoBean, FileNode fileNode) {
        // The path is passed through getURLCodeInfoFromUTF8 before going into the request; the
        // request targets the device's IP and port.
        String filePath = UtilTools.getURLCodeInfoFromUTF8(fileNode.getmFileDevPath());
        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + filePath);
        PropFindFile FindFile = new PropFindFile(filePath, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
        // Depth 0 asks about the item itself and not its children, which is enough to learn
        // whether it exists.
        FindFile.setDepth(0);
        // Task type 2101 is the id that recallHandleSuccess and recallHandleError switch on to
        // recognise this request.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, FindFile);
    }

    /**
     * A successful reply to request 2101 means the file exists, so the stored node is opened with
     * the local flag false.
     */
    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            case 2101:
                List<FileNode> fileNodes = new ArrayList<FileNode>();
                fileNodes.add(mOpenFileNode);
                FileNodeOpenInstance.getInstance().setOpenList2Explor(mContext, fileNodes, mOpenFileNode.getmFileTypeMarked(), mOpenPosttion, false, this);
                break;
            default:
                break;
        }
    }

    /**
     * An error reply to request 2101 is taken as file not found and shown through the handler.
     */
    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            case 2101:
                mHandler.sendEmptyMessage(FILE_NOT_EXIST);
                break;
            default:
                break;
        }
    }

    /**
     * No action for exception or progress callbacks, so such an outcome neither opens the file nor
     * shows a toast.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    /**
     * Hides the progress dialog, then types 1 and 6 open the photo preview, type 2 opens the video
     * player, and type 3 or any other type opens nothing.
     */
    @Override
    public void setOpenListFinish(int fileType) {
        LogWD.writeMsg(this, 2, "setOpenListFinish fileType: " + fileType);
        //关闭加载中
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        switch (fileType) {
            case 1:
            case 6:
                //启动查看图片界面
                MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(mContext);
                break;
            case 3:
                //音频暂不处理
                break;
            case 2:
                //启动videoplayer界面
                MainFrameHandleInstance.getInstance().showVideoPlayerActivity(mContext);
                break;
            default:
                break;

        }

    }
}
