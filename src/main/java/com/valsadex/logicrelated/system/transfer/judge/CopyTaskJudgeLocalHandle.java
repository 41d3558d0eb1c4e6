/*
 * Runs both checks against the local file system and reports the verdict before returning. The
 * name check URL-decodes the destination path and name, then looks for a regular file there and
 * compares its length to the source size string. The space check decodes the path and compares the
 * size with the capacity from UtilTools.getCardMemorySize.
 */
package com.valsadex.logicrelated.system.transfer.judge;

import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;

/**
 * 拷贝文件前判断文件处理实现类_本地化选择操作
 * 
 */
public class CopyTaskJudgeLocalHandle extends CopyTaskJudgeHandle {

	public CopyTaskJudgeLocalHandle(CopyTaskTransferHandle copyTaskTransfer) {
		super(copyTaskTransfer);
	}

	/* 
	 *判断是否有文件重名情况 - 是否有同名文件 - 本地化选择
	 */
	@Override
	public void judgeCopyFileIsExistHandle(JudgeType judgeType, String desPath, String desFileName, String fileSize) {

		LogWD.writeMsg(this, 256, "This is local dest path file isExist judge " + " __judgeCopyFileIsExistHandle__");

		// Kept in the shared field so the verdict names the judge type that was requested.
		this.mJudgeType = judgeType;

		// Path and name arrive URL-encoded; they are decoded before being joined with
		// File.separator.
		String desdestPath = UtilTools.getUTF8CodeInfoFromURL(desPath);
		desFileName = UtilTools.getUTF8CodeInfoFromURL(desFileName);
		// 构建文件路径
		File file = new File(desdestPath + File.separator + desFileName);
		// exists() is also true for a directory, but the branch below needs isFile as well, so a
		// same-named directory falls through to SUCCESS.
		boolean isFileExist = file.exists();

		LogWD.writeMsg(this, 256, "This fileExist judge result = " + isFileExist + " __judgeCopyFileIsExistHandle__");
		// 若文件存在
		if (isFileExist && file.isFile()) {
			//若文件本身大小一样，暂时判断是否为一个文件
			if (fileSize.equals(file.length() + "")) {
				// Equal length is taken as the same file and content is not read; e.g. source
				// "2048" and an existing length of 2048 give "2048".equals("2048"), so SKIP.
				LogWD.writeMsg(this, 256, "完全一样的文件直接跳过");
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SKIP);
			}else {
				// Same name with a different length gives FAILED, which the constants define as
				// skipping this task.
				mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);				
			}
		} else {
			mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
		}
	}
	

	/* 
	 * 判断存储空间是否有足够大小 - 本地化选择
	 */
	@Override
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

		long canUseSize = UtilTools.getCardMemorySize(disPath);
		// Negative sizes are rejected, and a size equal to the capacity passes; e.g. 500 needed
		// with 500 usable gives true.
		boolean enoughVolume = (desFileSize >= 0) && (desFileSize <= canUseSize) ? true : false;
		
		return enoughVolume;
	}



}
