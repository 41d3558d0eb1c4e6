package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.DeviceCopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * Class Name：CopyTaskTransferHandle 
 * Function：Base handling of a single copy task: checks before transfer, progress and cancel
 */
public class CopyTaskTransferHandle implements Runnable, IFinishJudge {
	public final static int JUDGE_HANDLE_TYPE_DEVICE = 1;
	public final static int JUDGE_HANDLE_TYPE_LOCAL = 2;

	/**
	 * Choices for a target that already exists; this class never reads them.
	 */
	public final static int HANDLER_REPLACE_OVERRIDE = 1;
	public final static int HANDLER_REPLACE_OVERRIDE_ALL = 2;
	public final static int HANDLER_REPLACE_SKIP = 3;
	public final static int HANDLER_REPLACE_SKIP_ALL = 4;

	/**
	 * Static, so one value is shared by every task handle in the process.
	 */
	public static boolean isDeleteFile = false;
	protected ISingleTaskTransferDelegate delegate;
	protected CopyTaskInfoBean mCurTransferFile;
	protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl;
	protected CopyTaskTransferCheck mTaskTransferCheck;
	protected DeviceInfoBean deviceInfoBean;
	protected boolean mIsPauseTask = false;
	protected boolean mIsCancelTask = false;
	protected int mCopyTaskTransferSpeed = 0;

	/**
	 * Method Name：CopyTaskTransferHandle() 
	 * Function：Initialize the transfer of objects
	 * @param copyFile 
	 * @param delegate
	 */
	public CopyTaskTransferHandle(CopyTaskInfoBean copyFile,ISingleTaskTransferDelegate delegate) {
		this.delegate = delegate;
		mCurTransferFile = copyFile;
		wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
		// Passing this to the check object means its judges call finishJudgeHandle on this task
		// when they are done.
		mTaskTransferCheck = new CopyTaskTransferCheck(this);
		// Read once at construction, so a later change of registered device is not seen by a task
		// that already exists.
		deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
	}
	@Override
	public void run() {
		LogWD.writeMsg(this, 256, "copyTask2CopyTaskRunnable() "
				+ "开始传输_传输类型确认_是否进入获取任务进度判断");
		boolean isTransferingTask;
		// status 3: task is being transferred
		if (mCurTransferFile.getStatus() == 3) {
			isTransferingTask = true;
		} else {
			isTransferingTask = false;
		}
		boolean isDeviceToDevice = ((this instanceof DeviceCopyTaskTransferHandle));
		LogWD.writeMsg(this, 256, "copyTask2CopyTaskRunnable() "
				+ "是否是没传输完成的任务： " + isTransferingTask + "  是否是设备传输到设备： " + isDeviceToDevice);
		// Every other case sets status 3 before starting, so a second run of a device-to-device
		// task goes to the progress path.
		if (isTransferingTask && isDeviceToDevice) {
			sendGetProgressCommand(mCurTransferFile, delegate);
		} else {
			mCurTransferFile.setStatus(3);
			beginThreadToTransferFile();
		}
	}
	
	/**
	 * Method Name：beginThreadToTransferFile() 
	 * Function：Start transmission thread
	 */
	public void beginThreadToTransferFile() {
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle beginThreadToTransferFile() 开始传输");
		beginTransferFileHandleProcess();
	}
	
	/**
	 * Method Name：acceptCopySpeedForTimer() 
	 * Function：Receive task transmission speed
	 */
	public void acceptCopySpeedForTimer() {
	}
	
