package com.renvenix.filemanager;

import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * File manager of one kind of storage (the storage device, the phone, Paragon). Codes: 0 success, otherwise an
 * error. Paths are device paths such as /card0/dir/name.
 */
public interface IFileMangerProtol {

    void initFileClassifyHandler();

    boolean licenseCheck();

    String getDevicesSN();

    /*********************************disk*****************************/

    int getDiskInfo(UsbDiskInfo diskInfo, int cardID);

    int getDiskFileSystemType(int cardID);

    int initFileSystem(int cardID);

    void stopFileSystem(int cardID);

    int formatDiskInfo(int fsType, int quickly, String volume, int cardID);

    /**
     * Fills partArray with the partitions of card cardID and returns 0 on success.
     */
    int getPartInfoList(int cardID, ArrayList<AOADevicePartInfo> partArray, int isGetDetail);

    /**
     * Copies into partInfo the partition whose mount dir holds path.
     */
    int vsGetPartInfo(String path, AOADevicePartInfo partInfo);

    /*********************************listing*****************************/

    List<FileInfo> getFileListForPath(String path);

    /**
     * Lists files and sub-folders together; callers tell them apart by isFolder.
     */
    List<FileInfo> getFileDirListForPath(String path);

    /**
     * A page of the folder: startIndex from 0, pageCount -1 for all, sortType a Constants.FileListSortType value.
     */
    List<FileInfo> getFileListForPath(String path, int startIndex, int pageCount, int sortType, boolean isRefresh);

    /**
     * A page of the files of a Constants.FileClassifiesType, or with type 5 of the last vsSearch.
     */
    List<FileInfo> getFileListForType(int fileType, int startIndex, int pageCount, int sortType, boolean isRefresh);

    /**
     * Here startIndex and pageCount are long, while the other page calls take int.
     */
    List<FileInfo> getFileListForSearchPath(String path, String searchKey, long startIndex, long pageCount, int sortType,
                                            boolean isRefresh);

    int vsSearch(String searchKey, int searchType, String path, UstorageSearchInfo searchInfo);

    /**
     * Callers rely on a non-null result and read isFolder and the size from it.
     */
    FileInfo getFileInfoForPath(String path);

    boolean isFileExistAtPath(String path);

    /*********************************file operations*****************************/

    int createFile(String path, boolean isDir, long modifyTime);

    int deleteFile(String path, boolean isDir);

    int renameFile(String oldPath, String newPath);

    int moveFile(String oldPath, String newPath);

    /** Copies a device file to a phone path; progress and cancel go through pointInfo. */
    int readFileFromPath(String srcPath, String destPath, int optType, long beginSize, ProccessPointInfo pointInfo);

    /**
     * Same as readFileFromPath, but destPath lies on the external SD card and is written through
     * documentFile.
     */
    int readFileFromPath2ExtendSD(DocumentFile documentFile, String srcPath, String destPath, int optType,
                                  long beginSize, ProccessPointInfo pointInfo);

    /** Copies a phone file to a device path; progress and cancel go through pointInfo. */
    int writeFileFromPath(String srcPath, String destPath, int optType, long beginSize, ProccessPointInfo pointInfo);

    /**
     * Returns a handle for the other calls, or null on failure. Callers pass flags 1 to read and 2
     * to write.
     */
    Object openFile(String path, int flags);

    int closeFile(Object file);

    long seekFile(Object file, long offset);

    /**
     * Returns the count of bytes read: 0 at the end of the file, negative on error.
     */
    int readFile(Object file, byte[] buffer, long length);

    /**
     * Callers treat any return other than length as a failed write.
     */
    int writeFile(Object file, byte[] buffer, int length);

    void flush(String path);

    /*********************************classification*****************************/

    void beginScanAllFileHandle();

    void stopScanAllFileHandle();

    /*********************************device*****************************/

    int setAoaLicense(String sn, byte[] license, int length);

    int getFirmwareInfo(AOADeviceFirmInfo firmInfo);

    int upgradeFirmwareStart();

    int upgradeFirmwareEnd();

    int checkFirmwareIsValid(byte[] firmwareData, long length);

    int updateDeviceFirmware(byte[] firmwareData, long length);

    int getDeviceFirmwareVersion(String firmwareVersion);

    void charge2Power();

    void charge2PowerSleepTime();

    int cameraGet(AOADeviceCameraData data);

    int cameraWifiGet(AOADeviceCameraData data);
}
