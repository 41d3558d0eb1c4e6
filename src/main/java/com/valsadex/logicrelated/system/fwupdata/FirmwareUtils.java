/*
 * Decides whether the connected device reports a firmware version and exposes the firmware file
 * name that the download, upload and upgrade classes share. The version is read either from a
 * firmware-info command or from the registered device's info.
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FirmwareUtils {

	public static final String THE_FIRMWARE_FILE_NAME = "firmware.bin";
	private static final String THE_FIRMWARE_VERSION = "";

	private static FirmwareUtils mFirmwareUtils;
	private static Lock reentantLock = new ReentrantLock();

	private FirmwareUtils() {
	}
	
	/**
	 * Double-checked creation: the outer check skips the lock once the instance exists, and the
	 * inner check stops a waiting thread from building a second one.
	 */
	public static FirmwareUtils getInstance(){
		if(mFirmwareUtils == null){
			try {
				reentantLock.lock();
				if(mFirmwareUtils == null){
					mFirmwareUtils = new FirmwareUtils();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return mFirmwareUtils ;
	}


	public boolean detectionFirmware() {
		String firmwareVersion = getFirmwareVersion();
		// A null or empty version gives false, since TextUtils.isEmpty treats null as empty; any
		// non-empty version string gives true, whatever its value.
		if (TextUtils.isEmpty(firmwareVersion)
				|| TextUtils.isEmpty(THE_FIRMWARE_FILE_NAME)
				|| "".equals(firmwareVersion)) {
			return false;
		}
		return true;
	}
	
	private String getFirmwareVersion(){
		String firmware = "" ;
		// Device type 2 queries the device directly and returns "" on any nonzero error code;
		// every other type reads the version stored with the registered device's info.
		if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
			AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
			int errCode = UStorageDeviceCommandAPI.getInstance().getFirmwareInfo(aoaDeviceFirmInfo);
			if(errCode == 0){
				LogWD.writeMsg(this,8,"aoaDeviceFirmInfo.getFwVersion(): " + aoaDeviceFirmInfo.getFwVersion());
				firmware = aoaDeviceFirmInfo.getFwVersion();
			}else {
				return "" ;
			}
		} else {
			
			DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean() ;
			firmware = deviceInfoBean.getmDeviceVersion() ;

		}
		return firmware ;

	}

}