	/**
	 * Method Name：beginTransferFileHandleProcess() 
	 * Function：Start the transfer process
	 */
	public void beginTransferFileHandleProcess() {
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle beginTransferFileHandleProcess() "
				+ "开始传输_传输线程开始");
		startCopyTaskCheck();
	}
	/**
	 * Method Name：pauseCurrentTask() 
	 * Function：Pause the task
	 */
	public void pauseCurrentTask() {
		// A pause also sets the cancel flag; mIsPauseTask is what tells a pause apart from a
		// delete.
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle pauseCurrentTask()");
		mIsPauseTask = true;
		mIsCancelTask = true;
		sendCancelTaskCommand();
	}
	
	/**
	 * Method Name：deleteCurrentTask() 
	 * Function：Cancel the current task
	 */
	public void deleteCurrentTask() {
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle deleteCurrentTask()");
		mIsPauseTask = false;
		mIsCancelTask = true;
		sendCancelTaskCommand();
	}
	
	/**
	 * Method Name：sendGetProgressCommand() 
	 * Function：Get the current copy tasks in the transmission process information
	 * @param copyFile
	 * @param delegate
	 */
	public void sendGetProgressCommand(CopyTaskInfoBean copyFile,ISingleTaskTransferDelegate delegate){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle sendGetProgressCommand()");
		this.delegate = delegate;
		mCurTransferFile = copyFile;
		// In this base class the method body is empty; subclasses add the speed or progress
		// polling.
		acceptCopySpeedForTimer();
	}
	
	/**
	 * Method Name：getDestHandleType() 
	 * Function：Get the local or device processing information
	 * @return  JUDGE_HANDLE_TYPE_LOCAL(local) or JUDGE_HANDLE_TYPE_DEVICE(device)
	 */
	private int getDestHandleType() {
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle getDestHandleType()");
		int handleType = JUDGE_HANDLE_TYPE_LOCAL;
		// Task types 1, 2, 5 and 6 write to the device; any other type writes locally.
		if (mCurTransferFile.getTaskType() == 5
				|| mCurTransferFile.getTaskType() == 6
				|| mCurTransferFile.getTaskType() == 1
				|| mCurTransferFile.getTaskType() == 2) {
			handleType = JUDGE_HANDLE_TYPE_DEVICE;
		}
		return handleType;
	}
	
	/**
	 * Method Name：getOriginHandleType() 
	 * Function：Get the local or device processing information
	 * @return JUDGE_HANDLE_TYPE_DEVICE(device) or JUDGE_HANDLE_TYPE_LOCAL(local)
	 */
	private int getOriginHandleType() {
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle getOriginHandleType()");
		int handleType = JUDGE_HANDLE_TYPE_LOCAL;
		// Task types 3, 4, 5 and 6 read from the device, so types 5 and 6 are device at both ends.
		if (mCurTransferFile.getTaskType() == 5
				|| mCurTransferFile.getTaskType() == 6
				|| mCurTransferFile.getTaskType() == 3
				|| mCurTransferFile.getTaskType() == 4) {
			handleType = JUDGE_HANDLE_TYPE_DEVICE;
		}
		return handleType;
	}
	
	/**
	 * Method Name：converJudgeTypeToHandleType() 
	 * Function：Local or equipment type judgment
	 * @param judgeType
	 * @return 1 device  2:local  0:unknown judge type
	 */
	public int converJudgeTypeToHandleType(JudgeType judgeType){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle converJudgeTypeToHandleType() "
				+ "judgeType = " + judgeType);
		// Judge types other than the two destination checks give 0, and the check object ignores
		// 0.
		int handleType = 0;
		if (judgeType == JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST) {
			handleType = getDestHandleType();
		} else if (judgeType == JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough) {
			handleType = getDestHandleType();
		}
		return handleType;
	}
	
	/**
	 * Method Name：judgeDestCopyFileIsExistHandle() 
	 * Function：Judge the target path file whether there is.
	 */
	public void judgeDestCopyFileIsExistHandle(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle judgeDestCopyFileIsExistHandle() "
				+ "Judge dest copy File is exist");
		int handleType = converJudgeTypeToHandleType(JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST);
		mTaskTransferCheck.judgeCopyFileIsExistHandle(JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST,handleType,mCurTransferFile.getSaveFolder(),
				mCurTransferFile.getSaveName(),mCurTransferFile.getFileSize());
	}
	
	/**
	 * Method Name：judgeDestCapacityIsEnough() 
	 * Function：Judge the capacity is enough
	 */
	public void judgeDestCapacityIsEnough(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle judgeDestCapacityIsEnough() "
				+ "Judge dest capacity is enough");
		int handleType = converJudgeTypeToHandleType(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough);
		String fileSizeStr = mCurTransferFile.getFileSize();
		// A null or empty size is sent as 0 bytes. A non-numeric string makes Long.parseLong throw
		// NumberFormatException.
		if(fileSizeStr!=null&&!fileSizeStr.isEmpty()){
			mTaskTransferCheck.judgeCapacityIsEnough(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough,handleType,
					Long.parseLong(fileSizeStr),mCurTransferFile.getSaveFolder(),
					mCurTransferFile.getSaveName());
		}else{
			mTaskTransferCheck.judgeCapacityIsEnough(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough,handleType,
					0,mCurTransferFile.getSaveFolder(),
					mCurTransferFile.getSaveName());
		}
	}
	
	/**
	 * Method Name：finishJudgeHandle() 
	 * Function：Judgment callback type
	 * @param judgeType JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST or JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough
	 * @param status
	 */
	@Override
	public void finishJudgeHandle(JudgeType judgeType,int status) {
		// This is the single entry point for judge results; other judge types are dropped.
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle finishJudgeHandle() "
				+ "judgeType = " + judgeType
				+ " status = " + status);
		if (judgeType == JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST) {
			finishDestCopyFileIsExistJudgeHandle(judgeType,status);
		} else if (judgeType == JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough) {
			finishDestCapacityIsEnoughJudgeHandle(judgeType,status);
		}
	}
	
	/**
	 * Method Name：finishDestCopyFileIsExistJudgeHandle() 
	 * Function：Target path file judgment processing
	 * @param judgeType
	 * @param status 10 Can be transmission 13 Don't allow transmission other: duplicate name file
	 */
	public void finishDestCopyFileIsExistJudgeHandle(JudgeType judgeType,int status){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle finishDestCopyFileIsExistJudgeHandle() "
				+ "status = " + status);
		// Check order: the name check must pass (10) before the capacity check, and only a passing
		// capacity check starts the copy.
		if (status == 10) {
			judgeDestCapacityIsEnough();
		}else if(status == 13) {
			// Status 13 ends the task with error 51 and result 0, the same result code the parse
			// handler counts as success.
			mCurTransferFile.setErrorCode(51);
			delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
		}else{ // duplicate name: rename the target and judge again
			// Any status other than 10 or 13 counts as a name clash. The copy marker goes before
			// the extension and the check repeats, so each clash adds one more marker. For example
			// "a.txt" becomes name + marker + ".txt". The repeat stops only when the judge returns
			// 10 or 13.
			String saveName = mCurTransferFile.getSaveName();
			String sufdix = UtilTools.getExtensionFromSuffdix(saveName);
			String name = UtilTools.getPrefixFromName(saveName);
			String copyName = UtilTools.getURLCodeInfoFromUTF8(Constant.EXIST_COPY);
			mCurTransferFile.setSaveName(name+copyName+sufdix);
			judgeDestCopyFileIsExistHandle();
		}
	}
	
	/**
	 * Method Name：finishDestCapacityIsEnoughJudgeHandle() 
	 * Function：Target path has enough space  10 Can be transmission, other: don't allow transmission
	 * @param judgeType 
	 * @param status
	 */
	public void finishDestCapacityIsEnoughJudgeHandle(JudgeType judgeType,int status){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle finishDestCapacityIsEnoughJudgeHandle() "
				+ "status = " + status);
		if (status == 10) {
			startCopyTaskCommand();
		}else {
			// Error code 60 with result 1 tells TransferFileParseHandler to cancel every remaining
			// task.
			mCurTransferFile.setErrorCode(60);
			delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
		}
	}
	
	/**
	 * Method Name：finishOriginCapacityIsEnoughJudgeHandle() 
	 * Function：Source path space judgment result, only logged
	 * @param status
	 */
	public void finishOriginCapacityIsEnoughJudgeHandle(int status){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle finishOriginCapacityIsEnoughJudgeHandle() "
				+ "status = " + status);
	}
	
	/**
	 * Method Name：startCopyTaskCheck() 
	 * Function：Start task check
	 */
	public void startCopyTaskCheck(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle startCopyTaskCheck() "
				+ "开始传输_任务判断");
		judgeDestCopyFileIsExistHandle();
	}
	
	/**
	 * Method Name：startCopyTaskCommand() 
	 * Function：Start Task
	 */
	public void startCopyTaskCommand() {
		// This base class only logs; subclasses do the real transfer.
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle startCopyTaskCommand() "
				+ "Begin transfer task");
	}
	
	/**
	 * Method Name：sendCancelTaskCommand() 
	 * Function：transmit a file to cancel the operation
	 */
	public void sendCancelTaskCommand(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle sendCancelTaskCommand()");
	}
	
	/**
	 * Method Name：setTaskProgress() 
	 * Function：Set the rate information to internal variables
	 * @param progress
	 */
	public void setTaskProgress(int progress) {
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle setTaskProgress() progress = "+progress);
		mCopyTaskTransferSpeed = progress;
		// mCopyTaskTransferSpeed holds the progress value, not a speed.
		mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
		delegate.updataTransferProgress(progress, mCurTransferFile);
	}
	
	public CopyTaskInfoBean getmCurTransferFile(){
		return mCurTransferFile;
	}
}
