/*
 * Implements the file-manager protocol for an attached storage device through three backends.
 * Listing, search, partition queries and whole-file transfers go to a ValsadexFileOpt instance.
 * Disk, file-system, format, license and local-firmware calls go to static ValsadexFileDevices
 * methods. Single-file operations, open-file handles and AOA device commands use the
 * StorageDeviceCommand handle, which is read from the UStorageDeviceModule singleton on every
 * call. Handle-based methods return -1 (or null) when that handle is absent and otherwise pass the
 * native code through, treating 0 as success. Successful create, delete, rename and move calls
 * send a broadcast through the stored Context. The classify handler must be built by
 * initFileClassifyHandler before the scan methods are called.
 */
package com.renvenix.filemanager.i4seasonfilemanager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.FilesClassifyHandler;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.filemanager.localfilemanager.LocalFileDevices;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;
import com.renvenix.utils.FileUtil;
import com.renvenix.utils.UtilTools;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.StorageDeviceCommand;
import com.jni.UStorageDeviceModule;
import com.jni.UstorageDevice.UstorageSearchInfo;
import com.jnibean.FTATimeInfoBean;
import com.jnibean.VSFileInfoBean;
import com.jnibean.VSFileInfoObject;

import java.util.ArrayList;
import java.util.List;

public class ValsadexFileManger implements IFileMangerProtol {
    /**
     * Created with the manager and never replaced, so every listing, search, partition and
     * transfer call shares this one instance.
     */
    ValsadexFileOpt mValsadexFileOpt = new ValsadexFileOpt();
    /**
     * Used to send the change broadcasts and handed to the extended-SD read, which needs a Context
     * alongside the DocumentFile.
     */
    private final Context mContext;
    //文件分类处理句柄
    private FilesClassifyHandler mFilesClassifyHandler = null;

    /**
     * Only stores the context; mFilesClassifyHandler stays null until initFileClassifyHandler
     * runs.
     */
    public ValsadexFileManger(Context context) {
        mContext = context;
    }

    // 初始化文件分类
    @Override
    public void initFileClassifyHandler() {
        // The handler is given this manager, so a new handler replaces any earlier one on each
        // call.
        mFilesClassifyHandler = new FilesClassifyHandler(this);
    }

    @Override
    public boolean licenseCheck() {
        boolean isLicenseWriteOK = ValsadexFileDevices.licenseCheck();
        return isLicenseWriteOK;
    }

    @Override
    public String getDevicesSN() {
        // The serial number is logged at level 1 before being returned unchanged.
        String sn = ValsadexFileDevices.getValsadexDeviceSN();
        LogWD.writeMsg(this, 1, "sn: " + sn);
        return sn;
    }

    @Override
    public int getDiskInfo(UsbDiskInfo mDiskInfo, int cardid) {
        int ret = -1;
        // The -1 default is always overwritten; mDiskInfo is filled by ValsadexFileDevices and its
        // code is returned and logged with the card id.
        ret = ValsadexFileDevices.getDiskInfo(mDiskInfo, cardid);
        LogWD.writeMsg(this, 8, "磁盘 card-----：" + cardid + ": ret" + ret);
        return ret;
    }

    @Override
    public int getDiskFileSystemType(int cardid) {
        int fstype = ValsadexFileDevices.getValsadexDeviceFileSystem(cardid);
        LogWD.writeMsg(this, 8, "获取当前磁盘文件系统类型: ret" + fstype);
        return fstype;
    }

    @Override
    public int initFileSystem(int cardID) {
        // Returns the ValsadexFileDevices result unchanged; stopFileSystem below is the matching
        // call for the same cardID.
        return ValsadexFileDevices.initValsadexDeviceFileSystem(cardID);
    }

    @Override
    public void stopFileSystem(int cardID) {
        ValsadexFileDevices.stopValsadexDeviceFileSystem(cardID);
    }

