/*
 * Restores contacts from a backup file on the device, once the contacts permission has been
 * granted. The backup file is first downloaded into a local "Contacts Backup" folder. On external
 * storage the read is synchronous; otherwise a download command with task type 2111 is sent and
 * answered later in recallHandleSuccess or recallHandleError. The file is then parsed into
 * mFileContacts, and the phone's contacts are read into mPhoneContacts, in that order through
 * callbacks. Contacts from the file that match no phone contact are written to the phone. Success
 * and failure both end in contactsRestoreFinish, and mISCancel can cut the comparison short.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 
 * @Description:联系人还原、对比、导入管理类
 */


public class ContactRestoreTransfer implements IRecallHandle,
		IReadOrWritePhoneContactsDelegate,
		CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {

	/**
	 * Passed as the command ID of the WiFi download task. The callbacks tell the command apart by
	 * its task type 2111, not by this value.
	 */
	private final int DOWNLOAD_TASK_COMMANDID = 221;

	private Context mContext;
	/*
	 * 联系人数据还原主数据
	 */
	private RestoreDataBean mRestoreDataBean;
	/*
	 * 联系人数据类型
	 */
	private int mDataType;
	/*
	 * 联系人接口回调实例
	 */
	private MediaRestoreTransfer.IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate;
	/*
	 * 设备操作管理回调
	 */
	private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;
	/*
	 * 设备信息实例
	 */
	private DeviceInfoBean mDeviceInfoBean;
	/*
	 * 手机本地联系人
	 */
	protected List<UserBean> mPhoneContacts;
	/*
	 * 备份联系人数据
	 */
	protected List<UserBean> mFileContacts;
	/*
	 * 差异记录数
	 */
	private int mTotalRetoreSize;
	
	/**
	 * Set only by cancelRestore. It is read only during the comparison and just before writing, so
	 * it does not stop a download or a contact write that is already running.
	 */
	private boolean mISCancel = false;

	/**
	 * @Description:联系人还原、对比、导入管理类 构造方法
	 */

	public ContactRestoreTransfer(Context context,
			RestoreDataBean restoreDataBean, int dataType,
			MediaRestoreTransfer.IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate,
			IBackupOrRestoreDelegate iBackupOrRestoreDelegate) {

		// Each instance starts uncancelled.
		mISCancel = false;
		
		mContext = context;

		mRestoreDataBean = restoreDataBean;

		mDataType = dataType;

		// tip 监听实例
		this.iMediaRestoreTransferDelegate = iMediaRestoreTransferDelegate;
		
		// The device info is captured once at construction, and the WiFi download later takes its
		// IP and port from it.
		this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;

		// 设备信息实例
		mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean();
	}

	/**
	 * @Description: 取消数据还原、对比、导入处理
	 */

	public void cancelRestore() {

		mISCancel = true;
	}

	/**
	 * @Description: 开始通讯录对比相应操作
	 */
	
	public void checkContactPermissions() {
		
		// Reports the start with a fixed type 4 rather than mDataType, the same 4 that
		// writeContacts2FileProcess passes with its progress updates.
		iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(4);
		
		LogWD.writeMsg(this, 16384,
				"检查通讯录权限");

		// 2.1.权限检查
		CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(
				mContext, 120,
				this);
	}
	
	/**
	 * Proceeds only when the permission was granted and the request code is the 120 sent by
	 * checkContactPermissions; any other answer ends the restore as failed.
	 */
	@Override
	public void checkPermissionsFinish(boolean isSuccessful, int requestCode) {

		LogWD.writeMsg(this, 16384,
				"检查通讯录权限回来 isSuccessful: " + isSuccessful);

		if (isSuccessful
				&& requestCode == 120) {

			downloadContactFile();

		} else {
			contactsRestoreFinish(false);
		}

	}
	/*
	 * 1.下载通讯录文件
	 */

	public void downloadContactFile() {
		
		// The remote backup file path; its file name is reused as the local file name.
		String devPath = mRestoreDataBean.getmRetoreDevPath();
		
		LogWD.writeMsg(this, 16384,
				"下载通讯录 devPath： " + devPath);

		// tip 1.1.生成本地文件路径
		String localSavePath = creatLocalSavePath();

		String fileName = UtilTools.getFileName(devPath);

		// For a devPath ending in "contacts.vcf", this gives "<restore data path>/Contacts
		// Backup/contacts.vcf". startCompareContactHandler rebuilds the same path independently,
		// so both must stay in step.
		String savePath = localSavePath + File.separator

		+ fileName;

		// tip 1.2.发送下载文件命令

		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {

			// Storage reads are synchronous, so the comparison starts (or the restore fails)
			// before this call returns.
			downloadContactFile2Storage(devPath, savePath);

		} else {

			// Asynchronous; the result comes back through the IRecallHandle callbacks below.
			downloadContactFile2WifiDisk(devPath, savePath);
		}

	}

	/*
	 * 共性：下载命令回来的处理
	 */

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {

		// tip 1.根据TaskSend获取发送指令所带的参数
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();

		// Only task type 2111, the contact download, is acted on; any other type is ignored.
		switch (successTypeID) {

		case 2111:

			startCompareContactHandler();

			break;

		default:
			break;
		}

	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {

		// tip 1.根据TaskSend获取发送指令所带的参数
		int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();

		switch (successTypeID) {

		// A failed download ends the restore with isSuccessful false.
		case 2111:

			contactsRestoreFinish(false);

			break;

		default:
			break;
		}

	}

	/**
	 * No action is taken, so an exception reported here leads to no finish callback.
	 */
	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}

	/*
	 * WiFi设备下载通讯录文件
	 */

	private void downloadContactFile2WifiDisk(String devPath, String localSavePath) {

		// Both paths pass through UtilTools.getURLCodeInfoFromUTF8 before they go into the
		// DownloadFile command.
		String strFilePath = UtilTools.getURLCodeInfoFromUTF8(devPath);
		
		String strSavePath = UtilTools.getURLCodeInfoFromUTF8(localSavePath);

		LogWD.writeMsg(
				this,
				256,
				"sendDownloadCommand() strFilePath = " + strFilePath
						+ " strSavePath = " + strSavePath);

		DownloadFile downloadFile = new DownloadFile(strFilePath,
				mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());

		downloadFile.setSavePath(strSavePath);

		// Sent with this object as the handler and task type 2111, which is what
		// recallHandleSuccess and recallHandleError switch on.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2111,
				DOWNLOAD_TASK_COMMANDID, downloadFile);
	}

	/*
	 * 外接设备下载通讯录文件
	 */

	private void downloadContactFile2Storage(String devPath,
			String localSavePath) {

		// Only an errCode of 0 is treated as success below.
		int errCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(
				devPath, localSavePath, 0, 0, new ProccessPointInfo());

		LogWD.writeMsg(
				this,
				16384,
				"下载通讯录 devPath： " + devPath
						+ " localSavePath: " + localSavePath + "  errCode: "
						+ errCode);

		if (errCode == 0) {
			
			startCompareContactHandler();
			
		} else {
			
			contactsRestoreFinish(false);
			
		}
	}

	/**
	 * @Description: 创建本地创建路径以便下载通讯录
	 * @return String 返回本地创建路径
	 */

	private String creatLocalSavePath() {

		// File.mkdirs returns false when the folder already exists as well as when creation fails;
		// the result is only logged.
		String savePath = AppPathInfo.getRestoreDataPath()
				+ "/Contacts Backup";

		// Always true, because the string always contains the constant "/Contacts Backup" suffix.
		if (!TextUtils.isEmpty(savePath)) {

			File file = new File(savePath);

			boolean mkdirs = file.mkdirs();

			LogWD.writeMsg(this, 16384,
					"开始还原下载 mkdirs： " + mkdirs);
		}

		return savePath;
	}

	/*
	 * 开始对比联系人处理
	 */

	private void startCompareContactHandler() {

		// Rebuilds the local file path from the remote name and must match the savePath built in
		// downloadContactFile.
		String fileName = UtilTools.getFileName(mRestoreDataBean.getmRetoreDevPath());

		String savePath = AppPathInfo.getRestoreDataPath()

		+ "/Contacts Backup" + File.separator

		+ fileName;

		// Parsing is answered asynchronously in acceptContacts2FileFinish.
		VCardHelperInstance.getInstance().acceptContacts2File(savePath, this);

	}

	/*
	 * 读取手机联系人结束回调
	 */

	@Override
	public void acceptPhoneContactsFinish(List<UserBean> phoneContacts) {

		LogWD.writeMsg(this, 16384,
				"读取手机联系人数据成功");

		// By this point mFileContacts has already been filled, because acceptContacts2FileFinish
		// requests the phone contacts only after storing the file contacts.
		mPhoneContacts = phoneContacts;

		List<UserBean> userBeen = comparePhoneAndFileConacts();

		// Both an empty difference and a cancellation finish as success, so a partial list
		// returned after cancelling is never written.
		if (userBeen.size() > 0 && !mISCancel) {
			
			// Must be set before writing starts, because writeContacts2FileProcess uses it as the
			// progress denominator.
			mTotalRetoreSize = userBeen.size();

			ContactHelperInstance.getInstance().writePhoneContacts(mContext,
					userBeen, this);

		} else {

			contactsRestoreFinish(true);
		}

	}

	/*
	 * 写入手机联系人回调
	 */

	@Override
	public void writePhoneContactsFinish(boolean isSuccessful) {

		LogWD.writeMsg(this, 16384,
				"writePhoneContactsFinish isSuccessful: " + isSuccessful);

		// Forwards the write result unchanged.
		contactsRestoreFinish(isSuccessful);
	}

	/*
	 * 读取文件联系人结束回调
	 */

	@Override
	public void acceptContacts2FileFinish(List<UserBean> fileContacts) {
		
		LogWD.writeMsg(this, 16384,
				"读取文件联系人数据成功");

		// Stores the file contacts first, then requests the phone contacts; the comparison depends
		// on this order.
		mFileContacts = fileContacts;

		ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);

	}

	@Override
	public void writeContacts2FileFinish(boolean isSuccessful) {

	}

	@Override
	public void writeContacts2FileProcess(int backupNum) {
		
		// The value from UtilTools.getRoundDecimal for written count over mTotalRetoreSize is
		// multiplied by 100 and truncated to an int by the cast.
		int backupProcess = (int) (UtilTools.getRoundDecimal(backupNum, mTotalRetoreSize,
				3) * 100.0);

		LogWD.writeMsg(this, 512,
				"writeContacts2FileProcess  allBackupProcess: "
						+ backupProcess + "  singleFileFrocess: "
						+ backupProcess);
		
		// The same percentage is passed for both the overall and the single-item progress
		// arguments, tagged with type 4.
		iBackupOrRestoreDelegate.updataBackupOrRestoreProcess(backupNum, mTotalRetoreSize, backupProcess, backupProcess, null, 4);
	}

	/*
	 * 清空手机联系人结束回调
	 */
	@Override
	public void deleteContactsFinsish(boolean isSuccessful) {

	}

	/*
	 * 过滤手机和文件联系人差异数据
	 */

	private List<UserBean> comparePhoneAndFileConacts() {

		// The result starts as a copy of every backup contact, and entries are removed as matches
		// are found among the phone contacts.
		List<UserBean> mFileDiffContacts = new ArrayList<UserBean>();

		// With nothing in the backup, an empty list is returned and acceptPhoneContactsFinish
		// finishes as success without writing.
		if (mFileContacts == null || mFileContacts.size() == 0) {

			LogWD.writeMsg(this, 16384,
					"未备份记录");

		} else {

			LogWD.writeMsg(this, 16384,
					"有备份过");

			mFileDiffContacts.addAll(mFileContacts);

			// Compares each phone contact against the backup list, so the cost grows as phone
			// count times file count.
			for (int i = 0; i < mPhoneContacts.size(); i++) {

				// Returns a partial list on cancel; the caller checks mISCancel again and discards
				// it.
				if (mISCancel) {

					return mFileDiffContacts;
				}
				
				compareFile:

				for (int j = 0; j < mFileContacts.size(); j++) {

					if (mISCancel) {

						return mFileDiffContacts;
					}
					
					// UserBean.compare decides a match. After the first match the labeled break
					// leaves the inner loop, so each phone contact triggers at most one removal.
					if (mPhoneContacts.get(i).compare(mFileContacts.get(j))) {

						// List.remove(Object) drops the first element equal to the phone contact,
						// if there is one.
						mFileDiffContacts.remove(mPhoneContacts.get(i));

						break compareFile;
					}

				}

			}
		}

		LogWD.writeMsg(this, 16384,
				"差异联系人 mFileDiffContacts.size():" + mFileDiffContacts.size());

		return mFileDiffContacts;
	}

	/*
	 * 通讯录还原任务结束
	 */

	private void contactsRestoreFinish(boolean isSuccessful) {

		// Runs the same way whatever isSuccessful says: the bean is marked as restored, then the
		// delegate is told that this data type is done.
		mRestoreDataBean.setmIsRestore(true);

		iMediaRestoreTransferDelegate.restoreTansferFinish(mDataType);
	}

}
