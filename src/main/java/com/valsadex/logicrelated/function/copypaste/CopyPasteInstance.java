/*
 * Gathers file nodes chosen for copying and, on paste, turns them into copy tasks for a target
 * path and runs them through a TransferFileParseHandler. Selection calls accumulate until either
 * beginCopyTaskFileHandle consumes the list or cancelPast discards it. The handler reports back
 * through this class's ITransferTaskDelegate methods. Each callback is forwarded to an optional UI
 * delegate, and successful tasks of types 1 to 4 are saved to the database first. The cancel,
 * change-status and remove methods pass straight through to the handler.
 */
package com.valsadex.logicrelated.function.copypaste;

import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用于执行复制 粘贴 动作
 */
public class CopyPasteInstance  implements ITransferTaskDelegate
{
	/**
	 * Lazily created by getInstance and shared by every caller.
	 */
	public static CopyPasteInstance transFHInStance = null;
	/**
	 * One static lock guards both the singleton creation and every change to copyFileNodes made by
	 * setCopyListData and cancelPast.
	 */
	private static Lock reentantLock = new ReentrantLock();
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String mTempUploadPath;
	
	//存储复制的list数据
	private List<FileNode> copyFileNodes = new ArrayList<FileNode>();

	/**
	 * 单例模式获取该类实例对象
	 * @return CopyPasteInstance对象
	 */
	public static CopyPasteInstance getInstance()
	{
		// Double-checked: the second null test under the lock keeps two threads that both passed
		// this test from creating two instances.
		if(transFHInStance == null)
		{
			try {
				reentantLock.lock();
				
				if(transFHInStance == null)
				{
					transFHInStance = new CopyPasteInstance();
				}
				
			} finally {
				reentantLock.unlock();
			}
		}
		return transFHInStance;
	}

	
	/**
	 * 通过多选模式选择好数据
	 * @param 为要进行复制的list数据,做内存操作时要注意线程安全问题
	 */
	public void setCopyListData(List<FileNode> fileNodes)
	{
		try {
			reentantLock.lock();

			// Appends rather than replaces, so repeated calls accumulate selections and duplicates
			// are kept.
			copyFileNodes.addAll(fileNodes);
			
		} finally {
			reentantLock.unlock();
		}
	}
	
	/**
	 * 取消粘贴时做一些操作
	 * @param 做内存操作时要注意线程安全问题
	 */
	public void cancelPast()
	{
		try {
			reentantLock.lock();

			copyFileNodes.clear();
			
		} finally {
			reentantLock.unlock();
		}
	}
	
	/**
	 * 在粘贴图标点击处理时 该方法内部对数据做处理 然后执行相应操作
	 */
	public void beginCopyTaskFileHandle(String savePath,boolean isLocal)
	{
		LogWD.writeMsg(this, 256, "beginCopyTaskFileHandle savePath: " + savePath+"   isLocal: " + isLocal);
		
		// Every accumulated node becomes a task aimed at savePath; isLocal is passed on to the
		// conversion unchanged.
		LinkedList<CopyTaskInfoBean> copyTaskInfoBeen = TransferConversionUtil.fileNode2TaskInfo(copyFileNodes, savePath, isLocal);
		
		// Emptied once converted, so the next selection starts fresh and the same nodes are not
		// pasted twice.
		copyFileNodes.clear();
		
		// Tasks are queued before start is called. The handler was built with this object as its
		// delegate, so its progress and finish callbacks come back to the methods below.
		mTransferFileParseHandler.addNewTansferTaskHandler(copyTaskInfoBeen);
		mTransferFileParseHandler.startTransferTaskHandler();
	}
	
 
	
