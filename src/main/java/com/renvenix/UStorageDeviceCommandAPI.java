/*
 * Exposes one shared facade whose methods forward disk, file, search, firmware, license and camera
 * requests to the IFileMangerProtol held by an internal UStorageDeviceHandle.
 * initiStorageDeviceManagerDll must run first: it stores the Context and makes the handle build
 * the file manager and start the HTTP server, and until then the handle returns no file manager.
 * Most wrappers fetch the manager on every call and, when it is absent, return -1, null or false
 * without touching their arguments. flush, charge2Power and charge2PowerSleepTime call the manager
 * directly. The two sleep queries go to the HttpserverInstanse singleton, and the current file
 * name is a plain field with accessors.
 */
package com.renvenix;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.httpserver.HttpserverInstanse;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is reached through getInstance, and every forwarding method reads the file manager
 * afresh from deviceHandle, so a later initiStorageDeviceManagerDll call changes what all of them
 * reach.
 */
public class UStorageDeviceCommandAPI {
    private Context mContext;
    /**
     * Set only through setmCurrentFileName and read back by getCurrentFileName; it is null until
     * first set, and nothing in this class ties it to the file calls.
     */
    private String mCurrentFileName;
    /**
     * Created together with the facade but holds no file manager until
     * initDefaultiStorageDeiveHandle runs, which is why the wrappers check for null.
     */
    UStorageDeviceHandle deviceHandle = new UStorageDeviceHandle();

    /**
     * The instance is created when this holder class is first initialized, which getInstance
     * triggers; JVM class initialization runs that creation once, even across threads.
     */
    public static class UStorageDeviceCommandAPIHolder {
        public static UStorageDeviceCommandAPI sAStorageDeviceCommandAPI = new UStorageDeviceCommandAPI();
    }

    public static UStorageDeviceCommandAPI getInstance() {
        return UStorageDeviceCommandAPIHolder.sAStorageDeviceCommandAPI;
    }

    /**
     * Must run before the other methods can reach a device. The context is kept, then the handle
     * creates the file manager and starts the HTTP server in that order; calling this again builds
     * a fresh file manager.
     */
    public void initiStorageDeviceManagerDll(Context context) {
        this.mContext = context;
        this.deviceHandle.initDefaultiStorageDeiveHandle(context);
    }

    public void exitiStorageDeviceManagerDll() {
    }

