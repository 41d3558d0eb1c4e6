/*
 * Runs a shared list of copy tasks one after another through the singleton TransferThreadPool,
 * choosing work by status code. initTransferQuneueWorkRun submits a runnable for the first waiting
 * task (status 1). When that runnable reports through finishCopyTaskCommandHandle, the status
 * becomes 5 or 4, the delegate is told, and the next waiting task is submitted. Once none are
 * waiting or running, the delegate gets finishAllCopyTaskCommandHandle. The task list and lock
 * come from the caller, and the scans hold that lock. Cancelling sets mIsCancel, which stops
 * further submissions, and sends cancel commands to queued handles and to the latest submitted
 * one.
 */
package com.valsadex.logicrelated.system.transfer.transferthreadpool;

import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CheckTransferTaskInfoBean;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Lock;

public class TransferQueueTaskManager implements ISingleTaskTransferDelegate {
	/*线程池中执行任务的数目*/
	private int WORK_THREAD_NUM = 1;
	/*标示是否已经取消了任务*/
	private boolean mIsCancel=false;
	private  LinkedList<CopyTaskInfoBean> mCopyTasks;
	private int mTransferType;
	/*用于控制线程访问互斥*/
	private Lock reentantLock;
	/**
	 * The most recently submitted handle. The cancel methods use it after scanning the pool queue.
	 */
	private  CopyTaskTransferHandle mCopyTaskTransferHandle;
	private ITransferTaskDelegate iTransferTaskDelegate;

	
	/*c:	构造*/
	public TransferQueueTaskManager(LinkedList<CopyTaskInfoBean> mCopyTasks,int mTransferType,Lock reentantLock,ITransferTaskDelegate iTransferTaskDelegate) {
	this.mCopyTasks=mCopyTasks;
	this.mTransferType=mTransferType;
	this.reentantLock=reentantLock;
	this.iTransferTaskDelegate=iTransferTaskDelegate;
	
	};
	
	/*f:	传输线程池初始化*/
	public void initTransferQuneueWorkRun() {
		LogWD.writeMsg(this, 256, "传输线程池初始化 ");
		setWorkThreadParmeter();
		initWorkThread();
		
	}
	
