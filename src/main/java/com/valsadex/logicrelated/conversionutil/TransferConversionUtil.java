/*
 * Turns selected FileNode items into queued CopyTaskInfoBean transfer tasks and then picks a
 * handler object for each task. fileNode2TaskInfo gets the task type from getCopyTaskType, using
 * whether the source node and the destination are local. It also fills in the folder, names, size,
 * status and device serial. copyTask2CopyTaskRunnable later reads the task type and the folder
 * flag to choose a local, device, upload or download handler.
 */
package com.valsadex.logicrelated.conversionutil;

import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.DeviceCopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.DownloadTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.LocalCopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.UploadTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.foldertransferhandle.DownLoadFolderTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.foldertransferhandle.UploadFolderTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import java.util.LinkedList;
import java.util.List;

public class TransferConversionUtil {

    private List<FileNode> mTtransferFileNodes; //拷贝的信息

    private String mSavePath;//拷贝的位置
    private boolean mSrcIsLocal;
    private boolean mTargetIsLocal;

    /**
     * 将fileNode 转换成任务信息的类
     */
    public static LinkedList<CopyTaskInfoBean> fileNode2TaskInfo(List<FileNode> transferFileNodes, String savePath, boolean isCacheDir) {
        // Nodes with an empty device path are skipped, so the result can be shorter than the
        // input, and an empty input gives an empty list.
        LinkedList<CopyTaskInfoBean> transferTasks = new LinkedList<CopyTaskInfoBean>();
        // Never set to true here, so every task gets a copy type (1, 3, 5 or 7) and never a move
        // type.
        boolean isDelOrigin = false; //是否是删除

        for (FileNode copyFileNode : transferFileNodes) {

                CopyTaskInfoBean copyTask = new CopyTaskInfoBean();

                // isCacheDir is passed as the destination-is-local flag. For example, a device
                // node (isLocal false) saved to a local cache gives type 3, a download.
                int copyTaskType = getCopyTaskType(copyFileNode.isLocal(), isCacheDir, isDelOrigin);//获得当前任务的类型
                copyTask.setTaskType(copyTaskType);
                copyTask.setOperateType(1);

                // The full device path is stored first. It stays as the folder when the name is
                // missing from the path or is found only at index 0.
                copyTask.setFileFolder(copyFileNode.getmFileDevPath());
                if (!TextUtils.isEmpty(copyFileNode.getmFileDevPath())) {

                    // The source folder is the device path cut just before the last occurrence of
                    // the file name, dropping the separator. For example, "/a/b/x.mp4" with name
                    // "x.mp4" gives "/a/b". The cut uses the last match, so a name that also
                    // appears earlier in the path does not cut there.
                    if (copyFileNode.getmFileDevPath().contains(copyFileNode.getmFileName())) { //包含的时候进行处理
                        int indexOf = copyFileNode.getmFileDevPath().lastIndexOf(copyFileNode.getmFileName());
                        if (indexOf > 0) {
                            copyTask.setFileFolder(copyFileNode.getmFileDevPath().substring(0, indexOf - 1));
                        }
                    }

                    copyTask.setCreateTime(copyFileNode.getmFileTime());  //创建时间
                    copyTask.setSaveFolder(savePath);  //保存的地址
                    copyTask.setSaveName(copyFileNode.getmFileName());  //文件名称
                    copyTask.setFileName(copyFileNode.getmFileName());
                    copyTask.setFileSize(copyFileNode.getmFileSizeLong());   //文件大小
                    copyTask.setStatus(1);  //等待中...
                    copyTask.setFolder(!copyFileNode.isFile());  //文件夹

                    copyTask.setFileTypeMarked(copyFileNode.getmFileTypeMarked());

                    String devSn = "";
                    // Device type 2 reads the serial from UStorageDeviceCommandAPI, and any other
                    // type uses the serial stored in FunctionSwitch.
                    if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) { //设置dev 编号
                        devSn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                    } else {
                        devSn = FunctionSwitch.CURRENT_DEVICE_SN;
                    }
                    copyTask.setDevSn(devSn);  //设置设备SN编号
                    // The original node is kept on the task alongside the copied fields.
                    copyTask.setFileNode(copyFileNode);//保存copyFileNode
                    transferTasks.add(copyTask);
                }

        }

