/*
 * Runs a copy or move of one file on a device by sending commands through the inherited
 * wifiDJniDaoImpl and reacting to the replies. startCopyTaskCommand picks a command by task type.
 * A successful start reply begins progress polling: each request waits 700 ms on its own thread,
 * and each "running" reply schedules the next one. Polling ends when a status of 0 or 1, an error,
 * or an exception closes the task through the delegate. Moves inside one storage partition skip
 * the command path and call the storage API directly on a background thread. The handle passes
 * itself as the callback for every command, so its recall methods receive all replies.
 */
package com.valsadex.logicrelated.system.transfer.filetransferhandle;

import android.net.Uri;
import android.os.SystemClock;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveCopyFileSpeed;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

// DeviceCopyTaskTransferHandle:设备到设备的剪切与拷贝
public class DeviceCopyTaskTransferHandle extends CopyTaskTransferHandle implements IRecallHandle {

	/**
	 * Delay in milliseconds before each progress request; the next request is only scheduled from
	 * a reply, so requests do not pile up.
	 */
	private static final int REQUEST_COPYSPEED_TIMER = 700;	//发送获取进度时间间隔
	
	public DeviceCopyTaskTransferHandle(CopyTaskInfoBean copyFile,ISingleTaskTransferDelegate delegate) {
		super(copyFile, delegate);
	}

	@Override
	public void startCopyTaskCommand() {
		LogWD.writeMsg(this, 256, "startCopyTaskCommand() 开始传输_文件判断完成开始传输_设备到设备");

		// Type 5 is sent as a copy and type 6 as a move; any other type sends nothing.
		if (mCurTransferFile.getTaskType() == 5) {
			sendDeviceCopyFileCommand();
		}
		else if (mCurTransferFile.getTaskType() == 6) {
			// The partition check runs only when the device type is not 1 and the source path
			// contains "/card"; every other move uses the command path.
			if(FunctionSwitch.CURRENT_DEVICE_TYPE != 1)
			{
				String srcFolder= mCurTransferFile.getFileFolder();
				String saveFolder= mCurTransferFile.getSaveFolder();

				LogWD.writeMsg(this, 256, "srcFolder-----move:  " + srcFolder);
				LogWD.writeMsg(this, 256, "saveFolder-----move:  " + saveFolder);

            	if(srcFolder.contains("/card"))
	    		{
	    			//根据本地的card路径获取根节点
		    		AOADevicePartInfo part = new AOADevicePartInfo();
		    		// part.mountDir is read after this call and used as the partition root of the
		    		// source folder.
		    		UStorageDeviceCommandAPI.getInstance().vsGetPartInfo(srcFolder,part);
		    		String rootPath= part.mountDir;

		    		LogWD.writeMsg(this, 256, "rootPath-----move:  " + rootPath);


		    		// This is a substring test, so with root "/card1" a save folder "/card1/docs"
		    		// counts as the same partition and is moved locally.
		    		if(saveFolder.contains(rootPath))
		    		{
		    			LogWD.writeMsg(this, 256, "rootPath-----move:  同");
		    			sendDeviceMoveFileCommandForStorage();
		    		}
		    		else
		    		{
		    			LogWD.writeMsg(this, 256, "rootPath-----move:  不同");
		    			sendDeviceMoveFileCommand();
		    		}
				}
				else
				{
					sendDeviceMoveFileCommand();
				}
			}
			else
			{
				sendDeviceMoveFileCommand();
			}
		}
	}
	
	@Override
	public void sendCancelTaskCommand() {
		LogWD.writeMsg(this, 256, "sendCancelTaskCommand()");   
		// Paths are joined with "/" and passed through Uri.parse(...).toString(), whereas the
		// start and progress commands URL-encode them instead.
		String strFilePath = Uri.parse(mCurTransferFile.getFileFolder()+"/"+mCurTransferFile.getFileName()).toString();
		String strSavePath = Uri.parse(mCurTransferFile.getSaveFolder()+"/"+mCurTransferFile.getSaveName()).toString();
		wifiDJniDaoImpl.sendCancelTranslateCommand(this,strFilePath,strSavePath,18);	
	}
	
