/*
 * Callbacks for reporting task progress, each finished task with its result code, and the end of
 * all tasks in a run.
 */
package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

public interface ITransferTaskDelegate {

	public void updataTransferProgress(int progress,
			CopyTaskInfoBean copyTaskInfoBean);

	public void finishSngleCopyTaskCommandHandle(int commandHandlerResult,
			CopyTaskInfoBean copyTaskInfoBean);

	public void finishAllCopyTaskCommandHandle();

}
