/*
 * Implements IFileMangerProtol by delegating to two helpers. Listing, search, part-info and copy
 * calls go to a single ParagonFileOpt instance. Serial number, disk info, file system, format,
 * firmware update and version, and the charge calls go to static ParagonFileDevices methods. The
 * remaining operations return fixed codes inside this class. Scanning goes through a
 * FilesClassifyHandler built around this manager, so initFileClassifyHandler must run before
 * beginScanAllFileHandle or stopScanAllFileHandle; otherwise both dereference a null handler.
 */
package com.renvenix.filemanager.paragonfilemanger;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.FilesClassifyHandler;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.utils.FileUtil;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class ParagonFileManager implements IFileMangerProtol {

    private final Context mContext;
    /**
     * Stays null until initFileClassifyHandler runs; calling that method again replaces the
     * handler with a new one.
     */
    private FilesClassifyHandler mFilesClassifyHandler = null;
    /**
     * One ParagonFileOpt per manager, so the paging state it keeps between getFileListForType
     * calls is shared by every caller of this manager.
     */
    private ParagonFileOpt mFileOpt = new ParagonFileOpt();

    public ParagonFileManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void initFileClassifyHandler() {
        mFilesClassifyHandler = new FilesClassifyHandler(this);
    }

    @Override
    public boolean licenseCheck() {
        return true;
    }

    @Override
    public String getDevicesSN() {
        return ParagonFileDevices.getLocalDeviceSN();
    }

    @Override
    public int getDiskInfo(UsbDiskInfo diskInfo, int card) {
        int ret = ParagonFileDevices.getDiskInfo(diskInfo);
        return ret;
    }

    @Override
    public int getDiskFileSystemType(int cardId) {
        int ret = ParagonFileDevices.getLocalDeviceFileSystem();
        return ret;
    }

    @Override
    public int initFileSystem(int cardID) {
        return -1;
    }

    @Override
    public void stopFileSystem(int cardID) {

    }

    @Override
    public int formatDiskInfo(int fsType, int quickly, String volume, int cardId) {
        // All four arguments are forwarded unchanged, and the device code is returned as is.
        int ret = ParagonFileDevices.formatDisk(fsType, quickly, volume, cardId);
        return ret;
    }

    @Override
    public int getPartInfoList(int cardID, ArrayList<AOADevicePartInfo> partArray,
                               int isGetDetail) {
        return -1;
    }

    @Override
    public List<FileInfo> getFileListForPath(String filePath) {
        // Always an empty, newly allocated list from ParagonFileOpt.
        return mFileOpt.getFileListForPath(filePath);
    }

    @Override
    public List<FileInfo> getFileDirListForPath(String filePath) {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public List<FileInfo> getFileListForPath(String filePath, int beginIndex, int pageCount,
                                             int sortType, boolean isRefresh) {
        // ParagonFileOpt returns an empty list here; it runs SortingManager on it only when
        // filePath is not the empty string.
        return mFileOpt.getFileListForPath(filePath, beginIndex, pageCount, sortType, isRefresh);
    }

    @Override
    public List<FileInfo> getFileListForType(int fileType, int beginIndex, int pageCount,
                                             int sortType, boolean isRefresh) {
        // The int paging values widen to long in ParagonFileOpt, where a pageCount of -1 returns
        // the whole loaded list instead of one page.
        return mFileOpt.getFileListForType(fileType, beginIndex, pageCount, sortType, isRefresh);
    }

    @Override
    public List<FileInfo> getFileListForSearchPath(String filePath, String searchKey,
                                                   long beginIndex, long pageCount, int sortType,
                                                   boolean isRefresh) {
        // ParagonFileOpt answers this with null, so the result must be null-checked.
        return mFileOpt.getFileListForSearchPath(filePath, searchKey, beginIndex, pageCount,
                sortType, isRefresh);
    }

    @Override
    public int vsSearch(String key, int type, String path, UstorageSearchInfo searchInfo) {
        // ParagonFileOpt returns -1 for any key, type and path.
        return mFileOpt.vsSearch(key, type, path, searchInfo);
    }

    @Override
    public FileInfo getFileInfoForPath(String filePath) {
        // Gives null for an empty-string path and a new, unfilled FileInfo otherwise.
        return mFileOpt.getFileInfoForPath(filePath);
    }

    @Override
    public int vsGetPartInfo(String path, AOADevicePartInfo partInfo) {
        return mFileOpt.vsGetPartInfo(path, partInfo);
    }

    @Override
    public int createFile(String filePath, boolean isDir, long motifyTime) {
        // ret starts at -1 and no branch changes it, so -1 comes back for any path; deleteFile,
        // renameFile and moveFile follow the same pattern.
        int ret = -1;
        if (FileUtil.pathIsEmpty(filePath)) {

        }
        return ret;
    }

    @Override
    public int deleteFile(String filePath, boolean isDir) {
        int ret = -1;
        if (FileUtil.pathIsEmpty(filePath)) {

        }
        return ret;
    }

    @Override
    public int renameFile(String oldPath, String newPath) {
        int ret = -1;
        if (FileUtil.pathIsEmpty(oldPath) && FileUtil.pathIsEmpty(newPath)) {

        }
        return ret;
    }

    @Override
    public int moveFile(String oldPath, String newPath) {
        int ret = -1;
        if (!FileUtil.pathIsEmpty(oldPath) && !FileUtil.pathIsEmpty(newPath)) {

        }
        return ret;
    }

    @Override
    public boolean isFileExistAtPath(String filePath) {
        // Reports false for every path.
        return false;
    }

    @Override
    public int readFileFromPath(String srcFilePath, String desFilePath, int optType, long seek,
                                ProccessPointInfo fileSpeed) {
        // ParagonFileOpt returns 0 for this call whatever the paths, mode, seek or progress
        // object.
        int ret = mFileOpt.readFileFromPath(srcFilePath, desFilePath, optType, seek, fileSpeed);
        return ret;
    }

    @Override
    public int readFileFromPath2ExtendSD(DocumentFile documentFile, String srcFilePath,
                                         String desFilePath, int optType, long seek,
                                         ProccessPointInfo fileSpeed) {
        // The DocumentFile is passed through with the other arguments, and the result is 0.
        int ret = mFileOpt.readFileFromPath2ExtendSD(documentFile, srcFilePath, desFilePath,
                optType, seek, fileSpeed);
        return ret;
    }

    @Override
    public int writeFileFromPath(String srcFilePath, String desFilePath, int optType, long seek, ProccessPointInfo fileSpeed) {
        int ret = mFileOpt.writeFileFromPath(srcFilePath, desFilePath, optType, seek, fileSpeed);
        return ret;
    }

    @Override
    public Object openFile(String filePath, int model) {
        // pf is never assigned, so null comes back for any path; that null is what callers would
        // then hand to closeFile, seekFile, readFile or writeFile.
        Object pf = null;
        if (!FileUtil.pathIsEmpty(filePath)) {

        }
        return pf;
    }

    @Override
    public int closeFile(Object pFile) {
        return 0;
    }

    @Override
    public long seekFile(Object pFile, long offset) {
        // Returns 0 both for a null handle and for any other handle, whatever the offset.
        int recallCode = 0;
        if (pFile == null) {
            return recallCode;
        }
        return recallCode;
    }

    @Override
    public int readFile(Object pFile, byte[] buffer, long len) {
        return 0;
    }

    @Override
    public int writeFile(Object pFile, byte[] buffer, int len) {
        return 0;
    }

    @Override
    public void flush(String path) {

    }

    @Override
    public void beginScanAllFileHandle() {
        // Needs initFileClassifyHandler first; otherwise mFilesClassifyHandler is null here.
        mFilesClassifyHandler.beginScanAllFile();
    }

    @Override
    public void stopScanAllFileHandle() {
        // Needs the same prior initFileClassifyHandler call as beginScanAllFileHandle.
        mFilesClassifyHandler.stopScanAllFile();
    }

    @Override
    public int setAoaLicense(String sn, byte[] lic, int len) {
        return 0;
    }

    @Override
    public int getFirmwareInfo(AOADeviceFirmInfo aoaDeviceFirmInfo) {
        return 0;
    }

    @Override
    public int upgradeFirmwareStart() {
        return 0;
    }

    @Override
    public int upgradeFirmwareEnd() {
        return 0;
    }

    @Override
    public int checkFirmwareIsValid(byte[] buffer, long len) {
        // Returns -1 for any buffer and length, while the other firmware methods here return 0.
        return -1;
    }

    @Override
    public int updateDeviceFirmware(byte[] buffer, long len) {
        // Buffer and length go straight to ParagonFileDevices, whose code (0) is returned.
        int ret = ParagonFileDevices.startUpdateLocalDeviceFirmwareWithData(buffer, len);
        return ret;
    }

    @Override
    public int getDeviceFirmwareVersion(String version) {
        // The version argument is not written to; the result is the int code from
        // ParagonFileDevices.
        int ret = ParagonFileDevices.getLocalDeviceFrVersion();
        return ret;
    }

    @Override
    public void charge2Power()
    {
        // Forwards to the static device method that builds the charge buffer.
        ParagonFileDevices.charge2Power();
    }

    @Override
    public void charge2PowerSleepTime()
    {
        ParagonFileDevices.charge2PowerSleepTime();
    }

    @Override
    public int cameraGet(AOADeviceCameraData aoaDeviceCameraData) {
        // Returns 0 and leaves the camera data object as passed; cameraWifiGet does the same.
        return 0;
    }

    @Override
    public int cameraWifiGet(AOADeviceCameraData aoaDeviceCameraData) {
        return 0;
    }
}
