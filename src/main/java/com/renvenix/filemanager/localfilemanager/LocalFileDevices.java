/*
 * Reads capacity figures for the device's data partition through StatFs and stores them in a
 * UsbDiskInfo; the other static methods return constants.
 */
package com.renvenix.filemanager.localfilemanager;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.renvenix.bean.UsbDiskInfo;

import java.io.File;

public class LocalFileDevices {
	public static String getLocalDeviceSN() {
		return "snnum";
	}

	public static int getDiskInfo(UsbDiskInfo diskInfo) {
		File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        long totalBlocks;
        // The long-returning StatFs getters exist from API level 18 on; older releases only offer
        // the int versions, whose results are widened to long here.
        if (Build.VERSION.SDK_INT < 18) {
        	blockSize = stat.getBlockSize();
        	totalBlocks = stat.getBlockCount();
     	    availableBlocks = stat.getAvailableBlocks();
        }else {
        	blockSize = stat.getBlockSizeLong();
        	totalBlocks = stat.getBlockCountLong();
     	    availableBlocks = stat.getAvailableBlocksLong();
        }
        
        if (diskInfo != null) {
        	setDiskInfo(diskInfo, totalBlocks, blockSize, availableBlocks);
		}else {
			diskInfo = new UsbDiskInfo();
			setDiskInfo(diskInfo, totalBlocks, blockSize, availableBlocks);
		}
        
        // Returns 0 when the stored total size is anything other than -1, else -1.
        return (diskInfo.getDiskAllSize() != -1) ? 0 : -1;
	}

	/**
	 * Sizes are block counts times the block size in bytes; for example 4096-byte blocks with
	 * 1,000,000 total and 250,000 available give 4,096,000,000 total, 1,024,000,000 available and
	 * 3,072,000,000 used. Long arithmetic keeps such products, which exceed the int range, exact.
	 */
	private static void setDiskInfo(UsbDiskInfo diskInfo, long totalBlocks,
			long blockSize, long availableBlocks) {
		long DiskAllSize    = blockSize * totalBlocks;
        long DiskAvailSize  = blockSize * availableBlocks;
        long DiskUsedSize   = DiskAllSize - DiskAvailSize;
        
        // The part-number field receives the total block count narrowed to int.
        diskInfo.setDiskPartNumb((int) totalBlocks);
        diskInfo.setDiskAllSize(DiskAllSize);
        diskInfo.setDiskUsedSize(DiskUsedSize);
        diskInfo.setDiskAvailSize(DiskAvailSize);
	}
	
	public static int formatDisk(int disk, int cluster_size, String fsName, int ustor_format_cmd) {
		return 0;
	}

	public static int getLocalDeviceFrVersion() {
		return 0;
	}

	public static int checkLocalFirmwareValidWithData(long dataLen, int startUpdate) {
		return 0;
	}

	public static int startUpdateLocalDeviceFirmwareWithData(byte[] data, long dateLen) {
		return 0;
	}
	
	public static int getLocalDeviceFileSystem() {
		return 1;
	}
}
