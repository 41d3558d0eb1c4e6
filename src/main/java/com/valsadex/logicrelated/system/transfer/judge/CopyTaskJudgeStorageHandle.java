/*
 * Runs the same two checks against a storage device reached through UStorageDeviceCommandAPI and
 * reports each verdict before returning. The name check asks the device for the file info at the
 * decoded path and treats a null file name as "no entry". The space check fills an
 * AOADevicePartInfo through vsGetPartInfo and compares its available size with the requested size.
 */
package com.valsadex.logicrelated.system.transfer.judge;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePartInfo;

import java.io.File;

/**
 * 任务开始前根据不同判断需求处理
 */
public class CopyTaskJudgeStorageHandle extends CopyTaskJudgeHandle {

	public CopyTaskJudgeStorageHandle(CopyTaskTransferHandle copyTaskTransfer) {
		super(copyTaskTransfer);
	}

	@Override
	/**
	 * 判断是否有文件重名情况 - 是否有同名文件 
	 */
	public void judgeCopyFileIsExistHandle(JudgeType judgeType, String desPath, String desFileName, String fileSize) {
		LogWD.writeMsg(this, 256, "This is local dest path file isExist judge " + " __judgeCopyFileIsExistHandle__");

		this.mJudgeType = judgeType;

		String destPath = UtilTools.getUTF8CodeInfoFromURL(desPath);
		desFileName = UtilTools.getUTF8CodeInfoFromURL(desFileName);

		// 构建文件路径
		String filePathName = destPath + File.separator + desFileName;
		// 根据文件路径获取文件信息
		FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(filePathName);

		// The device signals absence through the returned info rather than through an error, so a
		// null name means no entry at the path.
		boolean isFileExist = (null != fileInfo.getFileName());

		// A folder at the path counts the same as no file and yields SUCCESS.
		LogWD.writeMsg(this, 256, "This fileExist judge result = " + isFileExist + " __judgeCopyFileIsExistHandle__");
		// 若文件存在
		if (isFileExist && !fileInfo.isFolder()) {
			//若文件本身大小一样，暂时判断是否为一个文件
			if (fileSize.equals(fileInfo.getFileSize() + "")) {
				// Sizes are compared as decimal strings; e.g. source "2048" against a device size
				// of 2048 gives SKIP, and any other size gives FAILED.
				LogWD.writeMsg(this, 256, "完全一样的文件直接跳过");
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SKIP);
			}else {
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);				
			}
		} else {
			mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
		}
	}

	@Override
	/**
	 * 判断存储是否有充足空间
	 */
	public void judgeCapacityIsEnough(JudgeType judgeType, long desFileSize, String desPath, String desFileName) {
		LogWD.writeMsg(this, 256, "This is local dest path volum judge " + " __judgeCapacityIsEnough__");

		mJudgeType = judgeType;

		String diskPath = UtilTools.getUTF8CodeInfoFromURL(desPath);
		boolean enoughVolume = isCapacityEnough(desFileSize, diskPath);

		LogWD.writeMsg(this, 256, "This enoughVolume judge result = " + enoughVolume + " __judgeCapacityIsEnough__");

		if (enoughVolume) {
			mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
		} else {
			mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);
		}
	}

	/*
	 * 判断存储空间是否足够
	 */
	private boolean isCapacityEnough(long desFileSize, String disPath) {

		// Starts false, so any nonzero errCode from vsGetPartInfo leads to a FAILED verdict.
		boolean enoughVolume = false;
		// 向上层获取空间信息数据结构
		AOADevicePartInfo aoaDevicePartInfo = new AOADevicePartInfo();
		// 根据路径获取分区空间信息
		int errCode = UStorageDeviceCommandAPI.getInstance().vsGetPartInfo(disPath, aoaDevicePartInfo);
		// 成功获取到空间信息
		if (errCode == 0) {
			// 剩余空间
			enoughVolume = (desFileSize >= 0) && (desFileSize <= aoaDevicePartInfo.mAvailSize) ? true : false;
		}

		// When the query succeeds, a negative size is rejected and equality passes; e.g. 100
		// needed with mAvailSize 100 is enough.
		return enoughVolume;
	}

}