    @Override
    public int formatDiskInfo(int nFsType, int nQuickly, String dLabel, int cardID) {
        int ret = -1;
        // All four arguments reach ValsadexFileDevices unchanged, and its code is logged and
        // returned.
        ret = ValsadexFileDevices.formatDisk(nFsType, nQuickly, dLabel, cardID);
        LogWD.writeMsg(this, 8, "格式化: ret" + ret);
        return ret;
    }

    @Override
    public int getPartInfoList(int cardID, ArrayList<AOADevicePartInfo> partArray, int isGetDetail) {
        // partArray is an out-parameter filled by ValsadexFileOpt; isGetDetail is forwarded as is.
        return mValsadexFileOpt.getPartInfoList(cardID, partArray, isGetDetail);
    }

    @Override
    public List<FileInfo> getFileListForPath(String path) {
        return mValsadexFileOpt.getFileListForPath(path);
    }

    @Override
    public List<FileInfo> getFileDirListForPath(String path) {
        return mValsadexFileOpt.getFileDirListForPath(path);
    }

    @Override
    public List<FileInfo> getFileListForPath(String path, int startIndex, int allNum, int sortType, boolean isRefresh) {
        // The paging and sort arguments are passed through without checks, so range handling is up
        // to ValsadexFileOpt.
        return mValsadexFileOpt.getFileListForPath(path, startIndex, allNum, sortType, isRefresh);
    }

    @Override
    public List<FileInfo> getFileListForType(int fileType, int startIndex, int allNum, int sortType, boolean isRefresh) {
        return mValsadexFileOpt.getFileListForType(fileType, startIndex, allNum, sortType, isRefresh);
    }

    @Override
    public List<FileInfo> getFileListForSearchPath(String path, String searchKey, long beginIndex, long pageCount, int sortType, boolean isRefresh) {
        // Search paging uses long begin and count values, unlike the int paging of the path and
        // type listings.
        return mValsadexFileOpt.getFileListForSearchPath(path, searchKey, beginIndex, pageCount, sortType, isRefresh);
    }

    @Override
    public int vsSearch(String key, int searchType, String path, UstorageSearchInfo mSearchInfo) {
        return mValsadexFileOpt.vsSearch(key, searchType, path, mSearchInfo);
    }

    @Override
    public FileInfo getFileInfoForPath(String path) {
        return mValsadexFileOpt.getFileInfoForPath(path);
    }

    @Override
    public int vsGetPartInfo(String path, AOADevicePartInfo deviceInfo) {
        return mValsadexFileOpt.vsGetPartInfo(path, deviceInfo);
    }