    /**
     * Returns the manager's serial when a file manager exists; before initialization it returns
     * the fixed literal below instead of null, so a null check cannot detect the uninitialized
     * case.
     */
    public String getDeviceSN() {
        String deviceSN = "1234567890";
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            return filemanger.getDevicesSN();
        }
        return deviceSN;
    }

    /**
     * diskInfo is an out-parameter filled by the manager; with no manager it is left untouched and
     * -1 is returned, so check the code before reading it.
     */
    public int getDiskInfo(UsbDiskInfo diskInfo, int cardid) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.getDiskInfo(diskInfo, cardid);
        }
        return ret;
    }

    public int getDiskFileSystemType(int cardid) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.getDiskFileSystemType(cardid);
        }
        return ret;
    }

    public int initFileSystem(int cardId) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.initFileSystem(cardId);
        }
        return ret;
    }

    public void stopFileSystem(int cardId) {
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            filemanger.stopFileSystem(cardId);
        }
    }

    /**
     * Forwards to formatDiskInfo with the arguments in the same order; quicklyForm is passed as an
     * int flag, not a boolean.
     */
    public int formDiskInfo(int fsType, int quicklyForm, String volume, int cardId) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.formatDiskInfo(fsType, quicklyForm, volume, cardId);
        }
        return ret;
    }

    /**
     * The caller supplies list and the manager fills it; isGetDetail is an int flag passed through
     * as-is, and -1 with no manager leaves list unchanged.
     */
    public int getPartInfoList(int cardId, ArrayList<AOADevicePartInfo> list, int isGetDetail) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.getPartInfoList(cardId, list, isGetDetail);
        }
        return ret;
    }

    /**
     * Returns null rather than an empty list when there is no file manager, so callers must
     * null-check before iterating.
     */
    public List<FileInfo> getFileDirListForPath(String path) {
        List<FileInfo> list = null;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            list = filemanger.getFileDirListForPath(path);
        }
        return list;
    }

    /**
     * Paging and sort arguments pass through unchanged; this layer does not check beginIndex or
     * pageCount, so any range rules belong to the manager.
     */
    public List<FileInfo> getFileListForPath(String path, int beginIndex, int pageCount, int sortType, boolean isRefresh) {
        List<FileInfo> list = null;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            list = filemanger.getFileListForPath(path, beginIndex, pageCount, sortType, isRefresh);
        }
        return list;
    }

    public List<FileInfo> getFileListForType(int type, int beginIndex, int pageCount, int sortType, boolean isRefresh) {
        List<FileInfo> list = null;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            list = filemanger.getFileListForType(type, beginIndex, pageCount, sortType, isRefresh);
        }
        return list;
    }

    /**
     * Same paging pattern as getFileListForPath, but beginIndex and pageCount are long here.
     */
    public List<FileInfo> getFileListForSearchPath(String path, String key, long beginIndex, long pageCount, int sortType, boolean isRefresh) {
        List<FileInfo> list = null;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            list = filemanger.getFileListForSearchPath(path, key, beginIndex, pageCount, sortType, isRefresh);
        }
        return list;
    }

    /**
     * searchInfo is an out-parameter filled by the manager; it is untouched when -1 comes back for
     * a missing manager.
     */
    public int vsSearch(String key, int type, String path, UstorageSearchInfo searchInfo) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.vsSearch(key, type, path, searchInfo);
        }
        return ret;
    }

    /**
     * Yields null both when no manager exists and when the manager itself returns null, so null
     * alone does not say which.
     */
    public FileInfo getFileInfoForPath(String path) {
        FileInfo fileInfo = null;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            fileInfo = filemanger.getFileInfoForPath(path);
        }
        return fileInfo;
    }

    public int vsGetPartInfo(String path, AOADevicePartInfo aoaDevicePartInfo) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.vsGetPartInfo(path, aoaDevicePartInfo);
        }
        return ret;
    }

    /**
     * isDir and modifyTime are forwarded unchanged; -1 is also what comes back when no manager
     * exists.
     */
    public int createFile(String path, boolean isDir, long modifyTime) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.createFile(path, isDir, modifyTime);
        }
        return ret;
    }

    public int deleteFile(String path, boolean isDir) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.deleteFile(path, isDir);
        }
        return ret;
    }

    public int renameFile(String oldPath, String newPath) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.renameFile(oldPath, newPath);
        }
        return ret;
    }

    public int moveFile(String oldname, String newname) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.moveFile(oldname, newname);
        }
        return ret;
    }

    /**
     * false covers both a path the manager reports as absent and an absent file manager.
     */
    public boolean isFileExistAtPath(String path) {
        boolean isExist = false;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            isExist = filemanger.isFileExistAtPath(path);
        }
        return isExist;
    }

    /**
     * proPoint is handed to the manager with the other arguments; offset is an int here, so this
     * signature cannot express positions past Integer.MAX_VALUE.
     */
    public int readFileFromPath(String srcFilePath, String destFilePath, int opType, int offset, ProccessPointInfo proPoint) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.readFileFromPath(srcFilePath, destFilePath, opType, offset, proPoint);
        }
        return ret;
    }

    /**
     * Same as readFileFromPath with an extra DocumentFile passed first, for destinations reached
     * through the Storage Access Framework.
     */
    public int readFileFromPath2ExtendSD(DocumentFile documentFile, String srcFilePath, String destFilePath, int opType, int offset, ProccessPointInfo proPoint) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.readFileFromPath2ExtendSD(documentFile, srcFilePath, destFilePath, opType, offset, proPoint);
        }
        return ret;
    }

    /**
     * Shares readFileFromPath's argument shape, including the int offset and the progress object.
     */
    public int writeFileFromPath(String localPath, String destPath, int opType, int offset, ProccessPointInfo proPoint) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.writeFileFromPath(localPath, destPath, opType, offset, proPoint);
        }
        return ret;
    }

    /**
     * Returns an opaque handle that seekFile, readFile, writeFile and closeFile take back; it is
     * null when no manager exists.
     */
    public Object openFile(String filepath, int mode) {
        Object objFile = null;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            objFile = filemanger.openFile(filepath, mode);
        }
        return objFile;
    }

    /**
     * Returns -1 with no manager; offset is a long, unlike the int offsets of the path-based copy
     * calls.
     */
    public long seekFile(Object objFile, long offset) {
        long seek = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            seek = filemanger.seekFile(objFile, offset);
        }
        return seek;
    }

    /**
     * bufLen is forwarded separately from buffer, so it is not checked against buffer.length here;
     * writeFile below behaves the same way.
     */
    public int readFile(Object objFile, byte[] buffer, int bufLen) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.readFile(objFile, buffer, bufLen);
        }
        return ret;
    }

    public int writeFile(Object objFile, byte[] buffer, int bufLen) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.writeFile(objFile, buffer, bufLen);
        }
        return ret;
    }

    /**
     * Ends use of a handle from openFile; -1 when no manager exists.
     */
    public int closeFile(Object objFile) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.closeFile(objFile);
        }
        return ret;
    }

    /**
     * Unlike most wrappers, this dereferences the manager directly, so it requires
     * initiStorageDeviceManagerDll to have run first.
     */
    public void flush(String path) {
        this.deviceHandle.getFileManager().flush(path);
    }

    /**
     * lic and liclen are forwarded together; liclen is not compared with lic.length here.
     */
    public int setAoaLicense(String sn, byte[] lic, int liclen) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.setAoaLicense(sn, lic, liclen);
        }
        return ret;
    }

    /**
     * aoaDeviceFirmInfo is filled by the manager; a -1 return for a missing manager leaves it
     * untouched.
     */
    public int getFirmwareInfo(AOADeviceFirmInfo aoaDeviceFirmInfo) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.getFirmwareInfo(aoaDeviceFirmInfo);
        }
        return ret;
    }

    public int checkFirmwareIsValid(byte[] buffer, int len) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.checkFirmwareIsValid(buffer, len);
        }
        return ret;
    }

    /**
     * upgradeFirmwareStart, updateDeviceFirmware and upgradeFirmwareEnd each forward on their own;
     * this class keeps no state between them, so any ordering rests with the caller and the
     * manager.
     */
    public int upgradeFirmwareStart() {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.upgradeFirmwareStart();
        }
        return ret;
    }

    public int updateDeviceFirmware(byte[] buffer, int len) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.updateDeviceFirmware(buffer, len);
        }
        return ret;
    }

    public int upgradeFirmwareEnd() {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.upgradeFirmwareEnd();
        }
        return ret;
    }

    /**
     * Java strings are immutable, so the manager cannot write a version back through version; only
     * the int code returns to the caller.
     */
    public int getDeviceFirmwareVersion(String version) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.getDeviceFirmwareVersion(version);
        }
        return ret;
    }

    /**
     * Dereferences the manager directly, like flush, and needs the same prior initialization;
     * charge2PowerSleepTime below has the same requirement.
     */
    public void charge2Power() {
        this.deviceHandle.getFileManager().charge2Power();
    }

    public void charge2PowerSleepTime() {
        this.deviceHandle.getFileManager().charge2PowerSleepTime();
    }

    /**
     * Sleep state is read from the HttpserverInstanse singleton, not through the device handle's
     * file manager.
     */
    public boolean getHttpIsJoinSleep() {
        return HttpserverInstanse.getInstance().isJoinSleep();
    }

    public boolean getJoinSleepCanAble() {
        return HttpserverInstanse.getInstance().isJoinSleepCanAble();
    }

    public String getCurrentFileName() {
        return this.mCurrentFileName;
    }

    public void setmCurrentFileName(String mCurrentFileName) {
        this.mCurrentFileName = mCurrentFileName;
    }

    /**
     * data is an out-parameter; cameraWifiGet below follows the same pattern, returning -1 when no
     * manager exists.
     */
    public int cameraGet(AOADeviceCameraData data) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.cameraGet(data);
        }
        return ret;
    }

    public int cameraWifiGet(AOADeviceCameraData data) {
        int ret = -1;
        IFileMangerProtol filemanger = this.deviceHandle.getFileManager();
        if (filemanger != null) {
            ret = filemanger.cameraWifiGet(data);
        }
        return ret;
    }
}
