/*
 * Plain holder for one login user's record id, name, password, remember-password flag and owning
 * device serial; the fields are only read and written through the getters and setters, with no
 * checks or conversion.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * 登录用户信息
 */
public class UserInfo {
	//记录Id
	private int userId;
	//用户名
	private String userName;
	//密码
	private String userPwd;
	//是否记住密码
	private boolean remberPwd;
	//所属设备的SN
	private String deviceSn;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	/**
	 * Returns false until setRemberPwd(true) is called, since a boolean field starts as false.
	 */
	public boolean isRemberPwd() {
		return remberPwd;
	}

	public void setRemberPwd(boolean remberPwd) {
		this.remberPwd = remberPwd;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
}
