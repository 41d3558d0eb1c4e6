/*
 * Puts transfer database access behind one object. Task records go to a TransferTaskInfoDataOpt
 * and history records to a TransferHistoryPathOpt, each created once when the manager is
 * constructed. Every method logs, passes its arguments to one of the two helpers and returns that
 * helper's result unchanged. If the helper field is null it returns false, null, or does nothing
 * instead.
 */
package com.valsadex.logicrelated.database.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/**
 * 管理文件传输历史处数据库操作
 */
public class TransferDataBaseManager {
	//传输任务表的操作
	private TransferTaskInfoDataOpt mTransferTaskInfoDataOpt = new TransferTaskInfoDataOpt();
	//传输历史表的操作
	private TransferHistoryPathOpt  mTransferHistoryPathOpt  = new TransferHistoryPathOpt();
	
	/**
	 * 把当前任务信息存入数据库
	 * @param theCopyTaskInfoBean 对应的任务对象
	 * @return true 存储成功 false 存储失败
	 */
	public boolean saveCopyTaskInfoBeanInfo(CopyTaskInfoBean theCopyTaskInfoBean){
		LogWD.writeMsg(this, 32, "保存当前CopyTaskInfoBean记录");
		boolean isSuccess = false;
		// Only the helper field is null-checked here; the bean is passed on as given.
		if(mTransferTaskInfoDataOpt != null){
			isSuccess = mTransferTaskInfoDataOpt.saveCopyTaskInfoBeanInfo(theCopyTaskInfoBean);
		}
		return isSuccess;
	}
	/**
	 * 获取对应设备的下载或上传任务记录
	 * @return List<CopyTaskInfoBean>   任务记录
	 */
	public List<CopyTaskInfoBean> acceptDownloadOrUploadCopyTaskInfoBean(String theDevSN, int theCopyTaskType){	
		LogWD.writeMsg(this, 32, "保存当前CopyTaskInfoBean记录");
		// When the helper is absent the result is null rather than an empty list, so callers
		// should handle null.
		List<CopyTaskInfoBean> listCopyTaskInfo = null;
		if(mTransferTaskInfoDataOpt != null){
			listCopyTaskInfo = mTransferTaskInfoDataOpt.acceptDownloadOrUploadCopyTaskInfoBean(theDevSN,theCopyTaskType);
		}
		return listCopyTaskInfo;
	}
	/**
	 * 把当前TransferHistoryInfoBean存入数据库
	 * @param theTransferHistoryInfoBean 对应的任务对象
	 * @return true 存储成功 false 存储失败
	 */
	public boolean saveTransferHistoryInfoBean(TransferHistoryInfoBean theTransferHistoryInfoBean){
		LogWD.writeMsg(this, 32, "保存当前TransferHistory记录");
		boolean isSuccess = false;
		if(mTransferHistoryPathOpt != null){
			isSuccess = mTransferHistoryPathOpt.saveTransferHistoryInfoBean(theTransferHistoryInfoBean);
		}
		return isSuccess;
	}
	/**
	 * Returns the history records of one type for a device. The int type is passed through with no
	 * range check.
	 */
	public List<TransferHistoryInfoBean> acceptTransferHistoryInfo(String theDevSN, int theType){
		LogWD.writeMsg(this, 32, "获取当前TransferHistory记录");
		List<TransferHistoryInfoBean> listTransferHistoryInfoBean = null;
		if(mTransferHistoryPathOpt != null){
			listTransferHistoryInfoBean = mTransferHistoryPathOpt.acceptTransferHistoryPathInfoFromTaskType(theDevSN, theType);
		}
		return listTransferHistoryInfoBean;
	}
	/**
	 * Returns the single record the history helper treats as last for this device and type, or
	 * null when the helper is absent.
	 */
	public TransferHistoryInfoBean acceptLastTransferHistoryInfo(String theDevSN, int theType){
		LogWD.writeMsg(this, 32, "获取当前TransferHistory记录");
		TransferHistoryInfoBean theTransferHistoryInfoBean = null;
		if(mTransferHistoryPathOpt != null){
			theTransferHistoryInfoBean = mTransferHistoryPathOpt.acceptLastTransferHistoryPathInfoFromTaskType(theDevSN, theType);
		}
		return theTransferHistoryInfoBean;
	}
	/**
	 * 清除设备对应的历史传输记录
	 * @param sn     设备SN号
	 * @param type    对应的传输历史类型
	 * @return  真 清除成功 假 清除失败
	 */
	public boolean clearTableDataForDevSn(String sn,int type){
		LogWD.writeMsg(this, 32, "清除当前TransferHistory记录");
		boolean isSuccess = false;
		if(mTransferHistoryPathOpt != null){
			// Clears history for this SN and type, and reports the helper's result.
			isSuccess = mTransferHistoryPathOpt.clearTableDataForDevSn(sn, type);
		}
		return isSuccess;
	}
	/**
	 * 清空Table中所有的数据
	 */
	public void clearTableData(){
		LogWD.writeMsg(this, 32, "清除当前TransferHistory记录");
		// Unlike clearTableDataForDevSn, this takes no device or type filter and returns no
		// result.
		if(mTransferHistoryPathOpt != null){
			mTransferHistoryPathOpt.clearTableData();
		}
	}
}
