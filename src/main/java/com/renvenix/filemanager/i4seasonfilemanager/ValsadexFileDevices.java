/*
 * Static helpers that fetch the shared storage command handle from the UStorageDeviceModule
 * singleton and forward requests to it: reading the device serial, copying disk sizes into a
 * UsbDiskInfo, formatting a disk, querying, starting or stopping a card's file system, and
 * switching power modes. Methods that use the device re-read the handle on every call and keep no
 * state between calls.
 */
package com.renvenix.filemanager.i4seasonfilemanager;

import com.renvenix.bean.UsbDiskInfo;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.StorageDeviceCommand;
import com.jni.UStorageDeviceModule;
import com.jnibean.VSDiskInfoBean;

public class ValsadexFileDevices {

	public static String sn;
	public static AOADeviceFirmInfo aoaDeviceFirmInfo;
	
	/**
	 * The serial comes from the firmware info only when the handle exists and aoaGetFirmInfo
	 * reports 0; otherwise the fixed default string is returned.
	 */
	public static String getValsadexDeviceSN(){
		StorageDeviceCommand mAtCmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
		String sn = "1234";
		AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
		if(null!=mAtCmd)
		{
			int errCode=mAtCmd.aoaGetFirmInfo(aoaDeviceFirmInfo);
			if(errCode==0){
				sn=aoaDeviceFirmInfo.getSn();
				
			}
		}
		return sn;
	}
	
	public static boolean licenseCheck(){
        StorageDeviceCommand mAtCmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        return true;
    }
	/**
	 * The bean's fields are copied into diskInfo after vsDiskInfo whatever its return code, so
	 * callers should check the returned value before trusting diskInfo. With no handle, diskInfo
	 * is left untouched and -1 is returned.
	 */
	public static int getDiskInfo(UsbDiskInfo diskInfo,int card) {
		StorageDeviceCommand gStorageCommandHandle=UStorageDeviceModule.getInstance().gStorageCommandHandle;
		int ret = -1;
		if (gStorageCommandHandle != null) {
			VSDiskInfoBean mVsDiskInfoBean = new VSDiskInfoBean();
			if (gStorageCommandHandle != null) {
				   
				ret=gStorageCommandHandle.vsDiskInfo(card, mVsDiskInfoBean);
				diskInfo.setDiskAllSize(mVsDiskInfoBean.getmTotalSize());
				diskInfo.setDiskAvailSize(mVsDiskInfoBean.getmAvailSize());
				diskInfo.setDiskPartNumb(mVsDiskInfoBean.getmPartNumb());
				diskInfo.setDiskUsedSize(mVsDiskInfoBean.getmUsedSize());
				 
			}
		}
		return ret;
	}
	public static int formatDisk(int fsType, int quickly,String volume, int cardId) {

        int ret = -1;
        StorageDeviceCommand gStorageCommandHandle=UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            // The handle takes the card id first, then the file system type and the volume label.
            ret = gStorageCommandHandle.vsFormatDisk(cardId, fsType,
            		volume);
        }
        return ret;
    }
	public static int getValsadexDeviceFileSystem(int id){

        StorageDeviceCommand mAtCmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        // Returns the handle's format code for the given card id unchanged.
        int ret = mAtCmd.vsGetDiskFormat(id);

        return ret ;

    }
	public static int initValsadexDeviceFileSystem(int cardID) {

        StorageDeviceCommand mAtCmd= UStorageDeviceModule.getInstance().gStorageCommandHandle;
		
	    int ret = mAtCmd.vsInitFileSystem(cardID);
        return ret;
        
    }
	public static void stopValsadexDeviceFileSystem(int id) {
		StorageDeviceCommand mAtCmd =  UStorageDeviceModule.getInstance().gStorageCommandHandle;
		 mAtCmd.vsStopFileSystem(id);
	}
	/**
	 * Does nothing when no handle is registered.
	 */
	public static void charge2Power(){
		StorageDeviceCommand mAtCmd =  UStorageDeviceModule.getInstance().gStorageCommandHandle;
		if(null!=mAtCmd){
		mAtCmd.changeToPower();
		}
	}

	public static void charge2PowerSleepTime(){
		StorageDeviceCommand mAtCmd =  UStorageDeviceModule.getInstance().gStorageCommandHandle;
		if(null!=mAtCmd){
			mAtCmd.changeToPowerSleepTime();
		}
	}
	
	public static int checkLocalFirmwareValidWithData(byte[] file){
		return 0 ;
	}
	public static int startUpdateLocalDeviceFirmwareWithData(byte[] data){
        return 0 ;
    }
}