    @Override
    public boolean isFileExistAtPath(String path) {
        boolean flag = false;
        // Only one trailing slash is removed, so "/a/b/" is queried as "/a/b" while "/a//" becomes
        // "/a/".
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        LogWD.writeMsg(this, 8, "filePath====exist========" + path);
        // The handle is read fresh from the singleton on every call, so a device that went away
        // simply yields false.
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle == null) {
            return flag;
        }
        if (gStorageCommandHandle == null) {
            return flag;
        } else {
            VSFileInfoBean fileInfo = new VSFileInfoBean();
            int ret = gStorageCommandHandle.vsAcceptFileInfo(path, fileInfo);
            // Existence needs both a 0 return and a filled file name; a 0 return with no name
            // still counts as missing.
            flag = (ret == 0) && fileInfo.getmFileName() != null;
            LogWD.writeMsg(this, 8, "filePath====exist========" + path + ">>>isExist<<<" + flag);
            return flag;
        }
    }

    @Override
    public int createFile(String path, boolean isdir, long modifyTime) {
        int ret = -1;
        // An empty path returns -1 before any decoding or device access.
        if (FileUtil.pathIsEmpty(path)) {
            return ret;
        }
        // The URL-decoded form is used for the native call, the log and the broadcast.
        String temPath =UtilTools.getUTF8CodeInfoFromURL(path);;
        LogWD.writeMsg(this, 8, "filePath============" + temPath);
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            FTATimeInfoBean info = new FTATimeInfoBean();
            //单位是s
            info.setmCreateTime(System.currentTimeMillis() / 1000);
            info.setmModifyTime(modifyTime / 1000);
            if (isdir) {
                // Only directories lose a trailing slash before mkdir; file paths are passed as
                // decoded.
                if (temPath.endsWith("/")) {
                    temPath = temPath.substring(0, temPath.length() - 1);
                }
                ret = gStorageCommandHandle.vsMkdir(temPath, info);
                LogWD.writeMsg(this, 8, "filePath============" + temPath + ">.>>>>ret:  " + ret);
            } else {
                ret = gStorageCommandHandle.vsCreateFile(temPath, info);
                LogWD.writeMsg(this, 8, "filePath============" + temPath + ">.>>>>ret:  " + ret);
            }

            // The broadcast goes out only on a 0 return and carries the decoded path and the isDir
            // flag.
            if (ret == 0) {
                Intent intent = new Intent();
                intent.setAction("com.i4seasons.action.ACTION_CREATE_FILE");
                intent.putExtra("filePath", temPath);
                intent.putExtra("isDir", isdir);
                mContext.sendBroadcast(intent);
            }
        }
        return ret;
    }

    @Override
    public int deleteFile(String path, boolean isdir) {
        // Unlike create and rename, the path here is passed to the device without URL decoding.
        int ret = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            LogWD.writeMsg(this, 8, "filePath============" + path);
            // The empty-path check runs only once a handle exists; with no handle the result is -1
            // either way.
            if (FileUtil.pathIsEmpty(path)) {
                return ret;
            }
            if (isdir) {
                ret = gStorageCommandHandle.vsDeleteDir(path);
            } else {
                ret = gStorageCommandHandle.vsDeleteFile(path);
            }

            if (ret == 0) {
                // Only file deletions are broadcast; a successful directory delete returns 0
                // without notifying anyone.
                if (!isdir) {
                    Intent intent = new Intent();
                    intent.setAction("com.i4seasons.action.ACTION_DELETE_FILE");
                    intent.putExtra("filePath", path);
                    intent.putExtra("isDir", isdir);
                    mContext.sendBroadcast(intent);
                }
            }
            LogWD.writeMsg(this, 8, "ret============" + ret);
        }
        return ret;
    }

    @Override
    public int renameFile(String oldPath, String newPath) {
        int ret = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            // Both paths are decoded first, so the empty check below applies to the decoded
            // strings.
            String srcPath = UtilTools.getUTF8CodeInfoFromURL(oldPath);
            String desPath = UtilTools.getUTF8CodeInfoFromURL(newPath);
            LogWD.writeMsg(this, 8, "oldPath========" + srcPath + ">>>newPath<<<" + desPath);
            if (FileUtil.pathIsEmpty(srcPath) || FileUtil.pathIsEmpty(desPath)) {
                return ret;
            }
            ret = gStorageCommandHandle.vsRenameFile(srcPath, desPath);
            LogWD.writeMsg(this, 8, "ret============" + ret);

            if (ret == 0) {
                // isDir for the broadcast comes from a fresh lookup of the new path, made after
                // the device reported success.
                FileInfo info = getFileInfoForPath(desPath);
                Intent intent = new Intent();
                intent.setAction("com.i4seasons.action.ACTION_RENAME_FILE");
                intent.putExtra("desPath", desPath);
                intent.putExtra("srcPath", srcPath);
                intent.putExtra("isDir", info.isFolder());
                mContext.sendBroadcast(intent);
            }
        }
        return ret;
    }


    @Override
    public int moveFile(String oldPath, String newPath) {
        int ret = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            LogWD.writeMsg(this, 8, "oldPath========" + oldPath + ">>>newPath<<<" + newPath);
            // Move paths are used as given, without the URL decoding that rename applies.
            if (FileUtil.pathIsEmpty(oldPath) || FileUtil.pathIsEmpty(newPath)) {
                return ret;
            }
            ret = gStorageCommandHandle.vsMoveFile(oldPath, newPath);
            LogWD.writeMsg(this, 8, "ret============" + ret);
            if (ret == 0) {
                // A successful move is announced with the copy action string and the same desPath,
                // srcPath and isDir extras that rename uses.
                FileInfo info = getFileInfoForPath(newPath);
                Intent intent = new Intent();
                intent.setAction("com.i4seasons.action.ACTION_COPY_FILE");
                intent.putExtra("desPath", newPath);
                intent.putExtra("srcPath", oldPath);
                intent.putExtra("isDir", info.isFolder());
                mContext.sendBroadcast(intent);
            }
        }
        return ret;
    }


    @Override
    public int readFileFromPath(String desFilePath, String destLocalPath, int pro_partIndex, long beginSize, final ProccessPointInfo pointInfo) {
        int ret = -1;
        // The transfer runs in ValsadexFileOpt; the part index, start offset and pointInfo are
        // forwarded unchanged and its code returned.
        ret = mValsadexFileOpt.readFileFromPath(desFilePath, destLocalPath, pro_partIndex, beginSize, pointInfo);
        return ret;
    }

    @Override
    public int readFileFromPath2ExtendSD(DocumentFile documentFile, String desFilePath, String destLocalPath, int pro_partIndex, long beginSize, final ProccessPointInfo pointInfo) {
        int ret = -1;
        // Same as readFileFromPath, but the destination is a DocumentFile, so the stored Context
        // is passed along too.
        ret = mValsadexFileOpt.readFileFromPath2ExtendSD(documentFile,mContext,desFilePath, destLocalPath, pro_partIndex, beginSize, pointInfo);
        return ret;
    }

    @Override
    public int writeFileFromPath(String srcFilePath, String destLocalPath, int pro_partIndex, long beginSize, final ProccessPointInfo pointInfo) {
        int ret = -1;
        // Mirrors readFileFromPath in the other direction with the same forwarded arguments.
        ret = mValsadexFileOpt.writeFileFromPath(srcFilePath, destLocalPath, pro_partIndex, beginSize, pointInfo);
        return ret;
    }

    /**
     * Returns an opaque VSFileInfoObject that closeFile, seekFile, readFile and writeFile later
     * cast back, so only objects from this method may be passed to them.
     */
    @Override
    public Object openFile(String path, int flags) {
        int ret = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle == null) {
            return null;
        }
        VSFileInfoObject pf = new VSFileInfoObject();

        // An empty path skips the native call, leaving ret at -1 so null is returned.
        if (!FileUtil.pathIsEmpty(path)) {
            ret = gStorageCommandHandle.vsOpenFile(path, flags, pf);
        }
        // Any nonzero native code discards the half-filled object, so callers see null instead of
        // a failed file.
        if (ret != 0) {
            pf = null;
        }
        return pf;
    }

    @Override
    public int closeFile(Object pFile) {
        int ret = -1;
        // A null file or a missing handle both give -1 without touching the device.
        if (pFile != null) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (gStorageCommandHandle != null) {
                VSFileInfoObject pf = (VSFileInfoObject) pFile;
                ret = gStorageCommandHandle.vsCloseFile(pf);
            }
        }
        return ret;
    }

    @Override
    public long seekFile(Object pFile, long lOffset) {
        long ret = -1;
        if (pFile != null) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (gStorageCommandHandle != null) {
                VSFileInfoObject pf = (VSFileInfoObject) pFile;
                // The device returns a long here, unlike the int results of the other file calls.
                ret = gStorageCommandHandle.vsSeekFile(pf, lOffset);
            }
        }
        return ret;
    }


    @Override
    public int readFile(Object pFile, byte[] buffer, long nLen) {
        int ret = -1;
        if (pFile != null) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (gStorageCommandHandle != null) {
                VSFileInfoObject pf = (VSFileInfoObject) pFile;
                // nLen is narrowed to int, so a length of 2^31 wraps to a negative value before
                // reaching the device.
                ret = gStorageCommandHandle.vsReadFile(pf, buffer, (int) nLen);
            }
        }
        return ret;
    }

    @Override
    public int writeFile(Object pFile, byte[] buffer, int nLen) {
        int ret = -1;
        if (pFile != null) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (gStorageCommandHandle != null) {
                VSFileInfoObject pf = (VSFileInfoObject) pFile;
                // As with readFile, a null file or a missing handle leaves the result at -1.
                ret = gStorageCommandHandle.vsWriteFile(pf, buffer, nLen);
            }
        }
        return ret;
    }


    @Override
    public void flush(String srcFilePath) {
        // Nothing is flushed for this device; srcFilePath is ignored.
        return;
    }


    /*****************************文件分类处理Handle****************************/
    /**
     * 开始扫描所有文件
     */
    @Override
    public void beginScanAllFileHandle() {
        // Calls the handler directly, so initFileClassifyHandler must have run first or this
        // throws a NullPointerException.
        mFilesClassifyHandler.beginScanAllFile();
    }

    /**
     * 停止扫描所有文件
     */
    @Override
    public void stopScanAllFileHandle() {
        // Has the same precondition as beginScanAllFileHandle.
        mFilesClassifyHandler.stopScanAllFile();
    }

    /*********************************AOA device command*****************************/

    /**
     * 烧录license
     */
    @Override
    public int setAoaLicense(String sn, byte[] license, int licenselen) {
        int ret = -1;
        // The license array and its length go straight to the device; with no handle, -1 is
        // returned and nothing is written.
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            LogWD.writeMsg(this, 8, "烧入license");
            ret = gStorageCommandHandle.aoaSetLic(sn, license, licenselen);
            LogWD.writeMsg(this, 8, "烧入license" + ret);
        }
        return ret;
    }

    /**
     * u盘固件信息
     */
    @Override
    public int getFirmwareInfo(AOADeviceFirmInfo firmInfo) {
        int ret = -1;
        // Firmware info is cached in the static ValsadexFileDevices.aoaDeviceFirmInfo, so only the
        // first successful call queries the device.
        if (ValsadexFileDevices.aoaDeviceFirmInfo == null) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (gStorageCommandHandle != null) {
                LogWD.writeMsg(this, 16, "获取固件信息");
                ret = gStorageCommandHandle.aoaGetFirmInfo(firmInfo);
                if (ret == 0) {
                    // The caller's own object becomes the cache, not a copy, so later changes that
                    // caller makes to firmInfo also change what is cached.
                    ValsadexFileDevices.aoaDeviceFirmInfo = firmInfo;
                    LogWD.writeMsg(this, 16, "aoaDeviceFirmInfo.getFwVersion(): " + firmInfo.getFwVersion());
                }
                // On a failed query the cache stays null, so the next call asks the device again.
                LogWD.writeMsg(this, 16, "获取固件信息========ret" + ret);
            }
        } else {
            LogWD.writeMsg(this, 16, "去除之前缓存的固件信息");
            // Six fields are copied from the cache into the caller's object, and 0 is returned
            // without any device access.
            firmInfo.SetfwVersion(ValsadexFileDevices.aoaDeviceFirmInfo.getFwVersion());
            firmInfo.SetmanuFacture(ValsadexFileDevices.aoaDeviceFirmInfo.getManuFacture());
            firmInfo.SetmodelName(ValsadexFileDevices.aoaDeviceFirmInfo.getModelName());
            firmInfo.Setsn(ValsadexFileDevices.aoaDeviceFirmInfo.getSn());
            firmInfo.SethwVersion(ValsadexFileDevices.aoaDeviceFirmInfo.getHwVersion());
            firmInfo.Setlicense(ValsadexFileDevices.aoaDeviceFirmInfo.getLicense());
            LogWD.writeMsg(this, 16, "aoaDeviceFirmInfo.getFwVersion(): " + firmInfo.getFwVersion());
            ret = 0;
        }
        return ret;
    }

    /**
     * 固件升级开始
     */
    @Override
    public int upgradeFirmwareStart() {
        int ret = -1;
        // Only an AOA login can start an upgrade; every other login type gets -1.
        if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (gStorageCommandHandle != null) {
                ret = gStorageCommandHandle.aoaUpdateStart();
            }
        }
        return ret;
    }

    /**
     * 固件升级结束
     */
    @Override
    public int upgradeFirmwareEnd() {
        int ret = -1;
        // Has the same AOA-only rule as upgradeFirmwareStart; the end call's code is logged.
        if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (gStorageCommandHandle != null) {
                ret = gStorageCommandHandle.aoaUpdateEnd();
                LogWD.writeMsg(this, 8, "固件升级========ret" + ret);
            }
        }
        return ret;
    }

    /**
     * 固件核验
     */
    @Override
    public int checkFirmwareIsValid(byte[] firmwareData, long length) {
        int ret = -1;
        // Validation runs only for non-AOA logins, through ValsadexFileDevices; AOA logins get -1,
        // and length is not used.
        if (Constants.loginDeviceType != Constants.LoginDdevice.USTORAGE_AOADEVICE) {
            ret = ValsadexFileDevices.checkLocalFirmwareValidWithData(firmwareData);
            LogWD.writeMsg(this, 8, "获取磁盘文件系统========ret" + ret);
        }
        return ret;
    }

    /**
     * 升级固件
     */
    @Override
    public int updateDeviceFirmware(byte[] firmwareData, long length) {
        // Stays -1 for an AOA login whose command handle is missing.
        int ret = -1;
        // AOA devices receive the image over the command handle, with the length narrowed to int.
        // Other login types are updated through ValsadexFileDevices and ignore the length
        // argument.
        if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (gStorageCommandHandle != null) {
                ret = gStorageCommandHandle.aoaUpdateData(firmwareData, (int) length);
            }
        } else {
            ret = ValsadexFileDevices.startUpdateLocalDeviceFirmwareWithData(firmwareData);
            LogWD.writeMsg(this, 8, "固件升级========ret" + ret);
        }
        return ret;
    }

    /**
     * 固件版本号
     */
    @Override
    public int getDeviceFirmwareVersion(String firmwareVersion) {
        int ret = -1;
        // For AOA a fresh device query is made, bypassing the cache that getFirmwareInfo keeps,
        // and any nonzero code is turned into -1.
        if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE) {
            StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
            if (gStorageCommandHandle != null) {
                AOADeviceFirmInfo mfirmwareInfo = new AOADeviceFirmInfo();
                ret = gStorageCommandHandle.aoaGetFirmInfo(mfirmwareInfo);
                if (ret == 0) {
                    mfirmwareInfo.getFwVersion();
                } else {
                    ret = -1;
                }
            }
        } else {
            // Other login types return whatever LocalFileDevices.getLocalDeviceFrVersion returns.
            ret = LocalFileDevices.getLocalDeviceFrVersion();
        }
        return ret;
    }


    /**
     * Both charge methods are empty, so calling them has no effect for this device.
     */
    @Override
    public void charge2Power() {
    }

    @Override
    public void charge2PowerSleepTime() {

    }

    /**
     * 获取当前的拍屏图片信息
     */
    @Override
    public int cameraGet(AOADeviceCameraData data) {
        // data is filled by the device and logged with the code; with no handle it is left
        // untouched and -1 is returned.
        int ret = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            LogWD.writeMsg(this, 8, "采集摄像头数据");
            ret = gStorageCommandHandle.cameraGet(data);
            LogWD.writeMsg(this, 8, "采集摄像头数据 ret: " + ret + " data" + data);
        }
        return ret;
    }

    @Override
    public int cameraWifiGet(AOADeviceCameraData data) {
        // Same flow as cameraGet, but it uses the device's Wi-Fi camera command.
        int ret = -1;
        StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (gStorageCommandHandle != null) {
            LogWD.writeMsg(this, 8, "采集摄像头数据 wifi");
            ret = gStorageCommandHandle.cameraWifiGet(data);
            LogWD.writeMsg(this, 8, "采集摄像头数据 ret: " + ret + " data" + data);
        }
        return ret;
    }
}
