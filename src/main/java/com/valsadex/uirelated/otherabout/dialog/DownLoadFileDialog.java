/*
 * Downloads one or more device files into the app's temporary transfer folder behind a
 * non-cancelable progress dialog, then reports the outcome through IDownloadResultDelefate. Files
 * are handled one at a time from the head of mFileNodes: downloadActionBegin starts the head file,
 * and each success removes it and calls downloadActionBegin again until the list is empty. Device
 * type 1 sends a JNI task and continues from the recallHandle callbacks. Type 2 runs a blocking
 * read on a worker thread while a second thread polls the shared ProccessPointInfo. Progress from
 * either path reaches the views only through mHandler, and isGetProcess is the shared flag that
 * ends polling.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载框
 *
 */
public class DownLoadFileDialog extends Dialog implements View.OnClickListener, IRecallHandle{
	// 类型
	private final int DOWNLOAD_TASK_COMMANDID = 201;
	public static final int DOWNLOAD_FINISH_SUCCESSFUL = 70;
	public static final int DOWNLOAD_FINISH_ERROR = 71;
	public static final int DOWNLOAD_MULTI_FINISH_SUCCESSFUL= 72;
	/**
	 * Return code of readFileFromPath that counts as success; any other value is handed to the
	 * delegate as the error code.
	 */
	private final int SUCCESSFUL = 0;
	// Handler
	private final int DOWNLOAD_UPDATA_PROCESS = 0;

	private Context mContext;
	private FileNode mFileNode;
	/**
	 * Shared by two threads: the storage worker replaces it with a new instance for each file, and
	 * the polling thread reads its progress from it; cancelling sets its cancel flag.
	 */
	private ProccessPointInfo mProccessPointInfo = null;
	private IDownloadResultDelefate iDownloadResultDelefate;
	/**
	 * true - 是否可以获取进度
	 */
	private boolean isGetProcess = true;
	/**
	 * Local target of the file most recently started, reported to the delegate on single-file
	 * success or on failure.
	 */
	private String mDownloadPath;
	/**
	 * Chosen by the constructor, not by list size: a dialog built from a list reports through
	 * downloadMultiFinish even when the list holds one file.
	 */
	private boolean mIsOnlyOne = true;
	/**
	 * 多文件下载
	 */
	private List<FileNode> mFileNodes;
	/**
	 * 控件
	 */
	private TextView mLoading;
	private ProgressBar mDownloadProcess;
	private ColorImageView mDownloadCancel;
	private TextView mTotalProcess;


	/**
	 * Fixed at the start because mFileNodes shrinks as files finish.
	 */
	private int mTotalNum;

	/**
	 * Handler对象
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_UPDATA_PROCESS:
				// The progress int was boxed into msg.obj by both senders, so this unboxing cast
				// holds for every DOWNLOAD_UPDATA_PROCESS message.
				int process = (Integer) msg.obj;

				// For example, while the second of three files loads, this shows "2 / 3".
				mTotalProcess.setText( mCurrentNum + " / " + mTotalNum);
				mDownloadProcess.setProgress(process);
				break;

			default:
				break;
			}
		}
	};
	public DownLoadFileDialog(@NonNull Context context) {
		super(context);
	}

	public DownLoadFileDialog(@NonNull Context context, @StyleRes int themeResId, FileNode fileNode, IDownloadResultDelefate iDownloadResultDelefate) {
		super(context, themeResId);
		mContext = context;
		// A single file is wrapped in a new list so the same head-removal loop serves both cases.
		mFileNodes = new ArrayList<FileNode>();
		mFileNodes.add(fileNode);
		this.iDownloadResultDelefate = iDownloadResultDelefate;
		mIsOnlyOne = true;
	}

	public DownLoadFileDialog(@NonNull Context context, @StyleRes int themeResId, List<FileNode> fileNodes, IDownloadResultDelefate iDownloadResultDelefate) {
		super(context, themeResId);
		mContext = context;
		// The caller's list is used as is, so entries are removed from that same list as downloads
		// succeed.
		mFileNodes = fileNodes;

		this.iDownloadResultDelefate = iDownloadResultDelefate;
		mIsOnlyOne = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_file);

		// The back key and outside taps do not close the dialog; it closes through dismiss calls
		// in the completion and cancel paths.
		setCancelable(false);

		initView();
		initData();
		initListener();
	}



	private void initView() {
		mLoading = (TextView) findViewById(R.id.downloadfile_win_tx_title);

		mDownloadProcess = (ProgressBar) findViewById(R.id.downloadfile_win_pb_progress);
		mDownloadCancel = (ColorImageView) findViewById(R.id.downloadfile_win_close_bt);
		mTotalProcess = (TextView) findViewById(R.id.downloadfile_total_process);
	}

	/**
	 * 当前的下载第几个
	 */
	private int mCurrentNum;

