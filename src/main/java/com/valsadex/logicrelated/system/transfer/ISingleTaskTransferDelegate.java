package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

/**
 * Interface Name：ISingleTaskTransferDelegate 
 * Function：Transfer implementation class for each task callback
 */
public interface ISingleTaskTransferDelegate {
	
	/**
	 * Method Name：updataTransferProgress() 
	 * Function：Update task status
	 * @param progress
	 * @param copyTaskInfoBean
	 */
	public void updataTransferProgress(int progress,CopyTaskInfoBean copyTaskInfoBean);
	
	/**
	 * Method Name：finishCopyTaskCommandHandle() 
	 * Function：End task callback type
	 * @param commandHandlerResult
	 * @param copyTaskInfoBean
	 */
	public void finishCopyTaskCommandHandle(int commandHandlerResult,CopyTaskInfoBean copyTaskInfoBean);
}
