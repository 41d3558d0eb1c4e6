/*
 * Holds the pending copy tasks of one transfer run, hands them to a TransferQueueTaskManager and
 * receives its callbacks through ITransferTaskDelegate. Finished tasks are sorted into error or
 * success lists, and every callback is then passed on to the outer delegate. Tasks must be added
 * with addNewTansferTaskHandler before startTransferTaskHandler, because the manager is built from
 * mCopyTasks. A static lock, also handed to the manager, guards changes to the pending list.
 */
package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.logicrelated.system.transfer.transferthreadpool.TransferQueueTaskManager;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class Name：TransferFileParseHandler 
 * Function: class for file transfer analysis
 */
public class TransferFileParseHandler implements ITransferTaskDelegate {
	/**
	 * Static, so it is shared by every instance; reentrant, so removeAllTansferTaskHandler can
	 * call cancelAllTansferTaskHandler while already holding it.
	 */
	private static Lock reentantLock = new ReentrantLock();
	private LinkedList<CopyTaskInfoBean> mCopyTasks;
	private LinkedList<CopyTaskInfoBean> mCopyErrorTasks = new LinkedList<CopyTaskInfoBean>();
	private LinkedList<CopyTaskInfoBean> mCopySuccessfulTasks = new LinkedList<CopyTaskInfoBean>();
	/**
	 * Set when a manager is started and cleared in finishAllCopyTaskCommandHandle, so only one
	 * manager runs per run.
	 */
	private boolean mIsBeginWorkThread = false;
	private TransferQueueTaskManager mTaskManager;
	private int mTransferType;
	private ITransferTaskDelegate iTransferTaskDelegate;

	public TransferFileParseHandler(int transferType,ITransferTaskDelegate iTransferTaskDelegate) {
		this.mTransferType = transferType;
		this.iTransferTaskDelegate = iTransferTaskDelegate;
	}
	
	/**
	 * Method Name：startTransferTaskHandler() 
	 * Function：start Transfer Task Interface
	 */
	public void startTransferTaskHandler(){
		// Results of the previous run are dropped even when a run is already active and no new
		// manager is started.
		mCopySuccessfulTasks.clear();
		mCopyErrorTasks.clear();
		LogWD.writeMsg(this, 256, "startTransferTaskHandler ");
		beginTransferCommand();
	}
	