        return transferTasks;
    }


    /**
     * 获取任务类型
     */
    public static int getCopyTaskType(boolean originSourceIsLOcal, boolean destiSourceIsLocal, boolean isDelOrigin) {
        // Returns 1 to 8 by source and destination locality, with the move variant one above the
        // copy variant: local to local 7 or 8, local to device 1 or 2, device to local 3 or 4,
        // device to device 5 or 6. The initial 0 is never returned, because all eight flag
        // combinations assign a type; for example, (false, true, false) gives 3.
        int nTaskType = 0;
        if (originSourceIsLOcal == true) {
            if (destiSourceIsLocal == true) {
                if (isDelOrigin == true) {
                    nTaskType = 8; //L2L
                } else {
                    nTaskType = 7; //L2L
                }
            } else {
                if (isDelOrigin == true) {
                    nTaskType = 2; //L2C
                } else {
                    nTaskType = 1; //L2C
                }
            }
        } else {
            if (destiSourceIsLocal == true) {
                if (isDelOrigin == true) {
                    nTaskType = 4; //C2L
                } else {
                    nTaskType = 3; //C2L
                }
            } else {
                if (isDelOrigin == true) {
                    nTaskType = 6; //C2C
                } else {
                    nTaskType = 5; //C2C
                }
            }
        }
        return nTaskType;
    }


    /**
     * 普通的copyTask转成TransferRunnable
     * 1.上传文件   将本地文件上传至设备      T_L_COPY_TO_C
     * 2.移动文件   将本地文件移动到设备      T_L_MOVE_TO_C
     * 3.下载文件   将设备文件下载到本地      T_C_COPY_TO_L
     * 4.移动文件   将设备文件移动到本地      T_C_MOVE_TO_L
     * <p>
     * 5.设备复制   T_C_COPY_TO_C
     * 6.设备移动   T_C_MOVE_TO_C
     * <p>
     * 7.本地复制   T_L_COPY_TO_L
     * 8.本地移动   T_L_MOVE_TO_L
     */
    public static CopyTaskTransferHandle copyTask2CopyTaskRunnable(CopyTaskInfoBean copyTaskInfoBean, ISingleTaskTransferDelegate iSingleTaskTransferDelegate) {

        // Stays null when the task type matches none of 1 to 8, such as an unset 0, so the caller
        // gets null back.
        CopyTaskTransferHandle currentTask = null;


        // Only upload and download choose a folder-specific handler; local and device types use
        // the same handler classes for folders and files. The copy and move variants of each
        // direction share one handler class.
        if (copyTaskInfoBean.isFolder()) {//文件夹类型的任务,这个需要特殊处理

            //本地
            if (copyTaskInfoBean.getTaskType() == 8 || copyTaskInfoBean.getTaskType() == 7) {
                currentTask = new LocalCopyTaskTransferHandle(copyTaskInfoBean, iSingleTaskTransferDelegate);
            } else if (copyTaskInfoBean.getTaskType() == 6 || copyTaskInfoBean.getTaskType() == 5) {
                currentTask = new DeviceCopyTaskTransferHandle(copyTaskInfoBean, iSingleTaskTransferDelegate);
                //上传
            } else if (copyTaskInfoBean.getTaskType() == 1 || copyTaskInfoBean.getTaskType() == 2) {
                currentTask = new UploadFolderTaskTransferHandle(copyTaskInfoBean, iSingleTaskTransferDelegate);
                // 下载
            } else if (copyTaskInfoBean.getTaskType() == 3 || copyTaskInfoBean.getTaskType() == 4) {
                currentTask = new DownLoadFolderTaskTransferHandle(copyTaskInfoBean, iSingleTaskTransferDelegate);
            }

        } else { //非文件夹类型的任务

            //本地
            if (copyTaskInfoBean.getTaskType() == 8
                    || copyTaskInfoBean.getTaskType() == 7
            ) {
                currentTask = new LocalCopyTaskTransferHandle(copyTaskInfoBean, iSingleTaskTransferDelegate);
            } else if (copyTaskInfoBean.getTaskType() == 6
                    || copyTaskInfoBean.getTaskType() == 5
                    ) {
                currentTask = new DeviceCopyTaskTransferHandle(copyTaskInfoBean, iSingleTaskTransferDelegate);
                //上传
            } else if (copyTaskInfoBean.getTaskType() == 1 || copyTaskInfoBean.getTaskType() == 2) {
                currentTask = new UploadTaskTransferHandle(copyTaskInfoBean, iSingleTaskTransferDelegate);
                // 下载
            } else if (copyTaskInfoBean.getTaskType() == 3 || copyTaskInfoBean.getTaskType() == 4) {
                currentTask = new DownloadTaskTransferHandle(copyTaskInfoBean, iSingleTaskTransferDelegate);
            }
        }

        return currentTask;
    }



}
