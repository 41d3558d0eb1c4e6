/*
 * Shows the download tasks for the current device as a list and opens a row's local file in a
 * viewer when it is tapped. A background thread reads tasks with codes 3 and 4 from the transfer
 * database, joins them, and posts the result to mHandler. The handler clears mDownloadList, wraps
 * each task in a FileNode and refreshes the adapter. Loads run when the view is created, when the
 * fragment becomes visible, and when hasCopyDataAddOrRemove is called. A tapped row's path is
 * checked on the local file system and, if present, handed to FileNodeOpenInstance, which reports
 * back through setOpenListFinish.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 传输管理-下载  文件列表
 */
public class TransferDownloadFragment extends TransferBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ISetOpenListFinishDelegate {

    private ListView mTransferDownload;
    private TransferDownloadOrUploadAdapter mTransferDownloadOrUploadAdapter;
    /**
     * Backing list handed to the adapter; row positions index it directly, and it is only changed
     * inside the handler.
     */
    private List<CopyTaskInfoBean> mDownloadList = new ArrayList<CopyTaskInfoBean>();


    /**
     * Reloads the task list each time the fragment becomes visible to the user.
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
        // The download layout is placed inside the base class's container rather than replacing
        // it.
        View transferingView = View.inflate(mContext, R.layout.fragment_download, null);
        mParentView.addView(transferingView);
        initChildView(transferingView);
    }

    private void initChildView(View transferingView) {
        mTransferDownload = (ListView) transferingView.findViewById(R.id.transfer_transfer_download_upload);

    }

    @Override
    public void initData() {
        acceptDowloadTaskList();
    }


    /**
     * Runs the database queries off the calling thread and posts the combined list; nothing here
     * touches the views.
     */
    private void acceptDowloadTaskList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                LogWD.writeMsg(this, 32, "获取下载列表");
                String deviceSN;
                // Device type 2 takes its serial number from UStorageDeviceCommandAPI; any other
                // type uses the serial stored in FunctionSwitch.
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                    deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                } else {
                    deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
                }
                LogWD.writeMsg(this, 32, "deviceSN：" + deviceSN);
                List<CopyTaskInfoBean> copyTaskInfoBeanList = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptDownloadOrUploadCopyTaskInfoBean(deviceSN, 3);
                LogWD.writeMsg(this, 32, "copyTaskInfoBeanList.size()：" + copyTaskInfoBeanList.size());

                List<CopyTaskInfoBean> cutTaskInfoBeanList = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptDownloadOrUploadCopyTaskInfoBean(deviceSN, 4);
                LogWD.writeMsg(this, 32, "cutTaskInfoBeanList.size()：" + cutTaskInfoBeanList.size());

                // Entries with code 3 come first and code 4 after, so list positions follow that
                // order.
                List<CopyTaskInfoBean> allTaskInfoBeanList = new ArrayList<CopyTaskInfoBean>(copyTaskInfoBeanList);
                allTaskInfoBeanList.addAll(cutTaskInfoBeanList);
                // The list is filled on the main thread, together with the adapter refresh.
                mHandler.obtainMessage(ACCEPT_DATABASE_FINISH, allTaskInfoBeanList).sendToTarget();

            }
        };
        thread.start();

    }

    /**
     * 添加列表数据
     *
     * @param taskInfoBeen 数据库中数据
     */
    private void addUploadList(List<CopyTaskInfoBean> taskInfoBeen) {
        // Example: saveFolder "/sdcard/Download" and fileName "a.jpg" give the path
        // "/sdcard/Download/a.jpg". The raw size string is kept alongside its formatted form, and
        // the type mark comes from the file extension unless the task is a folder, which forces
        // mark 5.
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
            // Download nodes are marked local; the upload list marks its nodes non-local.
            fileNode.setLocal(true);
            copyTaskInfoBean.setFileNode(fileNode);
            // Appends only; the handler clears the list before calling this, so repeated loads do
            // not duplicate rows.
            mDownloadList.add(copyTaskInfoBean);
        }

    }

    /**
     * The first call creates the adapter and attaches it; later calls pass the same list instance
     * again and notify the adapter of the change.
     */
    private void reflashDownloadListView() {
        if (mTransferDownloadOrUploadAdapter == null) {
            mTransferDownloadOrUploadAdapter = new TransferDownloadOrUploadAdapter(mContext, mDownloadList);
            mTransferDownload.setAdapter(mTransferDownloadOrUploadAdapter);
        } else {
            mTransferDownloadOrUploadAdapter.setmTaskInfoBeen(mDownloadList);
            mTransferDownloadOrUploadAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void topButtonClic() {


    }

    @Override
    public void initListener() {
        mTransferDownload.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void hasCopyDataAddOrRemove() {
        // Posting to the handler lets this be called from any thread; the handler then starts a
        // fresh load.
        mHandler.sendEmptyMessage(REFLASH_ADAPTER_TO_TASKLIST);
    }

    @Override
    public void updataCopyProcess() {

    }

    /**
     * Overrides dispatchMessage, so every message comes straight here; the no-argument constructor
     * binds it to the looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_ADAPTER_TO_TASKLIST:
                    initData();
                    break;
                // The list is cleared and refilled in one handler step, on the same thread as the
                // adapter refresh, so the adapter never sees a half-built list between these
                // steps.
                case ACCEPT_DATABASE_FINISH:
                    //先清空
                    mDownloadList.clear();
                    addUploadList((List<CopyTaskInfoBean>) msg.obj);
                    reflashDownloadListView();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight into mDownloadList because the adapter is backed by that list.
        CopyTaskInfoBean copyTaskInfoBean = mDownloadList.get(position);
        FileNode fileNode = copyTaskInfoBean.getFileNode();
        isExistFile(fileNode, position);
    }

    /**
     * Downloaded files are checked with java.io.File on this device; if the file exists, a
     * one-item list with the row's position is opened with the local flag true and this fragment
     * as delegate, otherwise a "file not exist" toast is shown.
     */
    private void isExistFile(FileNode fileNode, int position) {
        String filePath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + filePath);
        File file = new File(filePath);
        if (file.exists()) {
            List<FileNode> fileNodes = new ArrayList<FileNode>();
            fileNodes.add(fileNode);
            FileNodeOpenInstance.getInstance().setOpenList2Explor(mContext, fileNodes, fileNode.getmFileTypeMarked(), position, true, this);
        } else {
            // 相应文件不存在
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Not_Exist, mContext));
        }

    }

    /**
     * Called by FileNodeOpenInstance once the open list is ready: the progress dialog is hidden,
     * types 1 and 6 open the photo preview, type 2 opens the video player, and type 3 or any other
     * type opens nothing.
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
