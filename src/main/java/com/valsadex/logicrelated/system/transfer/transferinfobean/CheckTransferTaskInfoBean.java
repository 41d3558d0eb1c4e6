/*
 * Result of one scan of a task list: whether every task is done, whether a waiting task exists,
 * and that task. The defaults (all finished, nothing to do, no task) describe a list with no
 * waiting or running task.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

public class CheckTransferTaskInfoBean {
	/*根据判断是否完成所有传输任务*/
	private boolean mIsFinishAll=true;
	/*根据是否后续存在对应任务*/
	private boolean mIsHasWorkTask=false;
	/*传输的任务产生向回对应的信息句柄*/
	private CopyTaskInfoBean copyTaskInfoBean;
	
	public boolean ismIsFinishAll() {
		return mIsFinishAll;
	}
	public void setmIsFinishAll(boolean mIsFinishAll) {
		this.mIsFinishAll = mIsFinishAll;
	}
	public boolean ismIsHasWorkTask() {
		return mIsHasWorkTask;
	}
	public void setmIsHasWorkTask(boolean mIsHasWorlTask) {
		this.mIsHasWorkTask = mIsHasWorlTask;
	}
	/**
	 * This stays null unless the scan found a waiting task.
	 */
	public CopyTaskInfoBean getCopyTaskInfoBean() {
		return copyTaskInfoBean;
	}
	public void setCopyTaskInfoBean(CopyTaskInfoBean copyTaskInfoBean) {
		this.copyTaskInfoBean = copyTaskInfoBean;
	}

}
