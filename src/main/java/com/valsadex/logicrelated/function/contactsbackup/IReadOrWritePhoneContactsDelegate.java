/*
 * Declares the callbacks through which code that reads, writes or deletes phone contacts and
 * backup files reports UserBean lists, success flags and write progress.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import java.util.List;

public interface IReadOrWritePhoneContactsDelegate {

	/**
	 * 读写手机返回联系人
	 */
	void acceptPhoneContactsFinish(List<UserBean> phoneContactsList);

	/**
	 * 写入新的联系人到手机
	 */
	void writePhoneContactsFinish(boolean b);

	/**
	 * 读取备份文件返回联系人列表
	 */
	void acceptContacts2FileFinish(List<UserBean> accView);

	/**
	 * 写入联系人到文件完成回调
	 */
	void writeContacts2FileFinish(boolean b);

	/**
	 * 写入联系人到文件进度回调
	 */
	void writeContacts2FileProcess(int process);

	/**
	 * 删除所有联系人完成回调
	 */
	void deleteContactsFinsish(boolean b);
}
