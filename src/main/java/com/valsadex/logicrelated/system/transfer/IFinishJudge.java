/*
 * Callback through which a pre-transfer check reports its judge type and result status.
 */
package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;

/**
 * Interface Name：IFinishJudge 
 * Function：Judgment callback
 */
public interface IFinishJudge{
	public void finishJudgeHandle(JudgeType judgeType, int status);
}
