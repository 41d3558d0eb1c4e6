/*
 * Downloads a device folder into local storage. startCopyTaskCommand only creates the local target
 * folder and hands off to the parent class's createFolderSuccessHandle or createFolderFauilHandle.
 * Listings requested through acceptFileNodeListForFolderPath come either from wifiDJniDaoImpl
 * (device type 1), returned under callback type 2101, or synchronously from
 * UStorageDeviceCommandAPI. Either way the entries become FileNode children, are stored with
 * saveChildTransferTaskInfo, and beginCopyTaskHandle is then called. Once set, isCancel stops
 * sendDeleteOriginFileCommand from issuing the device delete, whose replies otherwise arrive under
 * type 2114.
 */
package com.valsadex.logicrelated.system.transfer.foldertransferhandle;

import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.logmanage.LogWD;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadFolderTaskTransferHandle extends FolderCopyTaskTransferHandle implements IRecallHandle {

	/**
	 * Set by sendCancelTaskCommand and not cleared again within this class.
	 */
	protected boolean isCancel=false;
	
	public DownLoadFolderTaskTransferHandle(CopyTaskInfoBean copyFile, ISingleTaskTransferDelegate delegate) {
		super(copyFile, delegate);
	}
	
	@Override
	public void startCopyTaskCommand() {
		LogWD.writeMsg(this, 256, "startCopyTaskCommand() \u5f00\u59cb\u4f20\u8f93_\u6587\u4ef6\u5939\u5224\u65ad\u5b8c\u6210\u5f00\u59cb\u4f20\u8f93_\u4e0b\u8f7d");
		//先创建文件夹
		createFolder();
	}
	
	@Override
	public void createFolder() {
		//是否要删除文件夹(取消操作根据要求是需要的)
		isDeleteFile=true;
		LogWD.writeMsg(this, 256,"createFolder()");
		// Cleared on every folder-creation attempt, so a restarted task starts out not cancelled.
		isCancelFolder=false;
		String strFolderPath=mCurTransferFile.getSaveFolder()+"/"+mCurTransferFile.getSaveName();
		strFolderPath = UtilTools.getUTF8CodeInfoFromURL(strFolderPath);
		File createFileFolder = new File(strFolderPath);
		// A folder that already exists counts as created without touching the DocumentFile tree.
		if (!createFileFolder.exists()) {
			boolean isSuccess = false;
			if (!strFolderPath.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()) {
				DocumentFile documentFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
				// Without a granted root, isSuccess stays false and the failure handler runs.
				if (documentFile != null) {
					String[] folders = strFolderPath.substring(AppPathInfo.EXTENDSD_PATH.length()).split("/");
					for (String folder : folders) {
						// Existing segments are reused, and only missing ones are created.
						DocumentFile tempDocumentFile = documentFile.findFile(folder);
						if (tempDocumentFile != null)
							documentFile = tempDocumentFile;
						else {
							documentFile = documentFile.createDirectory(folder);
							// Success is set only when some segment had to be created, and a null
							// from createDirectory resets it and ends the walk.
							if (documentFile == null) {
								isSuccess = false;
								break;
							}
							isSuccess = true;
						}

					}
				}
			} else {
				// mkdirs creates any missing parent directories as well.
				isSuccess = createFileFolder.mkdirs();
			}
			if (isSuccess) {
				createFolderSuccessHandle();
			} else {
				createFolderFauilHandle();
			}
		} else {
			createFolderSuccessHandle();
		}
	}
	
	@Override
	public void sendCancelTaskCommand() {
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle sendCancelTaskCommand()");
		// The flag is set before the delete-finish step so that a later
		// sendDeleteOriginFileCommand issues no device delete.
		isCancel=true;
		//删除本地文件
		sendDeleteOriginFileFinishHandle(2);
		//对它从队列中删除
		cancelFolderTransfer();
	}
	
	@Override
	public void acceptFileNodeListForFolderPath(String folderPath) {
		LogWD.writeMsg(this, 256, "acceptFileNodeListForFolderPath() folderPath = " + folderPath);
		//这时候发现文件夹里面是另一个文件夹需要添加任务
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
			// Depth 1 is requested, and the reply is processed in recallHandleSuccess under type
			// 2101.
			getWiFiDiskFileListForPath(folderPath, 1);
		} else {
			getStorageFileListFoePath(folderPath);
		}
	}
	
	@Override
	public void sendDeleteOriginFileCommand() {
		LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand()");
		String strFilePath=Uri.parse(mCurTransferFile.getFileFolder()+"/"+mCurTransferFile.getFileName()).toString();
		// After a cancel, no delete is sent, so no 2114 callback follows.
		if(!isCancel){
			wifiDJniDaoImpl.deleteFile(strFilePath, this);
		}	
	}
	
	/**
	 * 获取文件夹下的文件列表_主要用于WiFiDisk
	 * @param depth 类型
	 * 0：表示为获取当前文件夹下的文件，不包括子目录
	 * 1：表示获取当前文件夹的文件，包括子目录，只到上一层目录
	 * 2：表示获取当前文件夹的文件，包括当前目录下的所有目录，包括所有子目录
	 * 3：表示获取当前文件夹的文件，包括子目录，只到第3层
	 */
	private void getWiFiDiskFileListForPath(String path,int depth){
		LogWD.writeMsg(this, 256, "getWiFiDiskFileListForPath() path = " + path + " depth = " + depth);
		// The path is first decoded from URL form and then encoded again before it is passed to
		// getFileListWithDepth.
		String urlCodeInfoFromUTF8 = UtilTools.getURLCodeInfoFromUTF8(UtilTools.getUTF8CodeInfoFromURL(path));
		wifiDJniDaoImpl.getFileListWithDepth(urlCodeInfoFromUTF8,this,depth,0);
	}
	
	/**
	 * 获取文件夹下的文件列表_主要用于Ustorage
	 * @param folderPath
	 */
	private void getStorageFileListFoePath(String folderPath) {
		LogWD.writeMsg(this, 256, "getStorageFileListFoePath() folderPath = " + folderPath);
		String utf8CodeInfoFromURL = UtilTools.getUTF8CodeInfoFromURL(folderPath);
		List<FileInfo> fileListForPath = UStorageDeviceCommandAPI.getInstance().getFileListForPath(utf8CodeInfoFromURL,0,-1,0,true);

		// A null listing fails the task with 1 without setting an error code; an empty listing
		// still proceeds to beginCopyTaskHandle with no children.
		if (fileListForPath == null) {
			delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
		} else {
			List<FileNode> fileNodes = new ArrayList<FileNode>();
			for (FileInfo fileInfo : fileListForPath) {
				FileNode fileNode = new FileNode();
				StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
				// Listed entries are marked as not local.
				fileNode.setLocal(false);
				fileNodes.add(fileNode);
			}
			saveChildTransferTaskInfo(fileNodes);
			beginCopyTaskHandle();
		}
	}
	
	/**
	 * 文件列表处理
	 * @param receiveData 文件列表结构体
	 */
	private void alterDataFromDevice(ReceiveWebdavProfindFileList receiveData){
		LogWD.writeMsg(this, 256, "alterDataFromDevice()");
		List<FileNode> tmp=new ArrayList<FileNode>();
		List<ReceiveWebdavProfindFileInfo> listAppInfo=receiveData.getListAppInfo();
		List<ReceiveWebdavProfindFileInfo> listFolderInfo=receiveData.getListFolderInfo();
		// Files are added with the flag false and folders with true, files first, into one list
		// that is cleared once it has been handed to saveChildTransferTaskInfo.
		WiFiConversionUtil.addFileListNodeInfoToArray(listAppInfo,false,tmp,null);
		WiFiConversionUtil.addFileListNodeInfoToArray(listFolderInfo,true,tmp,null);
		saveChildTransferTaskInfo(tmp);
		tmp.clear();
	}
	
	/******************************** JNI相关回调 ******************************************/  
	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		int successTypeId=tasksend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 256, "recallHandleSuccess() successTypeId = " + successTypeId);
		// A 2101 listing is stored before the copy begins; a 2114 delete success reports 0 to the
		// delete-finish step.
		if(successTypeId==2101){
			ReceiveWebdavProfindFileList receiveData = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
			alterDataFromDevice(receiveData);
			beginCopyTaskHandle();
		}else if(successTypeId==2114){
			sendDeleteOriginFileFinishHandle(0);
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		int errorTypeId=tasksend.getTaskSendInfo().getTaskTypeID();
		long errorCode = taskreceive.getErrorinfo().getErrCode();
		LogWD.writeMsg(this, 256, "recallHandleError() errorTypeId = " + errorTypeId + " errorCode = " + errorCode);
		// A listing failure stores the device error code narrowed to int and fails the task with
		// 1; a delete failure reports 2.
		if(errorTypeId==2101){
			mCurTransferFile.setErrorCode((int) errorCode);
			delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
		}else if(errorTypeId==2114){
			sendDeleteOriginFileFinishHandle(2);
		}
		
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
		// Exceptions are handled exactly like errors.
		recallHandleError(tasksend, taskreceive);
	}

	/**
	 * Progress callbacks are ignored by this handler.
	 */
	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
		
	}

	
}
