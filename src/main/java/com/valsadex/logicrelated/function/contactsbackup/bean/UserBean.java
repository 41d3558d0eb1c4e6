/*
 * Holds one contact's fields and offers two kinds of sameness. equals matches one contact record
 * by id and name. compare matches the same person across the phone and a backup file by name and
 * phone numbers, ignoring ids. The list getters return the lists themselves, so entries added
 * through them go into this contact.
 */
package com.valsadex.logicrelated.function.contactsbackup.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 联系人: one contact of the phone or of a backup (.vcf) file.
 */
public class UserBean {
	private long userId;
	private String userName;
	/**
	 * The four lists start empty and have no setters, so they are never null.
	 */
	private List<PhoneInfo> phoneList = new ArrayList<PhoneInfo>();
	private List<EmailInfo> emailList = new ArrayList<EmailInfo>();
	private List<ImInfo> imList = new ArrayList<ImInfo>();
	private List<AddressInfo> addressList = new ArrayList<AddressInfo>();
	//头像 (Base64)
	private String avatarDatas;
	private String company;
	private int companyType;
	private String note;
	private String website;
	private int websiteType;
	//姓名首字母, 用于索引
	private String sortLetters;
	//是否选中
	private boolean isCheck;
	//详情是否展开
	private boolean showOrHide;

	public static class PhoneInfo {
		public String number;
		public String label;
		public int type;
	}

	public static class EmailInfo {
		public String email;
		public String label;
		public int type;
	}

	public static class ImInfo {
		public String im;
		public String label;
		public int type;
	}

	public static class AddressInfo {
		public String address;
		public String label;
		public int type;
	}

	/**
	 * The same person on both sides (phone and backup): same name and the same phone numbers,
	 * whatever their order or dashes.
	 */
	public boolean compare(UserBean other) {
		// TextUtils.equals treats two null names as equal. Numbers are compared as sets with
		// dashes and spaces removed, so 138-0000 0000 matches 13800000000, and a number listed
		// twice counts once.
		return other != null && TextUtils.equals(userName, other.userName)
				&& phoneNumbers().equals(other.phoneNumbers());
	}

	private Set<String> phoneNumbers() {
		Set<String> numbers = new HashSet<String>();
		for (PhoneInfo phoneInfo : phoneList) {
			// Entries without a number are left out of the comparison.
			if (phoneInfo.number != null) {
				numbers.add(phoneInfo.number.replace("-", "").replace(" ", ""));
			}
		}
		return numbers;
	}

	/**one contact record: the rows of a contact share its id and name*/
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserBean)) {
			return false;
		}
		UserBean other = (UserBean) o;
		return userId == other.userId && TextUtils.equals(userName, other.userName);
	}

	@Override
	public int hashCode() {
		// The hash uses the id only. That fits equals, because equal beans share userId. XOR of
		// the high and low halves keeps ids wider than 32 bits from colliding on their low bits
		// alone.
		return (int) (userId ^ (userId >>> 32));
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<PhoneInfo> getPhoneList() {
		return phoneList;
	}

	public List<EmailInfo> getEmailList() {
		return emailList;
	}

	public List<ImInfo> getImList() {
		return imList;
	}

	public List<AddressInfo> getAddressList() {
		return addressList;
	}

	public String getAvatarDatas() {
		return avatarDatas;
	}

	public void setAvatarDatas(String avatarDatas) {
		this.avatarDatas = avatarDatas;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getCompanyType() {
		return companyType;
	}

	public void setCompanyType(int companyType) {
		this.companyType = companyType;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public int getWebsiteType() {
		return websiteType;
	}

	public void setWebsiteType(int websiteType) {
		this.websiteType = websiteType;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isShowOrHide() {
		return showOrHide;
	}

	public void setShowOrHide(boolean showOrHide) {
		this.showOrHide = showOrHide;
	}
}
