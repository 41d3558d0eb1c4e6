/*
 * Two kinds of check on a transfer destination: whether a file exists and whether there is enough
 * capacity.
 */
package com.valsadex.logicrelated.system.transfer.judgeenum;

public enum JudgeType {
    //判断文件是否存在
	JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST,
	//判断容量是否足够
	JUDGE_TYPE_DEST_Capacity_Is_Enough;

}
