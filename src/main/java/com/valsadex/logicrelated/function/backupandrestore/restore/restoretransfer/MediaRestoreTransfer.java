/*
 * Restores one category of backed-up data from the device into a local folder. acceptChildFolder
 * lists the backup directory: through the synchronous storage API, or through a paged listing
 * command with task type 2101 that is answered in recallHandleSuccess. From that listing it keeps
 * subfolders when mDataType is 3 and plain files otherwise. startDownloadData turns the kept nodes
 * into copy tasks and runs them on a new TransferFileParseHandler. That handler calls back per
 * finished file, per progress step, and once when all tasks are done. mTotalSize and mFinishSize
 * carry the counts that the progress percentage is built from.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description:影音、相册、电话数据还原、对比、导入管理类
 */

public class MediaRestoreTransfer implements IRecallHandle,
		ITransferTaskDelegate {

	/*
	 * 影音、相册、电话数据类型
	 */
	private int mDataType;
	/*
	 * 影音、下载处理实例
	 */
	private TransferFileParseHandler mTransferFileParseHandler;
	/*
	 * 文件还原主数据
	 */
	private RestoreDataBean mRestoreDataBean;
	/*
	 * 影音、相册、电话数据还回调实例
	 */
	private IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate;
	/*
	 * 设备操作管理回调
	 */
	private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;
	/*
	 * 设备信息实例
	 */
	private DeviceInfoBean mDeviceInfoBean;
	/*
	 * 影音备份总数
	 */
	private int mTotalSize;
	/*
	 * 影音备份完成总数
	 */
	private int mFinishSize;

	/**
	 * 构造函数
	 * 
	 * @param restoreDataBean
	 *            还原主数据
	 * @param dataType
	 *            还原数据类型
	 * @param iMediaRestoreTransferDelegate
	 *            还原结束回调
	 * @param iBackupOrRestoreDelegate
	 *            设备操作管理回调
	 */

	public MediaRestoreTransfer(RestoreDataBean restoreDataBean, int dataType,
			IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate,
			IBackupOrRestoreDelegate iBackupOrRestoreDelegate) {

		mRestoreDataBean = restoreDataBean;

		mDataType = dataType;

		// 影音回调实例
		this.iMediaRestoreTransferDelegate = iMediaRestoreTransferDelegate;

		// 设备操作回调实例
		this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;

		// 设备信息实例
		mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean();

	}

	/**
	 * @Description: 取消数据还原、对比、导入处理
	 */
	public void cancelRestore() {

		// The handler exists only after startDownloadData has created it, so cancelling before the
		// listing completes has no effect.
		if (this.mTransferFileParseHandler != null) {

			mTransferFileParseHandler.cancelAllTansferTaskHandler();

		}

	}

	/**
	 * 开始获取还原子数据
	 */
	public void acceptChildFolder() {

		// Reports the start with mDataType, the same type used in every later progress and finish
		// call.
		iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(mDataType);

		String devPath = mRestoreDataBean.getmRetoreDevPath();

		LogWD.writeMsg(this, 16384,
				"获取子数据 devPath： " + devPath);

		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {

			acceptChildFolder2Storage(devPath);

		} else {

			acceptChildFolder2WifiDisk(devPath);
		}

	}

	/*
	 * 获取外接路径子数据
	 */

	private void acceptChildFolder2Storage(String devPath) {

		// Collects the entries to restore; hidden entries, whose names start with ".", are skipped
		// in the loop below.
		List<FileNode> restoreList = new ArrayList<FileNode>();

		FileNode fileNode = null;

		List<FileInfo> fileDirListForPath = UStorageDeviceCommandAPI
				.getInstance().getFileDirListForPath(devPath);

		// Iterates whatever list the storage API returns for devPath.
		for (FileInfo fileInfo : fileDirListForPath) {

			// 跳过隐藏文件
			if (fileInfo.getFileName().startsWith(".")) {

			} else {

				// Type 3 restores child folders; every other type restores only files directly
				// inside devPath.
				if (mDataType == 3) {

					// 读取该路径子项，并添加到列表中
					if (fileInfo.isFolder()) {

						fileNode = new FileNode();

						StorageConversionUtil.fileInfo2FileNode(fileInfo,
								fileNode);

						restoreList.add(fileNode);

					}

				} else {

					if (!fileInfo.isFolder()) {

						fileNode = new FileNode();

						StorageConversionUtil.fileInfo2FileNode(fileInfo,
								fileNode);

						restoreList.add(fileNode);
					}

				}

			}

		}

		// Logs both the raw entry count and the filtered count, to show how many entries were
		// dropped.
		LogWD.writeMsg(this, 16384,
				"获取子数据结束 devPath： " + devPath + "   fileDirListForPath: "
						+ fileDirListForPath.size());

		LogWD.writeMsg(this, 16384,
				"获取子数据结束 devPath： " + devPath + "   restoreList: "
						+ restoreList.size());

		startDownloadData(restoreList);

	}

	/*
	 * 获取WiFi路径子数据
	 */

	private void acceptChildFolder2WifiDisk(String devPath) {

		String path = UtilTools.getURLCodeInfoFromUTF8(devPath);

		PropFindPageFile pageFile = new PropFindPageFile(path,
				mDeviceInfoBean.getmDeviceIP(), 0, 100000, 0, 1,
				mDeviceInfoBean.getmDevicePort());

		// Asynchronous. The listing is sent with task type 2101 and command ID 1, and its reply
		// arrives in recallHandleSuccess.
		DeviceCommunicateJniLibInstance
				.getInstance()
				.sendTaskSendcommand(
						this,
						2101,
						1,
						pageFile);

	}

	/**
	 * @Description: *********************** 接口回来的处理函数
	 *               ************************
	 */

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		// tip 1.根据TaskSend获取发送指令所带的参数
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		// Only task type 2101, the folder listing, is handled.
		switch (successTypeID) {

		case 2101:

			// A 2101 reply carries a ReceiveWebdavProfindFileList, split into folder entries and
			// file entries.
			ReceiveWebdavProfindFileList receiveData = (ReceiveWebdavProfindFileList) taskreceive
					.getReceiveData();

			acceptFileListForFolderPathEnd(receiveData);
			break;

		default:
			break;
		}

	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {

		// tip 1.根据TaskSend获取发送指令所带的参数
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		switch (successTypeID) {

		case 2101:

			// A listing error only notifies the restore delegate. mIsRestore is not set and
			// typeBackupOrRestoreFinish is not called, unlike in finishAllCopyTaskCommandHandle.
			iMediaRestoreTransferDelegate.restoreTansferFinish(mDataType);

			break;

		default:
			break;
		}

	}

	/**
	 * No action is taken here.
	 */
	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}

	/**
	 * @Description: 文件列表信息合成处理，用以创建获取子目录
	 * @param receiveData
	 *            文件列表信息
	 */

	private void acceptFileListForFolderPathEnd(
			ReceiveWebdavProfindFileList receiveData) {

		// This mirrors the storage branch: type 3 takes the folder entries, and other types take
		// the file entries from getListAppInfo.
		List<FileNode> restoreList = new ArrayList<FileNode>();
		// tip 处理在response里面存在的子项
		List<ReceiveWebdavProfindFileInfo> listFolderInfo = receiveData
				.getListFolderInfo();

		// tip 还原数据处理
		List<ReceiveWebdavProfindFileInfo> listAppInfo = receiveData
				.getListAppInfo();

		// tip 相册类型取子目录，其余取文件
		if (mDataType == 3) {

			WiFiConversionUtil.addFileListNodeInfoToArray(listFolderInfo, true,
					restoreList, null);

		} else {

			WiFiConversionUtil.addFileListNodeInfoToArray(listAppInfo, false,
					restoreList, null);
		}

		LogWD.writeMsg(this, 16384,
				"组装文件列表子目录 restoreList.size()： " + restoreList.size());

		startDownloadData(restoreList);
	}

	/*
	 * 开始下载还原数据
	 */

	private void startDownloadData(List<FileNode> restoreList) {

		LogWD.writeMsg(this, 16384,
				"开始还原下载 restoreList.size()： " + restoreList.size());

		// An empty list skips the transfer and finishes at once. The handler stays null, so no
		// copy-error list is reported.
		if (restoreList.size() > 0) {

			// tip 1.生成本地文件路径
			String savePath = creatLocalSavePath();

			// tip 4.将子文件转换为任务信息类型，以便循环备份
			LinkedList<CopyTaskInfoBean> copyTaskInfoList = getDatas(
					restoreList, savePath);

			// tip 5.将备份任务信息保存到文件传输类型TransferFileParseHandler新任务列表
			mTotalSize = copyTaskInfoList.size();
			
			// A new handler is made for each call, with this object receiving the task callbacks.
			// mTotalSize was already set from the task count, so the progress percentage has its
			// denominator before any task runs.
			mTransferFileParseHandler = new TransferFileParseHandler(
					4, MediaRestoreTransfer.this);

			mTransferFileParseHandler
					.addNewTansferTaskHandler(copyTaskInfoList);

			// tip 6.开始循环备份任务
			mTransferFileParseHandler.startTransferTaskHandler();

		} else {

			// Goes through the same finish path as a completed transfer.
			finishAllCopyTaskCommandHandle();

		}

	}

	/**
	 * @Description: 创建本地创建路径以便下载资源
	 * @return String 返回本地创建路径
	 */

	private String creatLocalSavePath() {

		// Maps the type to a folder: 3 to "Phone Backup", 0 to "Video Backup", 1 to "Audio Backup"
		// and 2 to "Doc Backup". Any other type leaves savePath empty, and then no folder is
		// created.
		String restoreDataPath = AppPathInfo.getRestoreDataPath();
		String savePath = "";

		if (mDataType == 3) {

			savePath = restoreDataPath + "/Phone Backup";

		} else if (mDataType == 0) {

			savePath = restoreDataPath + "/Video Backup";

		} else if (mDataType == 1) {

			savePath = restoreDataPath + "/Audio Backup";

		} else if (mDataType == 2) {

			savePath = restoreDataPath + "/Doc Backup";
		}

		if (!TextUtils.isEmpty(savePath)) {

			File file = new File(savePath);

			boolean mkdirs = file.mkdirs();

			LogWD.writeMsg(this, 16384,
					"开始还原下载 mkdirs： " + mkdirs);
		}

		return savePath;
	}

	/**
	 * @Description:将源文件列表转换成目标文件列表，完成操作源路径和目标路径的填写
	 */

	private LinkedList<CopyTaskInfoBean> getDatas(List<FileNode> restoreList,
			String toPath) {

		// Builds one CopyTaskInfoBean per node, with toPath as the destination; the true flag is
		// passed through as is.
		return TransferConversionUtil.fileNode2TaskInfo(restoreList, toPath,
				true);

	}

	/**
	 * @Description: ****影音备份下载任务结束处理****
	 */

	@Override
	public void finishAllCopyTaskCommandHandle() {

		// Marks the bean as restored before either delegate is notified, so listeners already see
		// the updated state.
		mRestoreDataBean.setmIsRestore(true);

		iMediaRestoreTransferDelegate.restoreTansferFinish(mDataType);

		// Passes the handler's failed tasks, or null when no transfer ran.
		iBackupOrRestoreDelegate.typeBackupOrRestoreFinish(mDataType,
				mTransferFileParseHandler != null ? mTransferFileParseHandler
						.getmCopyErrorTasks() : null);

	}

	/**
	 * @Description: ****单个下载完成处理****
	 */
	@Override
	public void finishSngleCopyTaskCommandHandle(int result,
			CopyTaskInfoBean copyTaskInfoBean) {
		// tip 单个文件还原处理完成

		this.mFinishSize++;

		// mFinishSize counts every finished task, failed or not. Only a failure whose error code
		// is 60 triggers the capacity callback.
		if ((result != 0) && copyTaskInfoBean.getErrorCode() == 60) {

			LogWD.writeMsg(this, 512, "容量不足");

			iBackupOrRestoreDelegate.disketteCapacity();
		}

	}

	/**
	 * @Description: ****单个还原进度更新监听****
	 */
	@Override
	public void updataTransferProgress(int progress,
			CopyTaskInfoBean copyTaskInfoBean) {

		FileNode fileNode = copyTaskInfoBean.getFileNode();

		// The overall percentage comes from finished tasks over total tasks, while progress is the
		// current file's own value. The cast truncates the scaled result to an int.
		int backupProcess = (int) (UtilTools.getRoundDecimal(mFinishSize, mTotalSize, 3) * 100.0);

		String fileName = fileNode.getmFileName();

		LogWD.writeMsg(this, 512,
				"backupProcess: " + backupProcess + "---porgress: " + progress
						+ "---porgress: fileName" + fileName);

		// Reports counts, the overall and per-file progress, and the file being copied, all under
		// mDataType.
		iBackupOrRestoreDelegate
				.updataBackupOrRestoreProcess(this.mFinishSize, this.mTotalSize, backupProcess,
						progress, fileNode, mDataType);
	}

	/**
	 * @Description:数据还原监听回调
	 */

	public interface IMediaRestoreTransferDelegate {

		/**
		 * @Description: 还原结束 回调处理
		 * @param dataType
		 *            还原结束的数据类型
		 */

		public void restoreTansferFinish(int dataType);

	}

}