	/*f:	对所有传输任务中没有完成的进行取消操作*/
	public void cancelAllTansferTaskHandler() {
		LogWD.writeMsg(this, 256, "cancelAllTansferTaskHandler ");
		// A cancelled task reports back as finished, and a full destination cancels again: once is enough.
		if (mIsCancel) {
			return;
		}
		mIsCancel=true;
		BlockingQueue<Runnable> mQueue=TransferThreadPool.getInstance().getExectorQunue();
		Iterator <Runnable> iterator=mQueue.iterator();
		while (iterator.hasNext()) {
			// The cast assumes every queued runnable is a CopyTaskTransferHandle; any other type
			// throws ClassCastException.
			CopyTaskTransferHandle transferHandle=(CopyTaskTransferHandle) iterator.next();
			transferHandle.sendCancelTaskCommand();
			TransferThreadPool.getInstance().remove(transferHandle);
		}
		if (mCopyTaskTransferHandle!=null) {
			mCopyTaskTransferHandle.sendCancelTaskCommand();
		
		}
		
	}
	
	
	/*f:	通过单个传输的对象信息，取消这一个传输任务*/
	public void cancelSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean) {
		LogWD.writeMsg(this, 256, "cancelSingleTansferTaskHandler ");
		BlockingQueue<Runnable> mQueue=TransferThreadPool.getInstance().getExectorQunue();
		for (Runnable runnable : mQueue) {				
			CopyTaskTransferHandle transferHandle=(CopyTaskTransferHandle)runnable;
			CopyTaskInfoBean team=transferHandle.getmCurTransferFile();
			// This compares identity, so it matches the same CopyTaskInfoBean object, not an equal
			// one.
			if (team==copyTaskInfoBean) {
				transferHandle.sendCancelTaskCommand();
				TransferThreadPool.getInstance().remove(transferHandle);
				return;
			}
		}
		// The task was not found in the queue, so check the most recently submitted handle.
		if (mCopyTaskTransferHandle!=null&&mCopyTaskTransferHandle.getmCurTransferFile()==copyTaskInfoBean) {
			mCopyTaskTransferHandle.sendCancelTaskCommand();
			return;
		}
		try {
			reentantLock.lock();
			// The task has no handle, so a waiting task (1) is marked 4 and hasNeedWorkTaskInfo
			// will skip it. Tasks in other states are left as they are.
			if (copyTaskInfoBean!=null&&copyTaskInfoBean.getStatus()==1) {
				copyTaskInfoBean.setStatus(4);
			}
		} finally {
			reentantLock.unlock();
		}
		
	}
	
	
	/*f:	设置并发的任务数目*/
	private  void setWorkThreadParmeter() {
		// Every listed type gives 1; any other value keeps the current value, which starts at 1.
		if (mTransferType == 1) {
			WORK_THREAD_NUM = 1;
		} else if (mTransferType == 2) {
			WORK_THREAD_NUM = 1;
		} else if (mTransferType == 3) {
			WORK_THREAD_NUM = 1;
		} else if (mTransferType == 4) {
			WORK_THREAD_NUM = 1;
		} else if (mTransferType == 5) {
			WORK_THREAD_NUM = 1;
		}
	}
	
	/*f:	初始化并发线程*/
	private  void initWorkThread() {
		// Clears an earlier cancel so that a new run can go ahead. If no task is waiting, nothing
		// starts and the delegate is not told here.
		mIsCancel=false;
		for (int i = 0; i < WORK_THREAD_NUM; i++) {
			CheckTransferTaskInfoBean checkTransferTaskInfoBean=hasNeedWorkTaskInfo();
			if (checkTransferTaskInfoBean.ismIsHasWorkTask()) {
				CopyTaskInfoBean copyTaskInfoBean=checkTransferTaskInfoBean.getCopyTaskInfoBean();
				mCopyTaskTransferHandle=TransferConversionUtil.copyTask2CopyTaskRunnable(copyTaskInfoBean,this);
				TransferThreadPool.getInstance().execute(mCopyTaskTransferHandle);
			}
			
		}
	}
	
	
	/*f:	处理完一个任务，查找是否还有其他的需要处理*/
	private void finishSingleTaskHandler() {
		LogWD.writeMsg(this, 256, "finishSingleTaskHandler ");
		CheckTransferTaskInfoBean checkTransferTaskInfoBean=hasNeedWorkTaskInfo();
		
		// After a cancel no new task starts. Finish-all is still sent only if no task is in status
		// 3 or 1. Example: cancelled with one task still at 1 gives isFinishAll false, so the
		// delegate hears nothing.
		if (mIsCancel==false&&checkTransferTaskInfoBean.ismIsHasWorkTask()) {
			CopyTaskInfoBean copyTaskInfoBean=checkTransferTaskInfoBean.getCopyTaskInfoBean();
			mCopyTaskTransferHandle=TransferConversionUtil.copyTask2CopyTaskRunnable(copyTaskInfoBean,this);
			TransferThreadPool.getInstance().execute(mCopyTaskTransferHandle);
		}else {
			if (checkTransferTaskInfoBean.ismIsFinishAll()) {
				iTransferTaskDelegate.finishAllCopyTaskCommandHandle();
			}
		}
	}
	
	/*f:	查找是否还有待完成的任务，执行此传入*/
	public CheckTransferTaskInfoBean hasNeedWorkTaskInfo() {
		try {
			reentantLock.lock();
			LogWD.writeMsg(this, 256, "acceptNextCopyTaskFileCommand()");
			CheckTransferTaskInfoBean mCheckTransferTaskInfoBean = new CheckTransferTaskInfoBean();		
			// Scans in list order and skips null entries. Status 3 marks the list unfinished but
			// the scan goes on, while the first status 1 returns at once. Example: [5,3,1] returns
			// the third task with isFinishAll false, and [5,4] returns the defaults, meaning all
			// finished.
			for (CopyTaskInfoBean mCopyTask : mCopyTasks) {
				if (mCopyTask != null) {
					// 3: 正在拷贝
					if (mCopyTask.getStatus() == 3) {
						LogWD.writeMsg(this, 256, "存在正在拷贝 ");
						mCheckTransferTaskInfoBean.setmIsFinishAll(false);
					}
					// 1: 等待
					if (mCopyTask.getStatus() == 1) {
						LogWD.writeMsg(this, 256, "存在等待 ");
						mCheckTransferTaskInfoBean.setmIsFinishAll(false);
						mCheckTransferTaskInfoBean.setmIsHasWorkTask(true);
						mCheckTransferTaskInfoBean.setCopyTaskInfoBean(mCopyTask);
						return mCheckTransferTaskInfoBean;
					}
				}
			}
			return mCheckTransferTaskInfoBean;
		} finally {
			reentantLock.unlock();
		}
	}

	@Override
	/*t:	单个文件传输完成*/
	public void finishCopyTaskCommandHandle(int result,CopyTaskInfoBean copyTaskInfoBean) {
		LogWD.writeMsg(this, 256, "完成单个 ");
		// A result of 0 means success (5) and any other value means failure (4). The status
		// changes before the next scan, so that scan no longer counts this task as 3.
		if (result==0) {
			LogWD.writeMsg(this, 256, "完成单个 成功");
			copyTaskInfoBean.setStatus(5);
		}else {
			LogWD.writeMsg(this, 256, "完成单个 失败");
			copyTaskInfoBean.setStatus(4);
		}
		iTransferTaskDelegate.finishSngleCopyTaskCommandHandle(result, copyTaskInfoBean);
		finishSingleTaskHandler();
		
	}

	@Override
	public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
		LogWD.writeMsg(this, 256, "更新进度 "+"progress："+progress);
		// Progress is passed straight on; this class keeps no progress state.
		iTransferTaskDelegate.updataTransferProgress(progress, copyTaskInfoBean);
		
	}

}
