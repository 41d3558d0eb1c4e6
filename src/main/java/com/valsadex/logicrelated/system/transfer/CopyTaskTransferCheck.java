package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeHandle;
import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeLocalHandle;
import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeStorageHandle;
import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeWiFiHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * Class Name：CopyTaskTransferCheck 
 * Function：File transmission before judgment processing
 */
public class CopyTaskTransferCheck{
	/**
	 * Only one local judge and one device judge are built per task; both report back to the same
	 * CopyTaskTransferHandle given to the constructor.
	 */
	private CopyTaskJudgeLocalHandle mCopyTaskJudgeLocalHandle;
	/**
	 * Typed as the base judge class so the WiFi or storage variant picked in the constructor can
	 * be swapped without changing the dispatch code.
	 */
	private CopyTaskJudgeHandle mCopyTaskJudgeDeviceHandle;
	
	/**
	 * Method Name：CopyTaskTransferCheck() 
	 * Function：Initialize the judgment before the transfer processing object information
	 */
	public CopyTaskTransferCheck(CopyTaskTransferHandle copyTaskTransferHandler){
		// device type 1 is the WiFi device, anything else uses the storage handle
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
			mCopyTaskJudgeDeviceHandle = new CopyTaskJudgeWiFiHandle(copyTaskTransferHandler);
		} else {
			mCopyTaskJudgeDeviceHandle = new CopyTaskJudgeStorageHandle(
					copyTaskTransferHandler);
		}
		// The local judge is built whatever the device type, so local targets are handled the same
		// on every device.
		mCopyTaskJudgeLocalHandle = new CopyTaskJudgeLocalHandle(copyTaskTransferHandler);
	}
	
	/**
	 * Method Name：judgeCopyFileIsExistHandle() 
	 * Function：Judge the target path file is there or not
	 * @param judgeType
	 * @param handleType 1:device  2:local; other values are not handled
	 * @param path
	 * @param fileName
	 * @param fileSize
	 */
	public void judgeCopyFileIsExistHandle(JudgeType judgeType,int handleType,String path, String fileName,String fileSize) {
		LogWD.writeMsg(this, 256, "judgeCopyFileIsExistHandle() "
				+ "Judge is local or device dest path file isExist");
		// A handleType other than JUDGE_HANDLE_TYPE_LOCAL or JUDGE_HANDLE_TYPE_DEVICE, such as the
		// 0 from converJudgeTypeToHandleType, matches neither branch, so no judge runs and no
		// result callback comes back.
		if (handleType == CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_LOCAL) {
			LogWD.writeMsg(this, 256, "judgeCopyFileIsExistHandle() This file isExist judge is local");
			mCopyTaskJudgeLocalHandle.judgeCopyFileIsExistHandle(judgeType,path,fileName,fileSize);
		} else if (handleType == CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_DEVICE) {
			LogWD.writeMsg(this, 256, "judgeCopyFileIsExistHandle() This file isExist judge is device");
			mCopyTaskJudgeDeviceHandle.judgeCopyFileIsExistHandle(judgeType,path,fileName,fileSize);
		}
	}
	
	/**
	 * Method Name：judgeCapacityIsEnough() 
	 * Function：Judge whether the capacity is enough
	 * @param judgeType
	 * @param handleType 1:device  2:local; other values are not handled
	 * @param copyTaskSize
	 * @param path
	 * @param fileName
	 */
	public void judgeCapacityIsEnough(JudgeType judgeType,int handleType,long copyTaskSize,String path,String fileName) {
		LogWD.writeMsg(this, 256, "judgeCapacityIsEnough() "
				+ "Judge is local or device dest path volume");
		// As with the file check, an unknown handleType is dropped without a callback, which
		// leaves the task waiting.
		if (handleType == CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_LOCAL) {
			LogWD.writeMsg(this, 256, "judgeCapacityIsEnough() This volume judge is local");
			mCopyTaskJudgeLocalHandle.judgeCapacityIsEnough(judgeType,copyTaskSize,path,fileName);
		} else if (handleType == CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_DEVICE) {
			LogWD.writeMsg(this, 256, "judgeCapacityIsEnough() This volume judge is device");
			mCopyTaskJudgeDeviceHandle.judgeCapacityIsEnough(judgeType,copyTaskSize,path,fileName);
		}
	}
}
