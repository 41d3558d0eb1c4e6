/*
 * Carries one login or logout request as values set in the constructor and read back through
 * getters. No setters exist, so none of its fields change after construction.
 */
package com.wd.jnibean.registerinfo;

/**
 * Login/logout of a device: SN, address, user, password and connect mode. keepTime is in ms;
 * logout gives no port (80).
 */
public class RegisterInfo {

	private String mID;
	private String mIP;
	private String mUserName;
	private String mPwd;
	private ConnectMode mConnectMode;
	private int mRegisterType;
	private long mTimeOut;
	private long mKeepTime;
	/**
	 * The field initializer runs before either constructor body, so the eight-argument form leaves
	 * the port at 80.
	 */
	private int mPort = 80;

	public RegisterInfo(String ID, String IP, String userName, String pwd, ConnectMode connectMode,
			int registerType, long timeOut, long keepTime) {
		super();
		this.mID = ID;
		this.mIP = IP;
		this.mUserName = userName;
		this.mPwd = pwd;
		this.mConnectMode = connectMode;
		this.mRegisterType = registerType;
		this.mTimeOut = timeOut;
		this.mKeepTime = keepTime;
	}

	/**
	 * Delegates to the eight-argument constructor first and then overwrites the port; for example,
	 * passing 8080 makes getPort return 8080 instead of 80.
	 */
	public RegisterInfo(String ID, String IP, String userName, String pwd, ConnectMode connectMode,
			int registerType, long timeOut, long keepTime, int port) {
		this(ID, IP, userName, pwd, connectMode, registerType, timeOut, keepTime);
		this.mPort = port;
	}

	public String getID() {
		return mID;
	}

	public String getIP() {
		return mIP;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getPwd() {
		return mPwd;
	}

	public ConnectMode getConnectMode() {
		return mConnectMode;
	}

	public int getRegisterType() {
		return mRegisterType;
	}

	public long getTimeOut() {
		return mTimeOut;
	}

	public long getKeepTime() {
		return mKeepTime;
	}

	public int getPort() {
		return mPort;
	}
}
