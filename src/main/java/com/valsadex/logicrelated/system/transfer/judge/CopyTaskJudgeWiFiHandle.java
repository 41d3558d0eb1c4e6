/*
 * Runs both checks against a networked device asynchronously. It sends commands through
 * DeviceCommunicateJniLibInstance, registering itself as the IRecallHandle, and takes the device's
 * IP and port from the registered device info. The verdict is given later in the recall callbacks,
 * branched on task type 2101 (a depth-0 property lookup of one path) or 624 (the free size of a
 * directory). mJudgeType, mFileSizeStr and mFileSize carry each request's state into its callback.
 * A second call made before the reply arrives therefore overwrites the state that the earlier
 * reply will read.
 */
package com.valsadex.logicrelated.system.transfer.judge;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivestoragestruct.DirFreeSize;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDirFreeSize;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.List;

/**
 * 任务开始前根据不同判断需求处理
 */
public class CopyTaskJudgeWiFiHandle extends CopyTaskJudgeHandle implements IRecallHandle{

	/** 获取判断类型获取目标文件相应属性信息  */
	private String mFilePath = "";

	/** 进行任务判断之前保存本地手机源文件文件大小 */
	private long mFileSize;
	/** 进行任务判断之前保存本地手机源文件文件大小 */
	private String mFileSizeStr;
	
	public CopyTaskJudgeWiFiHandle(CopyTaskTransferHandle copyTaskTransfer) {
		super(copyTaskTransfer);
	}

	@Override
	/**
	 * 判断是否有文件重名情况 - 是否有同名文件 
	 * @param fileSize 原本进行拷贝的本地手机文件文件大小 
	 * @param desPath 判断目标文件所在目标路径文件
	 * @param name 判断文件所用名称
	 */
	public void judgeCopyFileIsExistHandle(JudgeType judgeType, String desPath, String name, String fileSize) {
		
		LogWD.writeMsg(this, 256, "judgeCopyFileIsExistHandle()"
				+ " judgeType = " + judgeType + " desPath = " + desPath + " name = " + name);
		
		this.mJudgeType = judgeType;
		// Saved for the 2101 reply, where it is compared as a string with the size reported by the
		// device.
		this.mFileSizeStr = fileSize;
		// Device paths are joined with "/" and, unlike the other handlers, are not URL-decoded
		// here.
		this.mFilePath = desPath + "/" + name;
		sendPropFileCommand(mFilePath);
	}

	@Override
	/**
	 * 判断存储是否有充足空间
	 * 
	 *@param desPath 判断目标文件存储路径
	 */
	public void judgeCapacityIsEnough(JudgeType judgeType, long desFileSize, String desPath, String name) {
		
		LogWD.writeMsg(this, 256, "judgeCapacityIsEnough()"
				+ " judgeType = " + judgeType + " desPath = " + desPath + " name = " + name);
		
		this.mJudgeType = judgeType;
		
		// Fills mFilePath only when no earlier existence check has set it.
		if (mFilePath.equals("")) {
			mFilePath = desPath + "/" + name;
		}
		
		// Saved for the 624 reply; a negative value makes that reply report FAILED without reading
		// the free size.
		this.mFileSize = desFileSize;
		sendAllDiskInfo(desPath);
	}
	
