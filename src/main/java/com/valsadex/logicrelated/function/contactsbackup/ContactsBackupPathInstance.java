package com.valsadex.logicrelated.function.contactsbackup;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 通讯录备份路径实例管理类
 */

public class ContactsBackupPathInstance implements IRecallHandle {

	/**
	 * 单例模式
	 */
	private static ContactsBackupPathInstance instance = null;

	/**
	 * 获取实例时，限制访问线程
	 */
	private static Lock reentantLock = new ReentrantLock();

	/**
	 * wifi存储设备命令接口
	 */
	protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

	/**
	 * 设备信息类对象
	 */
	private DeviceInfoBean mDeviceInfoBean;

	/**
	 * 上下文默认
	 */
	private Context mContext;

	/**
	 * SharedPreferences 封装工具
	 */
	private SpUtils mSpUtils;

	/**
	 * 设备根目录
	 */
	private String mDeviceRootDir;
	/**备份联系人上传保存路径*/
	private String mUploadSavePath;
	/**联系人文件下载到本地的保存路径*/
	private String mDownloadSavePath;

	/**
	 * 当前路径检测类型
	 */
	private final int CHECK_BACKUP_DIR = 0;
	/**
	 * 当前路径检测类型
	 */
	private final int CHECK_CONTACTS_BACKUP_DIR = 1;
	/**
	 * 当前路径检测类型
	 */
	private final int ACCEPT_CONTACTS_FILE = 2;

	/**
	 * 当前路径检测类型
	 */
	private int mCurrentCheckDir = CHECK_BACKUP_DIR;

	/**
	 * 当前操作接口代理对象
	 */
	private IUploadOrDownloadDelegate iUploadOrDownloadDelegate;

	/**
	 * URL-encoded path of the folder being checked on the WiFi disk; when a 2101 query fails in a
	 * folder step, creatFolder2WiFiDisk creates exactly this path. acceptContactsFile2WiFiDisk
	 * does not update it.
	 */
	private String  mCurrentCheckDirPath;

	public ContactsBackupPathInstance() {
	}

	/**
	 * Double-checked creation under reentantLock: the outer null test skips locking once the
	 * instance exists, and the inner test stops two threads that both saw null from each creating
	 * one.
	 */
	public static ContactsBackupPathInstance getInstance() {
		if (instance == null) {
			try {
				reentantLock.lock();
				if (instance == null) {
					instance = new ContactsBackupPathInstance();
				}
			} finally {
				reentantLock.unlock();
			}

		}
		return instance;
	}

	/**
	 * 获取设备根目录，检测备份路径和联系人备份路径，不存在则创建
	 * @param context
	 */
	public void checkContactsBackupEnvironment(Context context, IUploadOrDownloadDelegate iUploadOrDownloadDelegate) {
		mContext = context;
		this.iUploadOrDownloadDelegate = iUploadOrDownloadDelegate;
		// Resets the step so that the first WiFi-disk 2101 or 2115 reply is read as the "Backup"
		// folder check.
		mCurrentCheckDir = CHECK_BACKUP_DIR;
		mSpUtils = new SpUtils(mContext);
		LogWD.writeMsg(this, 2, "获取根目录");
		// Device info read here supplies the IP and port for the 410 request and for every later
		// PROPFIND.
		mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
		// The result arrives asynchronously: a 410 success runs acceptRootDirFinish and then
		// judgeBackupPathExist, and a 410 error reports false to the delegate.
		acceptRootDir();
	}

