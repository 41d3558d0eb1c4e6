/*
 * Wraps the storage device's fingerprint, user-record, password and partition commands as static
 * methods. Each method fetches UStorageDeviceModule.getInstance().gStorageCommandHandle at call
 * time and returns its int result code unchanged; isLogin is the one exception and converts its
 * code to a boolean. No state is kept between calls, so any order the device needs between these
 * commands is left to the caller. The lazily built singleton holds no fields, and the static
 * methods work without it.
 */
package com.valsadex.logicrelated.system.fingerprint;

import com.jni.UStorageDeviceModule;
import com.jni.finger.EnrollNewUser;
import com.jni.finger.fingerFp;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FingerprintIdentify {

	/**
	 * 创建FingerprintIdentify单例变量
	 */
	private static FingerprintIdentify mFingerprintIdentify ;
	/**
	 * 双重检测锁 FingerprintIdentify
	 */
	private static Lock reentantLock = new ReentrantLock();
	
	
	private FingerprintIdentify(){
	}
	
	/**
	 * 双重检测锁 获取FingerprintIdentify
	 */
	public static FingerprintIdentify getInstance(){
		// The unlocked null check lets calls made after creation skip the lock; the second check
		// inside the lock stops a thread that waited on it from building a second instance.
		if(mFingerprintIdentify == null){
			try {
				reentantLock.lock();
				if(mFingerprintIdentify == null){
					mFingerprintIdentify = new FingerprintIdentify();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return mFingerprintIdentify ;
	}

	/**
	 * 进入指纹模式
	 */
	public  static int insertFingerprintModel(){
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEnterFPMode();
		return code ;
	}
	
	/**
	 * 退出指纹模式
	 */
	public  static int exitFingerprintModel(){
		int code  = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsExitFPMoode();
		return code ;
	}
	
	/**
	 * 检测手指是否在指纹传感器上
	 */
	public  static int checkFingerprint(){
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsIsFingerOnSensor();
		return code ;
	}
	
	/**
	 * 录入指纹
	 */
	public static int entryNewFingerprint(int leastMunber ,int tVal,EnrollNewUser info) {
		int code =  UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEnrollNewUser( leastMunber, tVal,info);
		return code ;
	}
	
	/**
	 * 删除指纹
	 * @param userID
	 */
	public static  int deleteFingerprint(int userID){
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEraseOneUserFP(userID);
		return code ;
	}
	
	/**
	 * 保存指纹其他信息
	 * @param userID
	 * @param priviledge
	 * @param name
	 * @param template
	 */
	public static int addUser(int userID, int priviledge, String name, byte[] template){
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsAddNewUser( userID,  priviledge,  name,  template);
		return code ;
	}
	
	
	/**
	 *删除用户信息
	 */ 
	public static int deleteUser(int userID){
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsDeleteOneUser(userID);
		return code ;
	}
	
	
	/**
	 * 获取用户列表 
	 */
	public static int getUserList(int is,fingerFp fp){
		int fpList = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsListUsers(is,fp);
		return fpList ;
	}
	
	/**
	 * 验证密码
	 */
	public static int verifyPassword(String code){
		int psw= UStorageDeviceModule.getInstance().gStorageCommandHandle.vsVerifyPassword(code);
		return psw ;
	}
	
	/**
	 * 判断有没有密码 
	 */
	public static int checkHasPd(){
	  int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsHasPassword();
	  return code ;
	}
	
	
	/**
	 * 创建管理员密码
	 */
	public static int createAdminPassword(String code){
		int psw = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsCreatePassword(code);
		return psw ;
	}
	
	/**
	 *修改管理员密码
	 */
	public static int changePassword(String code){
		int	pwd= UStorageDeviceModule.getInstance().gStorageCommandHandle.vsChangePassword(code);
		return pwd ;
	}	
	/**
	 * 判断是否登陆
	 */
	public static boolean isLogin(){
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsIsVerifyPassword();
		// Only a device code of exactly 1 counts as logged in; 0, negatives and every other value
		// give false.
		return code==1 ;
	}
	/**
	 * 匹配用户指纹，判断是否登陆成功
	 */
	public static int isLoginSuss(){
		  int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsMachUserFP();
		  return code ;
	}
	
	/**
	 * 删除所有用户
	 */
	public static int clearDisk() {
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsDeleteAllUser();
		return code ;
	}
	
	/**
	 * 修改名称  
	 */
	public static int modificationName(int changeNum, String name , int deviceFPAdmin){
		// The argument order changes here: the device call receives changeNum, then deviceFPAdmin,
		// then name.
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEditOneUser(changeNum,deviceFPAdmin, name) ;
		return code ;
	}
	/**
	 * 创建隐藏分区
	 */
	public static int partition(int key){
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.createHiddenPartition(key);
		return code ;
	}
	/**
	 * 判断磁盘是否需要分区
	 */
	public static  int singleDiskIsPartition(){
		// Always asks with the fixed argument 0, so callers cannot choose another value.
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsisNeedPartition(0);
		return code ;
	}
	/**
	 * 清除密码
	 */
	public static int closePassword(){
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsClosePasswd() ;
		return code ;
	}
	/**
	 * 修改密码新接口
	 */
	public static int updatePassword(String oldpwd,String pwd){
		// Sends both the old and the new password, unlike changePassword, which sends a single
		// string.
		int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsChangePassword2(oldpwd, pwd);
		return code ;
	}
	
}