	/**
	 * 取消所有的传输任务
	 *  
	 */
	public void cancelAllTansferTaskHandler()
	{
		LogWD.writeMsg(this, 256, "cancelAllTansferTaskHandler ");
		mTransferFileParseHandler.cancelAllTansferTaskHandler();
	}
	
	
	/**
	 * 取消单个的传输任务
	 *  
	 */
	public void cancelSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean)
	{
		LogWD.writeMsg(this, 256, "cancelSingleTansferTaskHandler ");
		mTransferFileParseHandler.cancelSingleTansferTaskHandler(copyTaskInfoBean);
	}
	
	/**
	 * 改变传输任务的状态
	 * @param taskStatus 任务状态
	 */
	public void changeTansferTaskStatusHandler(CopyTaskInfoBean copyTaskInfoBean,int taskStatus)
	{
		LogWD.writeMsg(this, 256, "changeTansferTaskStatusHandler taskStatus: " + taskStatus);
		
		mTransferFileParseHandler.changeTansferTaskStatusHandler(copyTaskInfoBean,taskStatus);
	}
	
	/**
	 * 移除所有的任务
	 *  
	 */
	public void removeAllTansferTaskHandler()
	{
		LogWD.writeMsg(this, 256, "removeAllTansferTaskHandler ");
		mTransferFileParseHandler.removeAllTansferTaskHandler();
	}
	
	/**
	 * 移除单个任务
	 *  
	 */
	public void removeSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean)
	{
		LogWD.writeMsg(this, 256, "removeSingleTansferTaskHandler ");
		mTransferFileParseHandler.removeSingleTansferTaskHandler(copyTaskInfoBean);
	}
	
	
	
	//内部提供的传输的方法
	private TransferFileParseHandler mTransferFileParseHandler = new TransferFileParseHandler(5, this);
	

	
	/**
	 * Relayed only when a UI delegate has been set.
	 */
	@Override
	public void finishAllCopyTaskCommandHandle()
	{
		LogWD.writeMsg(this, 256, "finishAllCopyTaskCommandHandle ");
		if (iTransferTaskDelegate != null)
		{
			iTransferTaskDelegate.finishAllCopyTaskCommandHandle();
		}
	}


	@Override
	public void finishSngleCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean)
	{

		// Only result 0 leads to a database save. Other results skip the save but are still
		// forwarded below.
		if (result == 0)
		{
			LogWD.writeMsg(this, 256, "finishSngleCopyTaskCommandHandle 传输任务成功");

			int taskType = copyTaskInfoBean.getTaskType();

			// Types 3/4 and 1/2 are saved the same way; a task of any other type is not saved.
			if (taskType == 3 || taskType == 4)
			{
				LogWD.writeMsg(this, 256, "传输任务成功 添加到数据库");

				// 写入到数据库中
				DataBaseManager.getInstance().getmTransferDataBaseManager().saveCopyTaskInfoBeanInfo(copyTaskInfoBean);
			}
			else if (taskType == 1 || taskType == 2)
			{
				LogWD.writeMsg(this, 256, "传输任务成功 添加到数据库");

				// 写入到数据库中
				DataBaseManager.getInstance().getmTransferDataBaseManager().saveCopyTaskInfoBeanInfo(copyTaskInfoBean);
			}
		}

		// Forwarded whatever the result, after any database write has finished.
		if (iTransferTaskDelegate != null)
		{
			iTransferTaskDelegate.finishSngleCopyTaskCommandHandle(result, copyTaskInfoBean);
		}
	}



	@Override
	public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean)
	{
		if (iTransferTaskDelegate != null)
		{
			iTransferTaskDelegate.updataTransferProgress(progress, copyTaskInfoBean);
		}
	}

	// iTransferTaskDelegate 变更监听者是用于UI传输界面主动进行的刷新通知
	private ITransferTaskDelegate iTransferTaskDelegate;

	public ITransferTaskDelegate getiTransferTaskDelegate()
	{
		return iTransferTaskDelegate;
	}

	/**
	 * Passing null stops all forwarding to the UI.
	 */
	public void setiTransferTaskDelegate(ITransferTaskDelegate iTransferTaskDelegate)
	{
		this.iTransferTaskDelegate = iTransferTaskDelegate;
	}

	/**
	 * Returns the handler's own task list rather than a copy.
	 */
	public LinkedList<CopyTaskInfoBean> getmCopyTasks()
	{
		return mTransferFileParseHandler.getmCopyTasks();
	}


	public String getmTempUploadPath()
	{
		return mTempUploadPath;
	}


	public void setmTempUploadPath(String mTempUploadPath) {
		this.mTempUploadPath = mTempUploadPath;
	}



}