	/**
	 * 下载备份的联系人文件到本地
	 * @param context
	 * @param iUploadOrDownloadDelegate
	 */
	public void downLoadBackupContacts(Context context, IUploadOrDownloadDelegate iUploadOrDownloadDelegate) {
		mContext = context;
		this.iUploadOrDownloadDelegate = iUploadOrDownloadDelegate;
		// Colons are stripped so the name is fixed per phone, e.g. model "X1" with MAC
		// "AA:BB:CC:DD:EE:FF" gives "X1(AABBCCDDEEFF).vcf".
		String adresseMac =  GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
		String fileName = Build.MODEL + "(" + adresseMac + ").vcf";
		// Relies on mDeviceRootDir set by an earlier checkContactsBackupEnvironment; this method
		// does not refresh it or the device info.
		String downloadPath = mDeviceRootDir + "/Backup/Contacts Backup" + File.separator + fileName;
		String savePath = AppPathInfo.getTempTransferDownloadPath() + fileName;
		// Stored in a field so the storage branch and the later WiFi callbacks report the same
		// local path.
		mDownloadSavePath = savePath;
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			downloadContacts2Storage(downloadPath, savePath);
		} else {
			downloadContacts2WifiDisk(downloadPath, savePath);
		}

	}


	/**
	 * 恢复履历联系人文件到本地
	 * @param context
	 * @param iUploadOrDownloadDelegate
	 */
	public void downLoadOtherBackupContacts(Context context, String downloadPath, IUploadOrDownloadDelegate iUploadOrDownloadDelegate) {
		mContext = context;
		this.iUploadOrDownloadDelegate = iUploadOrDownloadDelegate;
		// Refreshes the device info that supplies the IP and port for WiFi requests; the remote
		// file path comes from the caller rather than from mDeviceRootDir.
		mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
		String adresseMac =  GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
		String fileName = Build.MODEL + "(" + adresseMac + ").vcf";
		String savePath = AppPathInfo.getTempTransferDownloadPath() + fileName;
		mDownloadSavePath = savePath;
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			downloadContacts2Storage(downloadPath, savePath);
		} else {
			downloadContacts2WifiDisk(downloadPath, savePath);
		}

	}

	/**
	 * 上传本地联系人文件到设备备份路径
	 * @param context
	 * @param iUploadOrDownloadDelegate
	 */
	public void uploadBackupContacts(Context context, IUploadOrDownloadDelegate iUploadOrDownloadDelegate) {
		mContext = context;
		this.iUploadOrDownloadDelegate = iUploadOrDownloadDelegate;
//		每个手机每次备份的位置固定，且为一个文件，手机MAC地址和手机型号唯一性的标识出来
		String adresseMac =  GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
		String fileName = Build.MODEL + "(" + adresseMac + ").vcf";
		String uploadPath = AppPathInfo.getTempTransferDownloadPath() + fileName;
		String savePath = mDeviceRootDir + "/Backup/Contacts Backup";
		mUploadSavePath = savePath;
		// On storage the file name is appended and the full file path is reported; on the WiFi
		// disk savePath stays the folder, the name goes separately, and mUploadSavePath reports
		// the folder.
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			savePath += File.separator + fileName;
			mUploadSavePath = savePath;
			uploadContacts2Stroage(uploadPath, savePath);
		} else {
			uploadContacts2WifiDisk(uploadPath, savePath, fileName);
		}

	}

	/**
	 * 上传联系人通讯录到嵌入式存储
	 * @param uploadPath
	 * @param savePath
	 */
	private void uploadContacts2Stroage(String uploadPath, String savePath) {
		ProccessPointInfo proccessPointInfo = new ProccessPointInfo();
		// errCode 0 is the only success value; any other value reports an UPLOAD_TYPE error, while
		// success reports mUploadSavePath set by uploadBackupContacts.
		int errCode = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(uploadPath, savePath, 0, 0, proccessPointInfo);
		if (errCode == 0) {
			iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(IUploadOrDownloadDelegate.UPLOAD_TYPE, mUploadSavePath, null);
		} else {
			iUploadOrDownloadDelegate.uploadOrDownloadError(IUploadOrDownloadDelegate.UPLOAD_TYPE);
		}

	}

	/**
	 * 上传联系人通讯录到wifi存储
	 * @param uploadPath
	 * @param savePath
	 * @param filname
	 */
	private void uploadContacts2WifiDisk(String uploadPath, String savePath, String filname) {
		// All three strings are URL-encoded before the JNI call; the outcome comes back as task
		// 2120 in recallHandleSuccess or recallHandleError.
		uploadPath =  UtilTools.getURLCodeInfoFromUTF8(uploadPath);
		savePath = UtilTools.getURLCodeInfoFromUTF8(savePath);
		filname = UtilTools.getURLCodeInfoFromUTF8(filname);
		wifiDJniDaoImpl.sendUploadRangeFile(this,  uploadPath,  savePath,  filname,  0L,  1, 19);
	}

	/**
	 * 下载联系人通讯录到本地(U盘)
	 * @param downloadPath
	 * @param savePath
	 */
	private void downloadContacts2Storage(String downloadPath, String savePath) {
		ProccessPointInfo proccessPointInfo = new ProccessPointInfo();
		// Read result is judged by errCode alone: 0 is success, anything else reports a
		// DOWNLOAD_TYPE error.
		int errCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(downloadPath, savePath, 0, 0, proccessPointInfo);
		if (errCode == 0) {
			// On success the remote file's modify time is read and formatted into a FileNode,
			// which goes to the delegate with the local save path.
			FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(downloadPath);
			FileNode fileNode = new FileNode();
			String fileTime = UtilTools.getTimeFromLong(fileInfo.getFileMotifyTime());
			fileNode.setmFileTime(fileTime);
			iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(IUploadOrDownloadDelegate.DOWNLOAD_TYPE, mDownloadSavePath, fileNode);
		} else {
			iUploadOrDownloadDelegate.uploadOrDownloadError(IUploadOrDownloadDelegate.DOWNLOAD_TYPE);
		}
	}


	/**
	 * 下载联系人通讯录到本地(WiFi存储)
	 * @param downloadPath
	 * @param savePath
	 */
	private void downloadContacts2WifiDisk(String downloadPath, String savePath) {
		downloadPath =  UtilTools.getURLCodeInfoFromUTF8(downloadPath);
		savePath = UtilTools.getURLCodeInfoFromUTF8(savePath);
		LogWD.writeMsg(ContactsBackupPathInstance.this, 2, "下载通讯录 " + "downloadPath："+downloadPath +"  savePath: "+ savePath);
		// Task 2111 success does not report directly: it calls acceptContactsFile2WiFiDisk, which
		// queries the remote file for its time before the delegate hears of success.
		wifiDJniDaoImpl.sendDownloadCommand(this,  downloadPath, savePath, 18);
	}

	/**
	 * 0. 获取设备根目录
	 */
	private void acceptRootDir() {
		// Needs mDeviceInfoBean already set by the caller; the user name, IP and port go into the
		// 410 request.
		GetUserDirList GUDirList=new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(),mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, GUDirList);
	}

	/**
	 * 回调线程，获取设备根目录,获取自定义的通讯录备份路径，如果路径未保存过，默认设置根目录下第一个分区
	 */
	private void acceptRootDirFinish(AclDirList adlist) {
		// Cleared first so a root from an earlier check cannot carry over; the saved-path fallback
		// below depends on this.
		mDeviceRootDir = null;
		List<AclPathInfo> listAclInfo=adlist.getListAclInfo();
		if(listAclInfo!=null && listAclInfo.size()>0){
			if (listAclInfo.size() == 1) {
				mDeviceRootDir=listAclInfo.get(0).getPath();
				LogWD.writeMsg(this, 2,"wifi设备或者只有一个盘设置备份路径第一个盘 mDeviceRootDir： "+ mDeviceRootDir);
			} else {
				// With partitions [/a, /b] and saved DEFAULT_BACKUP_PATH "/b", the root becomes
				// "/b"; with a saved "/c" or nothing saved, it becomes "/a".
				String  defaultBackupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
				if (!TextUtils.isEmpty(defaultBackupPath)) {
					for (AclPathInfo aclPathInfo : listAclInfo) {
						if (defaultBackupPath.equals(aclPathInfo.getPath())) {
							LogWD.writeMsg(ContactsBackupPathInstance.this, 2, "找到之前保存的备份路径");
							mDeviceRootDir = aclPathInfo.getPath();
							break;
						}

					}
					// mDeviceRootDir is cleared at the start of each run, so only a match found
					// above can pass this check.
					if (TextUtils.isEmpty(mDeviceRootDir)) {
						LogWD.writeMsg(ContactsBackupPathInstance.this, 2, "未找到之前保存的备份路径 默认设置第一个");
						mDeviceRootDir=listAclInfo.get(0).getPath();
					}
				} else {
					mDeviceRootDir=listAclInfo.get(0).getPath();
					LogWD.writeMsg(this, 2,"没有备份过 默认第一个盘");
				}
			}
		}else{
			LogWD.writeMsg(this, 2,"获取磁盘分区为0");
			// The delegate gets false, and the caller in recallHandleSuccess then skips
			// judgeBackupPathExist.
			iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);
		}
	}

	/**
	 * 判断当前根目录下是否存在备份路径
	 */
	private void judgeBackupPathExist() {
		// Runs on the thread started for the 410 reply, only after a root was chosen.
		if(FunctionSwitch.CURRENT_DEVICE_TYPE==2){
//			硬盘直接获取
			judgeBackupPathExist2Storage();
		}else {
//			wifi存储需要网络操作
			judgeBackupPathExist2WiFiDisk();
		}
	}

	/**
	 * 判断备份路径是否存在 -- 嵌入式存储
	 */
	private void judgeBackupPathExist2Storage(){
		// "Backup" is checked or created before "Contacts Backup"; a creation failure at either
		// level reports false and stops the check.
		String backupPath=mDeviceRootDir+"/Backup";
		boolean isBackupPathExist = isFolderExist2Storage(backupPath);
		LogWD.writeMsg(ContactsBackupPathInstance.this, 2, backupPath+" 是否存在 " + isBackupPathExist);
		if (isBackupPathExist) {
//			获取或创建联系人备份路径文件夹
			judgePhoneBackupPathExist2Stroage(backupPath);
		} else {
//			获取或创建备份路径文件夹
			boolean isCreatBackupPath = creatFolder2Storage(backupPath);
			LogWD.writeMsg(ContactsBackupPathInstance.this, 2, backupPath+" 创建 " + isCreatBackupPath);
			if (isCreatBackupPath) {
//			获取或创建联系人备份路径文件夹
				judgePhoneBackupPathExist2Stroage(backupPath);
			}else {
				LogWD.writeMsg(ContactsBackupPathInstance.this, 2, " 获取失败 ");
				iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);
			}

		}
	}

	/**
	 * 判断联系人通讯录备份路径是否存在 -- 嵌入式存储
	 */
	private void judgePhoneBackupPathExist2Stroage(String   backupPath ){
		String phoneBackupPath=backupPath+"/Contacts Backup";
		boolean isPhoneBackupPathExist = isFolderExist2Storage(phoneBackupPath);
		LogWD.writeMsg(ContactsBackupPathInstance.this, 2, phoneBackupPath+" 是否存在 " + isPhoneBackupPathExist);
		if (isPhoneBackupPathExist) {
//			获取成功
			iUploadOrDownloadDelegate.checkContactsBackupEnvironment(true);
		} else {
//			获取或创建备份路径文件夹
			boolean isCreatPhoneBackupPath = creatFolder2Storage(phoneBackupPath);
			LogWD.writeMsg(ContactsBackupPathInstance.this, 2, phoneBackupPath+" 创建 " + isCreatPhoneBackupPath);
			if (isCreatPhoneBackupPath) {
//			获取或创建联系人备份路径文件夹
				iUploadOrDownloadDelegate.checkContactsBackupEnvironment(true);
			}else {
				LogWD.writeMsg(ContactsBackupPathInstance.this, 2, " 获取失败 ");
				iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);
			}
		}
	}

	/**
	 * 是否存在文件夹 -- 嵌入式存储
	 * @param filePath
	 * @return
	 */
	private boolean isFolderExist2Storage(String filePath) {
		boolean isFileExist = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(filePath);
		return isFileExist;
	}
	/**
	 * 如果不存在的 创建文件夹 -- 嵌入式 存储
	 * @param filePath
	 * @return
	 */
	private boolean creatFolder2Storage(String filePath) {
		// errCode 0 is the only value treated as success.
		int errCode = UStorageDeviceCommandAPI.getInstance().createFile(filePath, true, System.currentTimeMillis());
		LogWD.writeMsg(ContactsBackupPathInstance.this, 2, "创建文件夹 errCode： " + errCode);
		return errCode == 0;
	}


	/**
	 * 判断备份路径是否存在 -- wifi存储
	 */
	private void judgeBackupPathExist2WiFiDisk(){
		String backupPath=mDeviceRootDir+"/Backup";
		backupPath = UtilTools.getURLCodeInfoFromUTF8(backupPath);
		// Step and path are set before sending, because the 2101 reply is matched to this step
		// through mCurrentCheckDir, and a failed query creates mCurrentCheckDirPath.
		mCurrentCheckDir = CHECK_BACKUP_DIR;
		mCurrentCheckDirPath = backupPath;
		LogWD.writeMsg(ContactsBackupPathInstance.this, 2,"检测备份路径是否存在 backupPath = "+ backupPath);
		isExistFolder2WifiDisk(backupPath);
	}

	/**
	 * 判断联系人通讯录备份路径是否存在 -- wifi存储
	 */
	private void judgeContactsBackupPathExist2WiFiDisk() {
		String phoneBackupPath = mDeviceRootDir + "/Backup/Contacts Backup";
		phoneBackupPath = UtilTools.getURLCodeInfoFromUTF8(phoneBackupPath);
		mCurrentCheckDir = CHECK_CONTACTS_BACKUP_DIR;
		mCurrentCheckDirPath = phoneBackupPath;
		LogWD.writeMsg(ContactsBackupPathInstance.this, 2,"检测手机备份路径是否存在 phoneBackupPath = "+ phoneBackupPath);
		isExistFolder2WifiDisk(phoneBackupPath);
	}

	/**
	 * 判断联系人通讯录备份文件是否存在 -- wifi存储
	 */
	private void acceptContactsFile2WiFiDisk() {
		String adresseMac =  GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
		String fileName = Build.MODEL + "(" + adresseMac + ").vcf";
		String downloadPath = mDeviceRootDir + "/Backup/Contacts Backup" + File.separator + fileName;
		downloadPath = UtilTools.getURLCodeInfoFromUTF8(downloadPath);
		// This step makes the 2101 reply report download success: with the file's time when the
		// query succeeds, and with a null FileNode when it fails.
		mCurrentCheckDir = ACCEPT_CONTACTS_FILE;
		LogWD.writeMsg(ContactsBackupPathInstance.this, 2,"检测手机备份路径是否存在 phoneBackupPath = "+ downloadPath);
		isExistFolder2WifiDisk(downloadPath);
	}

	/**
	 * 判断文件夹是否存在 -wifi
	 * @param filePath
	 */
	private void isExistFolder2WifiDisk(String filePath){
		PropFindFile FindFile =new PropFindFile(filePath,mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
		// WebDAV depth 0 asks about the path itself only, not its children.
		FindFile.setDepth(0);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, FindFile);
	}

	/**
	 * 创建文件夹 -wifi
	 */
	private void creatFolder2WiFiDisk() {
		LogWD.writeMsg(ContactsBackupPathInstance.this, 2, "创建文件夹 filepath = " + mCurrentCheckDirPath);
		wifiDJniDaoImpl.sendMkcolFolderCommand(mCurrentCheckDirPath, this);
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		// Dispatches on the task type id the request was sent with; ids not listed are ignored.
		int successTypeID=tasksend.getTaskSendInfo().getTaskTypeID();
		switch (successTypeID) {
			case 410:// 获取用户目录列表
				LogWD.writeMsg(this, 2,"acceptRootFileList successful()");
				final AclDirList adlist=(AclDirList) taskreceive.getReceiveData();
				// The reply is handled on a new thread rather than on the callback thread.
				Thread thread = new Thread() {
					@Override
					public void run() {
						acceptRootDirFinish(adlist);
						// Only continues when partitions were found; with none,
						// acceptRootDirFinish has already reported false.
						if (adlist.getListAclInfo() != null && adlist.getListAclInfo().size() > 0) {
							judgeBackupPathExist();
						}
					}
				};
				thread.start();

				break;
			case 2101:// 查询文件或目录
				if (mCurrentCheckDir == ACCEPT_CONTACTS_FILE) {
					ReceiveWebdavProfindFileList rwpfList = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
					FileNode fileNode = null;
					// An empty result list leaves fileNode null; otherwise the first entry's GMT
					// time is formatted into it.
					if (rwpfList.getListAppInfo().size() != 0) {
						fileNode = new FileNode();
						fileNode.setmFileTime(UtilTools.formatGMTDate(((ReceiveWebdavProfindFileInfo) rwpfList.getListAppInfo().get(0)).getFileTime()));
					}
					iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(IUploadOrDownloadDelegate.DOWNLOAD_TYPE, mDownloadSavePath, fileNode);
				} else {
					porpfindFileListSuccessfulHandler();
				}
				break;
			case 2115:// 创建目录
				creatFolderSuccessfulhandler();
				break;
			case 2120:// 上传文件
				iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(IUploadOrDownloadDelegate.UPLOAD_TYPE, mUploadSavePath, null);
				break;
			case 2111:// 下载文件
				acceptContactsFile2WiFiDisk();
				break;
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {

		int errorTypeId=tasksend.getTaskSendInfo().getTaskTypeID();
		switch (errorTypeId) {
			case 410:// 获取用户目录列表
				iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);
				break;
			case 2101:
				if (mCurrentCheckDir == ACCEPT_CONTACTS_FILE) {
					// The download itself already succeeded as task 2111, so a failed time query
					// still reports success, only without a FileNode.
					iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(IUploadOrDownloadDelegate.DOWNLOAD_TYPE, mDownloadSavePath, null);
				} else {
//					没有获取到，证明没有创建
					creatFolder2WiFiDisk();
				}
				break;
			case 2115:
				// A failed folder creation at either level ends the environment check with false.
				iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);

				break;
			case 2120:
				iUploadOrDownloadDelegate.uploadOrDownloadError(IUploadOrDownloadDelegate.UPLOAD_TYPE);
				break;
			case 2111:
				iUploadOrDownloadDelegate.uploadOrDownloadError(IUploadOrDownloadDelegate.DOWNLOAD_TYPE);
				break;
		}

	}

	/**
	 * Exception and progress notifications make no delegate call.
	 */
	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}

	/**
	 * 回调线程，备份路径查询成功处理
	 */
	private void porpfindFileListSuccessfulHandler(){
		// A found "Backup" folder moves on to checking "Contacts Backup"; a found "Contacts
		// Backup" ends the check with true.
		if (mCurrentCheckDir == CHECK_BACKUP_DIR) {
//			获取或创建联系人备份路径文件夹
			LogWD.writeMsg(ContactsBackupPathInstance.this, 2, "检测 backup 目录存在");
			judgeContactsBackupPathExist2WiFiDisk();
		} else if (mCurrentCheckDir == CHECK_CONTACTS_BACKUP_DIR){
//			获取成功
			LogWD.writeMsg(ContactsBackupPathInstance.this, 2, "检测 phone backup 目录存在");
			iUploadOrDownloadDelegate.checkContactsBackupEnvironment(true);

		}
	}

	/**
	 * 回调线程，创建文件夹成功
	 */
	private void creatFolderSuccessfulhandler() {
		// After a folder is created the flow continues exactly as if the 2101 query had found it.
		if (mCurrentCheckDir == CHECK_BACKUP_DIR) {
//			获取或创建联系人备份路径文件夹
			LogWD.writeMsg(ContactsBackupPathInstance.this, 2, "创建 backup 目录成功");
			judgeContactsBackupPathExist2WiFiDisk();
		} else if (mCurrentCheckDir == CHECK_CONTACTS_BACKUP_DIR){
//			获取成功
			LogWD.writeMsg(ContactsBackupPathInstance.this, 2, "创建 contacts backup 目录成功");
			iUploadOrDownloadDelegate.checkContactsBackupEnvironment(true);

		}
	}
	/**
	 * Built from the current mDeviceRootDir without checks, so it is meaningful only after
	 * acceptRootDirFinish has chosen a root.
	 */
	public String getContactsPath(){
		String phoneBackupPath = mDeviceRootDir + "/Backup/Contacts Backup" ;
		return phoneBackupPath;
	}

}
