/*
 * Requests the list of storage partitions from the registered device and turns the reply into
 * entries the backup settings can show. acceptRootDir sends a request tagged 410, carrying the
 * current user name and device IP and port. The reply comes back through recallHandleSuccess,
 * which hands it to a pool thread that keeps a non-empty list and tells the delegate true, or
 * tells it false otherwise. A send exception or the error callback also reports false.
 * checkLastBackDirExist and converDirList only read the kept list, so until a reply succeeds they
 * return false and an empty list.
 */
package com.valsadex.logicrelated.function.backupandrestore;

import com.renvenix.httpserver.commandhandler.GetXmlData;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备根目录（分区）列表
 *
 */
public class AcceptRootDir implements IRecallHandle {
	
	public static final int ACCEPT_ROOT_DIR_FINISH_EXIST = 51;
	public static final int ACCEPT_ROOT_DIR_FINISH_NOT_EXIST = 52;

	public interface AcceptRootDirDelegate {

		/**
		 * success   true : 成功     false  : 失败
		 * @param success
		 */
		void acceptRootDirFinish(boolean success);
	}

	
	/**
	 * 代理对象
	 */
	private AcceptRootDirDelegate acceptRootDirDelegate;
	
	private List<AclPathInfo> mListAclInfo;
	
	public AcceptRootDir(AcceptRootDirDelegate acceptRootDirDelegate) {
		this.acceptRootDirDelegate = acceptRootDirDelegate;
	}

	public void acceptRootDir() {
		LogWD.writeMsg(this, 512, "acceptRootDir ");
		DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
		try
		{
			// 请求设备上根目录下文件列表
			// 获取分区信息
			GetUserDirList GUDirList = new GetUserDirList( SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo()
					.getUserName(), deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
			// Passing this registers the object as the callback, so the answer arrives later
			// through the recallHandle methods, which match it by the same task type 410.
			DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, GUDirList);
		}catch(Exception e)
		{
			e.printStackTrace();
			// Here the delegate is called on the caller's thread, while the success path calls it
			// from a pool thread.
			acceptRootDirDelegate.acceptRootDirFinish(false);
		}
	}
	
	/**
	 * 获得根目录列表
	 * @param adlist
	 */
	private void acceptRootDirFinish( final AclDirList adlist ) {
		final List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
		// A null or empty reply counts as failure and leaves mListAclInfo untouched, so a list
		// kept from an earlier successful reply is still used afterwards.
		if (listAclInfo != null && listAclInfo.size() > 0) {
			mListAclInfo = listAclInfo;
			acceptRootDirDelegate.acceptRootDirFinish(true);
		} else {
			LogWD.writeMsg(this, 512, "获取磁盘分区为0");
			acceptRootDirDelegate.acceptRootDirFinish(false);
		}
	}
	
	/**
	 * 判断上次客户端记录备份目录 在设备上任然存在
	 * @param lastPath
	 * @return
	 */
	public boolean checkLastBackDirExist( String lastPath ) {
		LogWD.writeMsg(this, 512, "checkLastBackDirExist lastPath: " + lastPath);
		boolean isExist = false;
		if (mListAclInfo == null) {
			return isExist;
		}
		if (!TextUtils.isEmpty(lastPath)) {
			for (AclPathInfo info : mListAclInfo) {
				String path = info.getPath();
				LogWD.writeMsg(this, 512, "checkLastBackDirExist path: " + path);
				// Only an exact string match counts, so a path with and without a trailing slash
				// is treated as different.
				if (path.equals(lastPath)) {
					isExist = true;
					break;
				}
			}
			LogWD.writeMsg(this, 512, "checkLastBackDirExist isExist: " + isExist);
			return isExist;
		}
		return isExist;
	}
	
	/**
	 * 转换成备份存储设备属性对象
	 */
	public List<StorageCardInfoBean> converDirList() {
		List<StorageCardInfoBean>  cardList = new ArrayList<>();
		if (mListAclInfo != null) {
			for (int i = 0; i < mListAclInfo.size(); i++) {
				// 将服务器信息 转换为客户端显示信息对象
				AclPathInfo aclPathInfo = mListAclInfo.get(i);
				StorageCardInfoBean storageCardInfoBean = new StorageCardInfoBean();
				// Every entry whose device name is not equal to GetXmlData.USB gets type 1; only a
				// USB match gets 0.
				int cardType = 1;
				if (GetXmlData.USB.equals(aclPathInfo.getDevName())) {
					cardType = 0;
				}
				LogWD.writeMsg(this, 512, "converDirList cardType: " + cardType + "  type: " + aclPathInfo.getDevName());
				storageCardInfoBean.setCardType(cardType);					// 设备类型
				storageCardInfoBean.setVolumeName(aclPathInfo.getName());	// 设备名称
				storageCardInfoBean.setDefaultPath(aclPathInfo.getPath());	// 设备路径
				storageCardInfoBean.setFileSystemType(aclPathInfo.getFileSystem()); // 格式类型
				// Only the first partition starts selected; for three partitions the flags come
				// out true, false, false.
				storageCardInfoBean.setSelect(i == 0);
				cardList.add(storageCardInfoBean);
			}
		}
		return cardList;
	}
	

	/**
	 * Returns the kept list itself, which is null until a reply with at least one partition has
	 * arrived.
	 */
	public List<AclPathInfo> getmListAclInfo() {
		return mListAclInfo;
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		switch (successTypeID) {
		case 410:	// 发送获取U盘信息请求之后收到回复
			{
				LogWD.writeMsg(this, 512, "acceptRootFileList successful()");

				// The cast assumes that a reply to task 410 always carries an AclDirList.
				final AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
				// Processing moves off the callback thread, so the delegate's result for a
				// successful reply runs on a pool thread.
				ThreadManager.getThreadPollProxy().execute(new Runnable() {
					@Override
					public void run() {
						// 获得根目录列表
						acceptRootDirFinish(adlist);
					}
				});
			}
			break;
		}
	}
	
	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
		// Errors for any other task type are ignored, and the delegate is not told.
		switch (successTypeID) {
		case 410:	// 发送获取U盘信息请求错误回调
			{
				LogWD.writeMsg(this, 512, "acceptRootFileList successful()");
				acceptRootDirDelegate.acceptRootDirFinish(false);
			}
			break;
		}
	}

	/**
	 * Progress and exception callbacks do nothing, so neither one ever reaches the delegate.
	 */
	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
	}
	
	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
	}

}