	/**
	 * 发送请求指令判断文件是否存在获取目标文件信息
	 */
	private void sendPropFileCommand(String filePath) {
		// Depth 0 requests the entry at the path itself rather than its children; the reply comes
		// back as task type 2101 in recallHandleSuccess or recallHandleError.
		LogWD.writeMsg(this, 256, "sendPropFileCommand() filePath = " + filePath);
		// 构建获取单个文件信息指令对象
		PropFindFile FindFile = new PropFindFile(
				filePath,
				SearchAndRegistHandlerInstance.getInstance().
				getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
				SearchAndRegistHandlerInstance.getInstance().
				getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
		
		// 设置需要发送的深度
		FindFile.setDepth(0);
		// 向底层发送指令
		DeviceCommunicateJniLibInstance.getInstance()
				.sendTaskSendcommand(this,
						2101, 
						11, FindFile);
	}
	
	/*
	 * 获取所有存储空间信息
	 */
	private void sendAllDiskInfo(String destPath) {
		
		LogWD.writeMsg(this, 256, "sendAllDiskInfo() destPath = " + destPath);
		
		// Cuts the path down to its first three segments so the partition is queried; e.g.
		// "/Disk/UUID/Part/sub" becomes "/Disk/UUID/Part".
		String diskPath = getAssemblyDiskPath(destPath);
		
		DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean();
		String ip = deviceInfoBean.getmDeviceIP();
		int port = deviceInfoBean.getmDevicePort();
		
		// A path with fewer than three segments yields "", so the full destPath is queried
		// instead.
		if ("".equals(diskPath)) {
			diskPath = destPath;
		}
		
		// The reply comes back as task type 624.
		GetDirFreeSize getDiskPartInfo = new GetDirFreeSize(ip, port, diskPath);
		// 向底层发送指令
		DeviceCommunicateJniLibInstance.getInstance()
						.sendTaskSendcommand(this,
								624, 
								1, getDiskPartInfo);
	}
	
	/**
	 * 删除掉目录便于进行判断动作
	 * 
	 * @param destPath 设备端目标路径
	 * @return 前三级目录组成的路径，不足三级时为空字符串
	 */
	private String getAssemblyDiskPath(String destPath) {
		LogWD.writeMsg(this, 256, "getAssemblyDiskPath() destPath = " + destPath);
		
		// 得到设备端目录 例如"/DiskName/UUID/Partname/subDir" 现在只需要前面目录
		String[] pathStr = destPath.split("/");

		StringBuffer strBuf = new StringBuffer();
		// The leading slash makes pathStr[0] empty, so four elements means three named segments;
		// e.g. "/A/B" splits into 3 elements and returns "".
		if (pathStr.length >= 4) {
			strBuf.append("/" + pathStr[1]);
			strBuf.append("/" + pathStr[2]);
			strBuf.append("/" + pathStr[3]);
		}

		return strBuf.toString();
	}

	
	/*
	 *  底层返回成功结果的处理
	 */
	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		// Replies are dropped when there is no receiver for a verdict.
		if (mCopyTaskTransfer == null) {
			return;
		}
		
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 256, "recallHandleSuccess() successTypeID = " + successTypeID);
		if (successTypeID == 2101) {
			if(mCopyTaskTransfer == null || mCopyTaskTransfer == null) {
				return;
			}
			
			// The depth-0 reply separates the entries at the path into folder and file lists.
			ReceiveWebdavProfindFileList receiveData = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
			   
			List<ReceiveWebdavProfindFileInfo> listAppInfo = receiveData.getListAppInfo();
			List<ReceiveWebdavProfindFileInfo> listFolderInfo = receiveData.getListFolderInfo();
			   
			// A folder at the path counts as no clash and gives SUCCESS. A file whose size string
			// equals mFileSizeStr (e.g. "2048" and "2048") gives SKIP. Anything else, including
			// two empty lists, gives FAILED.
			if (listFolderInfo.size() > 0){
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
			} else if (listAppInfo.size() > 0 && listAppInfo.get(0).getFileSize().equals(mFileSizeStr)){ 
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SKIP);
			} else {
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);
			}	
		}else if (successTypeID == 624) {
			// 判断所需空间是否足够
			if (mFileSize >= 0) {
				// 接收到的数据装换 
				DirFreeSize freeSpace = (DirFreeSize) taskreceive.getReceiveData();
				// 获取设备返回可以存储剩余空间
				long freeSpaceSize = Long.valueOf(freeSpace.getSize());
				
				// The free size arrives as a string and is parsed with Long.valueOf; equality
				// passes, e.g. 500 needed with "500" free gives SUCCESS.
				if (mFileSize <= freeSpaceSize) {
					mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
				} else{
					mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);	
				}
			} else{
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);	
			}
			
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		
		if (mCopyTaskTransfer == null) {
			return;
		}
		
		int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		// The task type decides the verdict. Every 2101 failure, whatever its errorCode, reports
		// SUCCESS, so the copy goes ahead as if no file existed. A 624 failure reports ERROR.
		long errorCode = taskreceive.getErrorinfo().getErrCode();
		
		LogWD.writeMsg(this, 256, "recallHandleSuccess() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);
		
		if (errorTypeID == 2101) {
			if (errorCode == ErrorInfo.METHOD_NOT_FOUND) {
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);				
			} else {
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
			}	
		} else if (errorTypeID == 624) {
			// 将任务判断结果返回控制台
			mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_ERROR);
		}
	}

	/**
	 * Progress notifications do not affect the verdict and are ignored.
	 */
	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
		// Exceptions are routed through the error path, so a 2101 exception gives SUCCESS and a
		// 624 exception gives ERROR.
		recallHandleError(tasksend, taskreceive);
	}
}
