/*
 * Abstract base for the checks run before a file is copied. Each subclass either checks for a name
 * clash at the destination or checks the free space there, then reports a verdict to the held
 * transfer handle through finishJudgeHandle. The verdict carries the judge type that was asked and
 * one of the four status codes below. Both checks return void, so callers must wait for the
 * verdict on the handle, which can arrive later when the check runs over the network.
 */
package com.valsadex.logicrelated.system.transfer.judge;

import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;

/**
 * 拷贝文件前判断文件处理抽象实现类_父类&自定义数据方式运用
 *
 */
public abstract class CopyTaskJudgeHandle {

	/** 任务拷贝中判断数据结果进行处理标识 - 成功进行拷贝处理动作 */
	public static final int COPYTASKJUDGE_STATUS_SUCCESS = 10;

	/** 任务拷贝中判断数据结果进行处理标识 - 失败跳过此次任务动作 */
	public static final int COPYTASKJUDGE_STATUS_FAILED = 11;

	/** 任务拷贝中判断数据结果进行处理标识 - 异常不处理   */
	public static final int COPYTASKJUDGE_STATUS_ERROR = 12;
	
	/** 任务拷贝中判断数据结果进行处理标识 - 完全一样文件进行跳过动作   */
	public static final int COPYTASKJUDGE_STATUS_SKIP = 13;

	/**
	 * Receiver of the verdicts: subclasses call its finishJudgeHandle with mJudgeType and one of
	 * the status codes above.
	 */
	protected CopyTaskTransferHandle mCopyTaskTransfer;

	/** 不同类型任务判断而创建   */
	protected JudgeType mJudgeType;

	/**
	 * @param copyTaskTransfer 判断完成后接收结果的任务处理对象
	 */
	public CopyTaskJudgeHandle(CopyTaskTransferHandle copyTaskTransfer) {
		// Stored as given; the WiFi subclass's callbacks return early when it is null.
		mCopyTaskTransfer = copyTaskTransfer;
	}

	/**
	 * 判断待拷贝到目标路径是否有重名文件<br>
	 * judgeType 判断类型，<br>desPath 目标文件路径，<br>desFileName 目标文件文件名，<br>sourceFileSize源文件的文件数据大小 
	 */
	public abstract void judgeCopyFileIsExistHandle(JudgeType judgeType, String desPath,
			String desFileName, String sourceFileSize);

	/**
	 * 判断待拷贝到目标路径存储是否有充足空间
	 * judgeType 判断类型，<br>desFileSize 目标文件大小,<br>desPath 目标文件路径，<br>desFileName 目标文件名
	 */
	public abstract void judgeCapacityIsEnough(JudgeType judgeType, long desFileSize,
			String desPath, String desFileName);
}