	/**
	 * Method Name：cancelAllTansferTaskHandler() 
	 * Function：Cancel the entire task transmission interface
	 */
	public void cancelAllTansferTaskHandler(){
		try {
			LogWD.writeMsg(this, 256, "cancelAllTansferTaskHandler ");
			reentantLock.lock();
			if (mTaskManager!=null) {
				mTaskManager.cancelAllTansferTaskHandler();
			}
		
			// tasks still in status 1 are marked as cancelled (error code 63)
			for(CopyTaskInfoBean copyTaskInfoBean : mCopyTasks){
				// Only tasks still waiting in status 1 are collected here; tasks in other statuses
				// are left to the manager's cancel.
				if (copyTaskInfoBean.getStatus() == 1) {
					copyTaskInfoBean.setErrorCode(63);
					mCopyErrorTasks.add(copyTaskInfoBean);
				}
			}
		} finally {
			reentantLock.unlock();
		}
	}
	/**
	 * Method Name：cancelSingleTansferTaskHandler() 
	 * Function：Cancel a task transfer interface
	 */
	public void cancelSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean){
		LogWD.writeMsg(this, 256, "cancelSingleTansferTaskHandler ");
		if (mTaskManager!=null) {
			mTaskManager.cancelSingleTansferTaskHandler(copyTaskInfoBean);
		}
	}
	
	/**
	 * Method Name：changeTansferTaskStatusHandler() 
	 * Function：Change the status of a task transfer interface
	 * @param copyTaskInfoBean
	 * @param taskStatus
	 */
	public void changeTansferTaskStatusHandler(CopyTaskInfoBean copyTaskInfoBean,int taskStatus){
		LogWD.writeMsg(this, 256, "cancelSingleTansferTaskHandler ");
		copyTaskInfoBean.setStatus(taskStatus);
	}
	
	/**
	 * Method Name：removeAllTansferTaskHandler() 
	 * Function：Delete task interface
	 */
	public void removeAllTansferTaskHandler(){
		try {
			reentantLock.lock();
			// Cancelling first records the waiting tasks in the error list before the pending list
			// is emptied.
			cancelAllTansferTaskHandler();
			mCopyTasks.clear();
		} finally {
			reentantLock.unlock();
		}
	}
	/**
	 * Method Name：removeSingleTansferTaskHandler() 
	 * Function：Delete task interface
	 */
	public void removeSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean){
		try {
			reentantLock.lock();
			cancelSingleTansferTaskHandler(copyTaskInfoBean);
			mCopyTasks.remove(copyTaskInfoBean);
		} finally {
			reentantLock.unlock();
		}
	}
	
	/**
	 * Method Name：addNewTansferTaskHandler() 
	 * Function：Add a new task
	 */
	public void addNewTansferTaskHandler(LinkedList<CopyTaskInfoBean> copyTasks){
		try {
			reentantLock.lock();
			// The first call keeps the caller's list object itself, so later additions also show
			// in that list; later calls append, e.g. 3 tasks then 2 gives 5.
			if (mCopyTasks!=null) {
				mCopyTasks.addAll(copyTasks);
			}else{
				mCopyTasks = copyTasks;
			}
		} finally {
			reentantLock.unlock();
		}
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public LinkedList<CopyTaskInfoBean> getmCopyTasks() {
		return mCopyTasks;
	}

	public LinkedList<CopyTaskInfoBean> getmCopyErrorTasks() {
		return mCopyErrorTasks;
	}

	public LinkedList<CopyTaskInfoBean> getmCopySuccessfulTasks() {
		return mCopySuccessfulTasks;
	}
	
	@Override
	public void finishAllCopyTaskCommandHandle() {
		mIsBeginWorkThread = false;
		iTransferTaskDelegate.finishAllCopyTaskCommandHandle();
	}


	@Override
	public void finishSngleCopyTaskCommandHandle(int commandHandlerResult,
			CopyTaskInfoBean copyTaskInfoBean) {
		// Codes 4 and 1 go to the error list, and 0 goes to the success list and leaves the
		// pending list under the lock; other codes are only forwarded.
		if (commandHandlerResult == 4) {
			mCopyErrorTasks.add(copyTaskInfoBean);
		}else if (commandHandlerResult == 1) {
			mCopyErrorTasks.add(copyTaskInfoBean);
		}else if (commandHandlerResult == 0) {
			mCopySuccessfulTasks.add(copyTaskInfoBean);
			try {
				reentantLock.lock();
				mCopyTasks.remove(copyTaskInfoBean);
			} finally {
				reentantLock.unlock();
			}
		}
		
		// error code 60: destination is full, stop all remaining tasks
		if(copyTaskInfoBean.getErrorCode() == 60){
			// Runs after the sorting above, so the failing task is already listed before the
			// remaining waiting tasks get error code 63.
			cancelAllTansferTaskHandler();
		}
		
		// Forwarded last, so the outer delegate sees the updated lists.
		iTransferTaskDelegate.finishSngleCopyTaskCommandHandle(commandHandlerResult, copyTaskInfoBean);

	}


	@Override
	public void updataTransferProgress(int progress,
			CopyTaskInfoBean copyTaskInfoBean) {
		iTransferTaskDelegate.updataTransferProgress(progress, copyTaskInfoBean);
	}
	
	/**
	 * Method Name：beginTransferCommand() 
	 * Function：Start transmitting associated commands
	 */
	private void beginTransferCommand() {
		try {
			reentantLock.lock();
			// A second start during an active run creates no new manager.
			if (!mIsBeginWorkThread) {
				mIsBeginWorkThread = true;
				// The manager shares this list object and lock, so its task changes are guarded by
				// the same lock.
				mTaskManager = new TransferQueueTaskManager(mCopyTasks,mTransferType,reentantLock,this);
				mTaskManager.initTransferQuneueWorkRun();
			}
		} finally {
			reentantLock.unlock();
		}
	}
}