	private void initData() {
		mLoading.setText(Strings.getString(R.string.App_CenterProgress_Loading, mContext));
		/** 总个数 **/
		mTotalNum = mFileNodes.size();
		// Must run before any download, because the multi-file result lists every file found in
		// this folder and leftovers would be reported too.
		clearTempDownloadFile();
		// 2 = Storage 设备
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			// Started before the first read so it can report progress; it stops once
			// mProccessPointInfo is null or its progress goes past 100, or when the downloads end.
			startThread2GetProcess();
		}

		downloadActionBegin();
	}

	/**
	 * 清空多余的下载文件
	 */
	private void clearTempDownloadFile() {
		String tempTransferDownloadPath = AppPathInfo.getTempTransferDownloadPath();
		File file = new File(tempTransferDownloadPath);
		if (file.exists()) {
			File[] files = file.listFiles();
			// Only direct entries are deleted; File.delete fails on a subfolder that is not empty.
			for (File tempFile : files) {
				tempFile.delete();
			}
		} else {
			// mkdir creates only the last folder level, so this relies on the parent already
			// existing.
			file.mkdir();
		}
 	}

	/**
	 * 开始下载动作
	 */
	private void downloadActionBegin() {
		if (mFileNodes.size() != 0) {
			// Counts files started, so it matches the position of the current file within
			// mTotalNum.
			mCurrentNum ++;
			mFileNode = mFileNodes.get(0);
			switch (FunctionSwitch.CURRENT_DEVICE_TYPE) {
			case 1:
				LogWD.writeMsg(this, 2, "wifi \u4e0b\u8f7d");
				downloadFile2WiFiDisk();
				break;
			case 2:
				LogWD.writeMsg(this, 2, "storage \u4e0b\u8f7d");
				downloadFile2Storage();
				break;

			// Other device types start nothing and report nothing, leaving the dialog open.
			default:
				break;
			}
		} else {
			isGetProcess = false;
			if (mIsOnlyOne) {
				// The single-file case notifies the delegate but does not dismiss the dialog here.
				iDownloadResultDelefate.downloadFinish(true, mDownloadPath, 0);
			} else {
				LogWD.writeMsg(this, 256, "\u4e0b\u8f7d\u5b8c\u6210");
				String tempTransferDownloadPath = AppPathInfo.getTempTransferDownloadPath();
				File file = new File(tempTransferDownloadPath);
				// Result paths are whatever files sit in the temp folder, in File.listFiles order,
				// which is not guaranteed to match mFileNodes.
				File[] files = file.listFiles();
				List<String> paths = new ArrayList<String>();
				for (File tempFile : files) {
					paths.add(tempFile.getPath());
				}
				iDownloadResultDelefate.downloadMultiFinish(true, paths, 0);
				dismiss();
			}
		}
	}

	/**
	 * 下载文件Storage
	 */
	private void downloadFile2Storage() {
		// readFileFromPath blocks until the file is done, so it runs off the UI thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				String strFilePath = mFileNode.getmFileDevPath();
				// The file name is appended directly, with no separator added.
				mDownloadPath = AppPathInfo.getTempTransferDownloadPath() + mFileNode.getmFileName();
				LogWD.writeMsg(this, 256, "sendDownloadCommand() strFilePath = " + strFilePath + " mDownloadPath = " + mDownloadPath);

				// A fresh instance is set before the read so the polling thread reports this
				// file's progress rather than the last one's.
				mProccessPointInfo = new ProccessPointInfo();
				int errorCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(strFilePath, mDownloadPath, 0, 0, mProccessPointInfo);
				if (errorCode == SUCCESSFUL) {
					// Removing the head and recursing here runs the next step on this worker,
					// which then starts a new worker for the next file.
					mFileNodes.remove(0);
					downloadActionBegin();
				} else {
					// On failure polling stops and the head file stays in the list; the dialog is
					// not dismissed, and the delegate is called on this worker thread.
					isGetProcess = false;
					if (mIsOnlyOne) {
						iDownloadResultDelefate.downloadFinish(false, mDownloadPath, errorCode);
					} else {
						iDownloadResultDelefate.downloadMultiFinish(false, null, errorCode);
					}
				}
			}
		};
		thread.start();
	}

	/**
	 *  使用线程更新下载的进度
	 */
	private void startThread2GetProcess() {
		LogWD.writeMsg(this, 256, "startThread2GetProcess()");
		Thread thread = new Thread() {
			@Override
			public void run() {
				LogWD.writeMsg(this, 256, "startThread2GetProcess() run()");
				while(isGetProcess) {
					SystemClock.sleep(300);
					// Polls every 300 ms; a missing info object or a progress above 100 (for
					// example 101) ends the loop.
					if (mProccessPointInfo == null || mProccessPointInfo.getProcess() > 100) {
						break;
					}
					int porgress = mProccessPointInfo.getProcess();

					Message msg = Message.obtain();
					msg.what = DOWNLOAD_UPDATA_PROCESS;
					msg.obj = porgress;
					mHandler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}

	/**
	 * 下载文件WIFIDISK
	 */
	private void downloadFile2WiFiDisk() {
		String strFilePath = mFileNode.getmFileDevPath();
		mDownloadPath = AppPathInfo.getTempTransferDownloadPath() + mFileNode.getmFileName();

		// The device path and the local save path both pass through the same helper before being
		// sent.
		strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
		String strSavePath = UtilTools.getURLCodeInfoFromUTF8(mDownloadPath);
		LogWD.writeMsg(this, 256, "sendDownloadCommand() strFilePath = " + strFilePath + " strSavePath = " + strSavePath);

		DownloadFile downloadFile = new DownloadFile(strFilePath, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
		downloadFile.setSavePath(strSavePath);
		// Task type 2111 with command id 201 identifies this download; the success and error
		// callbacks match on 2111 to continue or report.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2111, DOWNLOAD_TASK_COMMANDID, downloadFile);
	}

	private void initListener () {
		mDownloadCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloadfile_win_close_bt:
			cancelDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * Routed by the same device-type switch as downloadActionBegin, so it cancels whichever path
	 * was started.
	 */
	private void cancelDownload() {
		switch (FunctionSwitch.CURRENT_DEVICE_TYPE) {
		case 1:
			LogWD.writeMsg(this, 2, "wifi \u4e0b\u8f7d");
			cancelDownloadFile2WiFiDisk();
			break;
		case 2:
			LogWD.writeMsg(this, 2, "storage \u4e0b\u8f7d");
			cancelDownloadFile2Storage();
			break;

		default:
			break;
		}
	}

	/**
	 * 取消Storage下载
	 */
	private void cancelDownloadFile2Storage() {
		if (mProccessPointInfo != null) {
			// Sets the cancel flag on the instance the current read was given; the dialog itself
			// is not dismissed here.
			mProccessPointInfo.setIsCancel(true);
		}
		isGetProcess = false;
	}

	/**
	 * 取消WIFIDISK下载,发送取消命令
	 */
	private void cancelDownloadFile2WiFiDisk() {
		LogWD.writeMsg(this, 256, "sendCancelTaskCommandForWiFiDisk()");
		TaskSendInfo cancelTaskSendInfo = new TaskSendInfo();
		cancelTaskSendInfo.setTaskTypeID(2111);
		// The cancel request names the download by the same type 2111 and command id 201 it was
		// sent with.
		cancelTaskSendInfo.setTaskCmdID(DOWNLOAD_TASK_COMMANDID);

		TaskSend cancelTaskSend = new TaskSend();
		cancelTaskSend.setID(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP());
		cancelTaskSend.setTaskSendInfo(cancelTaskSendInfo);

		// Sent as task type 60, which both callbacks treat as the cancel reply and answer by
		// dismissing.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 60, 1, cancelTaskSend);
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
		switch (successTypeID) {
		case 60:
			dismiss();
			break;
		case 2111:
			// Advances only after the device confirms the current file, keeping downloads strictly
			// one at a time.
			mFileNodes.remove(0);
			downloadActionBegin();
			break;

		default:
			break;
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		// The long error code is narrowed to int when handed to the delegate.
		long errorCode = taskreceive.getErrorinfo().getErrCode();
		LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
		switch (successTypeID) {
		case 60:
			dismiss();
			break;
		case 2111:
			// A failed download is reported without dismissing and without removing the head file.
			if (mIsOnlyOne) {
				iDownloadResultDelefate.downloadFinish(false, mDownloadPath, (int) errorCode);
			} else {
				iDownloadResultDelefate.downloadMultiFinish(false, null, (int) errorCode);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Exceptions from the JNI layer are ignored, so no result reaches the delegate on that path.
	 */
	@Override
	public void recallHandleException(TaskSend tasksend,
			TaskReceive taskreceive) {

	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
		// Assumes the progress payload is a RecallProgressInfo; it is posted through mHandler like
		// the polled storage progress.
		RecallProgressInfo recallProgressInfo = (RecallProgressInfo) taskreceive.getReceiveData();
		int porgress = recallProgressInfo.getPorgress();
		Message msg = Message.obtain();
		msg.what = DOWNLOAD_UPDATA_PROCESS;
		msg.obj = porgress;
		mHandler.sendMessage(msg);
	}

	/**
	 * Single-file dialogs report through downloadFinish; list dialogs call downloadMultiFinish
	 * with every file in the temp folder on success, or null paths on failure.
	 */
	public interface IDownloadResultDelefate{
		/**
		 * 下载完成
		 * @param isSuccess 是否成功
		 * @param downloadPath 路径
		 * @param errorCode 错误码
		 */
		public void downloadFinish(boolean isSuccess, String downloadPath, int errorCode);

		/**
		 * 下载多个文件
		 * @param isSuccess 是否成功
		 * @param downloadPath 路径列表
		 * @param errorCode 错误码
		 */
		public void downloadMultiFinish(boolean isSuccess, List<String> downloadPath, int errorCode);
	}
}