	@Override
	public void acceptCopySpeedForTimer(){
		LogWD.writeMsg(this, 256, "acceptCopySpeedForTimer()");
		// Sleeping on a new thread keeps the caller, usually a reply callback, from blocking; each
		// call creates one thread that sends one request.
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run(){
				LogWD.writeMsg(this, 256, "acceptCopySpeedForTimer() run() ");
				try {
					Thread.sleep(REQUEST_COPYSPEED_TIMER);				    
					sendGetDeviceCopyFileSpeedCommand();				    
				}catch(InterruptedException e){
					LogWD.writeMsg(e);
				}
			}
		});
		
		thread.start();
	}
	
	/************************************************************
	 *					设备到设备相关命令							*
	 ************************************************************/
	public void sendDeviceCopyFileCommand() {
		LogWD.writeMsg(this, 256, "sendDeviceCopyFileCommand()");
		LogWD.writeMsg(this, 256, "mCurTransferFile.getFileFolder():  " + mCurTransferFile.getFileFolder() + "---mCurTransferFile.getFileName():  " + mCurTransferFile.getFileName());
		LogWD.writeMsg(this, 256, "mCurTransferFile.getFileFolder():  " + mCurTransferFile.getSaveFolder() + "---mCurTransferFile.getFileName():  " + mCurTransferFile.getSaveName());
		// Folder and name are joined with "/", e.g. "a" and "b.txt" give "a/b.txt", and the result
		// is then URL-encoded from UTF-8.
		String strFilePath = mCurTransferFile.getFileFolder()+"/"+mCurTransferFile.getFileName();
		String strSavePath = mCurTransferFile.getSaveFolder()+"/"+mCurTransferFile.getSaveName();

		//使用urlcode的方式
		strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
		strSavePath = UtilTools.getURLCodeInfoFromUTF8(strSavePath);

		LogWD.writeMsg(this, 256, "strFilePath:  " + strFilePath + "---strSavePath:  " + strSavePath);

		// This handle is the callback, so the reply arrives in recallHandleSuccess,
		// recallHandleError or recallHandleException.
		wifiDJniDaoImpl.sendCopyFileCommand(this,strFilePath,strSavePath,10);
	}
	
	public void sendDeviceMoveFileCommand() {
		LogWD.writeMsg(this, 256, "sendDeviceMoveFileCommand()");
		String strFilePath = mCurTransferFile.getFileFolder()+"/"+mCurTransferFile.getFileName();
		String strSavePath = mCurTransferFile.getSaveFolder()+"/"+mCurTransferFile.getSaveName();

		//使用urlcode的方式
		strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
		strSavePath = UtilTools.getURLCodeInfoFromUTF8(strSavePath);

		// Paths are built and encoded as for the copy, and the reply also returns to this handle.
		wifiDJniDaoImpl.sendMoveFileCommand(this,strFilePath,strSavePath,15);
	}

	//同一分区内的移动
	private void sendDeviceMoveFileCommandForStorage()
	{
		new Thread(){
			@Override
			public void run() {
				// The worker thread waits 800 ms before moving.
				SystemClock.sleep(800);
				LogWD.writeMsg(this, 256, "sendDeviceMoveFileCommand()");
				String strFilePath = mCurTransferFile.getFileFolder()+"/"+mCurTransferFile.getFileName();
				// The destination is the save folder alone, without the save name.
				String strSavePath = mCurTransferFile.getSaveFolder();
				int  ret=UStorageDeviceCommandAPI.getInstance().moveFile(strFilePath, strSavePath);
				// A return of 0 sets progress to 100 and reports result 0; any other value is
				// stored as the error code and reported as result 1. No progress polling starts on
				// this path.
				if(ret==0)
				{
					mCopyTaskTransferSpeed = 100;
					mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
					setTaskProgress(mCopyTaskTransferSpeed);
					delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
				}
				else
				{
					mCurTransferFile.setErrorCode(ret);
					delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
				}
			};
		}.start();
	}
	
	public void sendGetDeviceCopyFileSpeedCommand() {
		LogWD.writeMsg(this, 256, "sendGetDeviceCopyFileSpeedCommand()");
		String strFilePath = mCurTransferFile.getFileFolder()+"/"+mCurTransferFile.getFileName();
		String strSavePath = mCurTransferFile.getSaveFolder()+"/"+mCurTransferFile.getSaveName();

		//使用urlcode的方式
		strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
		strSavePath = UtilTools.getURLCodeInfoFromUTF8(strSavePath);

		// The encoded pair is built the same way as for the start command; the reply comes back
		// under type 2121.
		wifiDJniDaoImpl.sendCopyFileSpeed(this,strFilePath,strSavePath);
	}
	
	private void cancelTranslateFinishHandle() {
		LogWD.writeMsg(this, 256, "cancelTranslateFinishHandle() mIsPauseTask = " 
				+ mIsPauseTask + " mIsCancelTask = " + mIsCancelTask + " taskType = " + mCurTransferFile.getTaskType());
		// A move (type 6) is always reported as 4, whatever the pause and cancel flags say. For
		// other types, pause takes priority over cancel, and when neither is set the result is 1.
		if(mCurTransferFile.getTaskType() == 6){
			LogWD.writeMsg(this, 256, "剪切取消处理");
			delegate.finishCopyTaskCommandHandle(4, mCurTransferFile);
		}else{
			if (mIsPauseTask) {
				delegate.finishCopyTaskCommandHandle(3, mCurTransferFile);
			}else if (mIsCancelTask) {
				delegate.finishCopyTaskCommandHandle(4, mCurTransferFile);
			}else {
				delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
			}
		}
	}

	/************************************************************
	 *				IRecallHandle接口实现						*
	 ************************************************************/
	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
		
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		// Without a delegate, every reply is ignored, including progress replies, so polling
		// stops.
		if (delegate != null ) {
			int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
			LogWD.writeMsg(this, 256, "recallHandleSuccess() successTypeID = " + successTypeID);
			switch (successTypeID) {
			// Either start reply triggers the first progress request.
			case 2116:	//开始传输完成
	        case 2117:
	        	//开始传输成功后启动定时器获取进度
	        	acceptCopySpeedForTimer();
				break;
                
			case 2121:	//获取传输进度完成
				LogWD.writeMsg(this, 256, "COMMAND_SEND_WEBDAV_COPY_FILE_SPEED");
				ReceiveCopyFileSpeed receiveCopyFileSpeed = (ReceiveCopyFileSpeed) taskreceive.getReceiveData();
				int speedStatus = receiveCopyFileSpeed.getStatus();
				LogWD.writeMsg(this, 256, "recallHandleSuccess() speedStatus = " + speedStatus);
				LogWD.writeMsg(this, 256, "recallHandleSuccess() speedStatus = " + speedStatus);
				// Status 0 goes through the cancel mapping, and 1 finishes with progress 100. Any
				// other status counts as running: a process value of 40, for example, sets
				// progress to 40 and schedules the next request.
				if (speedStatus == 0) {	//任务执行失败或被取消
					cancelTranslateFinishHandle();
				}else if (speedStatus == 1) {	//任务执行成功
					LogWD.writeMsg(this, 256, "TRANS_FILE_FINISH_STATUS_TRANS_SUCCESS");
					setTaskProgress(100);
					delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
				}else {	//任务执行中
					mCopyTaskTransferSpeed = receiveCopyFileSpeed.getProcess();
					mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
					LogWD.writeMsg(this, 256, "mCopyTaskTransferSpeed："+mCopyTaskTransferSpeed);				
					setTaskProgress(mCopyTaskTransferSpeed);
					//继续发送获取进度任务
					acceptCopySpeedForTimer();
				}
				break;
			// Mapped to pause, cancel or failure the same way as progress status 0.
			case 2123:	//取消传输命令
				cancelTranslateFinishHandle();
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		// Only start replies (2116, 2117) and progress replies (2121) end the task here; errors on
		// other commands, such as cancel, are only logged.
		int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		long errorCode = taskreceive.getErrorinfo().getErrCode();
		LogWD.writeMsg(this, 256, "recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);

		// A failed start or progress request ends the task as failed and stops polling.
		if(errorTypeID == 2117 ||
				tasksend.getTaskSendInfo().getTaskTypeID() == 2116 ||
				tasksend.getTaskSendInfo().getTaskTypeID() == 2121){
			LogWD.writeMsg(this, 256, "recallHandleError() 设备到设备_获取进度失败");
			if (delegate != null) {
				// The long error code is narrowed to int before being stored, and the task is
				// reported as failed with 1.
				mCurTransferFile.setErrorCode((int) errorCode);
				delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
			}
		}
	}

	@Override
	public void recallHandleException(TaskSend tasksend,TaskReceive taskreceive) {
		 // Exceptions follow exactly the same path as errors.
		 recallHandleError(tasksend, taskreceive);
	}

}
