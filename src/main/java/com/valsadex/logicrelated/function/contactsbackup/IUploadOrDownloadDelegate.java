/*
 * Declares the callbacks ContactsBackupPathInstance uses to report the folder check and transfer
 * outcomes; UPLOAD_TYPE 0 and DOWNLOAD_TYPE 1 tell transfers apart.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

public interface IUploadOrDownloadDelegate {
	int UPLOAD_TYPE = 0;
	int DOWNLOAD_TYPE = 1;

	/**
	 * 检测通讯录备份环境结果回调
	 */
	void checkContactsBackupEnvironment(boolean b);

	/**
	 * 上传或下载成功回调
	 */
	void uploadOrDownloadSuccessful(int type, String uploadOrDownloadSavePath, FileNode fileNode);

	/**
	 * 上传或下载失败回调
	 */
	void uploadOrDownloadError(int type);
}
