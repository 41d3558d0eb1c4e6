/*
 * Serves the file-manager protocol for local storage: listings, searches and type queries go to
 * one LocalFileOpt instance, disk figures go to LocalFileDevices, and file changes go straight to
 * java.io and FileUtil. Create, delete, rename and move send a broadcast intent through the stored
 * Context after a change that FileUtil.getErrCode reports as 0, so listeners can refresh. Open
 * files travel as plain Object handles that are RandomAccessFile instances, and the read, write,
 * seek and close methods cast them back. initFileClassifyHandler must run before the scan methods,
 * since the classify handler field starts null.
 */
package com.renvenix.filemanager.localfilemanager;

import android.content.Context;
import android.content.Intent;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class LocalFileManger implements IFileMangerProtol {

    /**
     * Used only to send the change broadcasts.
     */
    private final Context mContext;

    /**
     * Holds the listing cache and query state, so every listing call on this manager shares it;
     * getFileOpt exposes the same instance.
     */
    private LocalFileOpt mFileOpt = new LocalFileOpt();
    /**
     * Stays null until initFileClassifyHandler runs; both scan methods dereference it.
     */
    private FilesClassifyHandler mFilesClassifyHandler = null;

    public LocalFileManger(Context context) {
        mContext = context;
    }

    @Override
    public void initFileClassifyHandler() {
        // The handler receives this manager as its protocol object.
        mFilesClassifyHandler = new FilesClassifyHandler(this);
    }

    @Override
    public boolean licenseCheck() {
        return true;
    }


    @Override
    public String getDevicesSN() {
        return LocalFileDevices.getLocalDeviceSN();
    }

    @Override
    public int getDiskInfo(UsbDiskInfo diskInfo, int cardID) {
        // The figures always come from the data partition, whatever cardID holds.
        return LocalFileDevices.getDiskInfo(diskInfo);
    }

    @Override
    public int getDiskFileSystemType(int device_num) {
        int fileSystemType = LocalFileDevices.getLocalDeviceFileSystem();
        return fileSystemType;
    }


    @Override
    public int initFileSystem(int cardID) {
        return -1;
    }

    @Override
    public void stopFileSystem(int cardID) {
    }

    @Override
    public int formatDiskInfo(int disk, int cluster_size, String fsName, int ustor_format_cmd) {
        int maxLenght = LocalFileDevices.formatDisk(disk, cluster_size, fsName, ustor_format_cmd);
        return maxLenght;
    }

    @Override
    public int getPartInfoList(int disk, ArrayList<AOADevicePartInfo> partMyInfo, int dataLen) {
        return -1;
    }

    @Override
    public List<FileInfo> getFileListForPath(String path) {
        return mFileOpt.getFileListForPath(path);
    }

    @Override
    public List<FileInfo> getFileDirListForPath(String path) {
        return null;
    }

    @Override
    public List<FileInfo> getFileListForPath(String searchPath, int startIndex, int maxCount, int sortType, boolean isAsc) {
        return mFileOpt.getFileListForPath(searchPath, startIndex, maxCount, sortType, isAsc);
    }

    @Override
    public List<FileInfo> getFileListForType(int type, int startIndex, int maxCount, int sortType,
                                             boolean isAsc) {
        return mFileOpt.getFileListForType(type, startIndex, maxCount, sortType, isAsc);
    }

    @Override
    public List<FileInfo> getFileListForSearchPath(String searchPath, String searchKey, long startIndex,
                                                   long maxCount, int sortType, boolean isAsc) {
        return mFileOpt.getFileListForSearchPath(searchPath, searchKey, startIndex, maxCount, sortType, isAsc);
    }

    @Override
    public int vsSearch(String searchKey, int maxCount, String searchPath, UstorageSearchInfo searchInfo) {
        return mFileOpt.vsSearch(searchKey, maxCount, searchPath, searchInfo);
    }

    @Override
    public FileInfo getFileInfoForPath(String path) {
        return mFileOpt.getFileInfoForPath(path);
    }

    @Override
    public int vsGetPartInfo(String searchPath, AOADevicePartInfo ustorPartInfo) {
        return mFileOpt.vsGetPartInfo(searchPath, ustorPartInfo);
    }

    @Override
    public int readFileFromPath(String srcPath, String destPath, int status, long operationSize,
                                ProccessPointInfo operProccessInfo) {
        int recallcode = mFileOpt.readFileFromPath(srcPath, destPath, status, operationSize, operProccessInfo);
        return recallcode;
    }


    @Override
    public int readFileFromPath2ExtendSD(DocumentFile mDocumentFile, String srcPath, String destPath,
                                         int status, long operationSize, ProccessPointInfo operProccessInfo) {
        int recallcode = mFileOpt.readFileFromPath2ExtendSD(mDocumentFile, srcPath, destPath, status, operationSize, operProccessInfo);
        return recallcode;
    }

    @Override
    public int writeFileFromPath(String srcPath, String destPath, int status, long operationSize,
                                 ProccessPointInfo operProccessInfo) {
        int recallcode = mFileOpt.writeFileFromPath(srcPath, destPath, status, operationSize, operProccessInfo);
        return recallcode;
    }


    @Override
    public boolean isFileExistAtPath(String path) {
        // A null path counts as absent rather than reaching the File constructor.
        if (path != null) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    @Override
    public int createFile(String path, boolean isDir, long modifytime) {
        int recallCode = -1;
        // Returns -1 without touching the disk when FileUtil.pathIsEmpty rejects the path.
        if (!FileUtil.pathIsEmpty(path)) {
            boolean isSucc = false;
            // Any exception from FileUtil is caught and turned into a failure result, so callers
            // only ever see the return code.
            try {
                if (isDir) {
                    isSucc = FileUtil.mkDir(path);
                } else {
                    isSucc = FileUtil.mkFile(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isSucc = false;
            }

            // A modify time of 0 keeps the time the filesystem assigned; otherwise the stamp is
            // applied whenever the path exists afterwards, even when the create step reported
            // failure.
            if (modifytime != 0) {
                File file = new File(path);
                if (file.exists()) {
                    file.setLastModified(modifytime);
                }
            }

            // A code of 0 is treated as success and is the only case that announces the new path;
            // the extras carry the path and the isDir flag.
            recallCode = FileUtil.getErrCode(isSucc);
            if (recallCode == 0) {
                Intent intent = new Intent();
                intent.setAction("com.i4seasons.action.ACTION_CREATE_FILE");
                intent.putExtra("filePath", path);
                intent.putExtra("isDir", isDir);
                mContext.sendBroadcast(intent);
            }
        }
        return recallCode;
    }

    @Override
    public int deleteFile(String path, boolean isDir) {
        // Stays -1 when the path is empty or nothing exists there, so deleting a missing path
        // reports failure.
        int recallCode = -1;
        if (!FileUtil.pathIsEmpty(path)) {

            File file = new File(path);
            boolean isExist = file.exists();

            if (isExist) {
                boolean isSucc = false;
                // The caller's isDir flag picks the delete routine; it is not checked against what
                // is on disk.
                if (isDir) {
                    isSucc = FileUtil.delDir(path);
                } else {
                    isSucc = FileUtil.delFile(path);
                }

                recallCode = FileUtil.getErrCode(isSucc);
                // Only file deletions are broadcast; a successful directory delete returns its
                // code without an intent.
                if (recallCode == 0 && !isDir) {
                    Intent intent = new Intent();
                    intent.setAction("com.i4seasons.action.ACTION_DELETE_FILE");
                    intent.putExtra("filePath", path);
                    intent.putExtra("isDir", isDir);
                    mContext.sendBroadcast(intent);
                }
            }
        }
        return recallCode;
    }

    @Override
    public int renameFile(String srcPath, String desPath) {
        int recallCode = -1;
        if (!FileUtil.pathIsEmpty(srcPath) && !FileUtil.pathIsEmpty(desPath)) {
            File srcFile = new File(srcPath);
            File desFile = new File(desPath);
            // File.renameTo reports failure by returning false rather than throwing, and that
            // boolean is all getErrCode receives.
            boolean isSucc = srcFile.renameTo(desFile);
            recallCode = FileUtil.getErrCode(isSucc);

            if (recallCode == 0) {
                // The new path is read back to fill the isDir extra; rename and move share one
                // action, with desPath and srcPath extras.
                FileInfo fileInfo = getFileInfoForPath(desPath);
                Intent intent = new Intent();
                intent.setAction("com.i4seasons.action.ACTION_REMOVE_FILE");
                intent.putExtra("desPath", desPath);
                intent.putExtra("srcPath", srcPath);
                intent.putExtra("isDir", fileInfo.isFolder());
                mContext.sendBroadcast(intent);
            }
        }
        return recallCode;
    }

    @Override
    public int moveFile(String sourcePath, String targetPath) {
        int recallCode = -1;
        if (!FileUtil.pathIsEmpty(sourcePath) && !FileUtil.pathIsEmpty(targetPath)) {
            // Starts true so that only an exception from FileUtil.copy marks failure.
            boolean isSucc = true;
            File sourceFile = new File(sourcePath);
            try {
                // Whether the source is a directory is read from disk before the copy.
                FileUtil.copy(sourcePath, targetPath, sourceFile.isDirectory());
            } catch (Exception e) {
                e.printStackTrace();
                isSucc = false;
            }
            recallCode = FileUtil.getErrCode(isSucc);

            if (recallCode == 0) {
                // Sends the same broadcast as renameFile, keyed by targetPath and sourcePath.
                FileInfo fileInfo = getFileInfoForPath(targetPath);
                Intent intent = new Intent();
                intent.setAction("com.i4seasons.action.ACTION_REMOVE_FILE");
                intent.putExtra("desPath", targetPath);
                intent.putExtra("srcPath", sourcePath);
                intent.putExtra("isDir", fileInfo.isFolder());
                mContext.sendBroadcast(intent);
            }
        }
        return recallCode;
    }

    @Override
    public Object openFile(String path, int openFlag) {
        // Returns null when the path is empty or the file cannot be opened, so callers must check
        // the handle before using the other I/O methods.
        RandomAccessFile pf = null;
        if (!FileUtil.pathIsEmpty(path)) {
            try {
                // Mode "rw" creates the file when it is missing and allows both reading and
                // writing through the one handle.
                pf = new RandomAccessFile(path, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pf;
    }

    @Override
    public int closeFile(Object file) {
        int recallCode = 0;
        // A null handle counts as already closed and returns 0.
        if (file == null) {
            return recallCode;
        }

        // The handle must be the RandomAccessFile returned by openFile; any other type fails the
        // cast with ClassCastException.
        RandomAccessFile pFile = (RandomAccessFile) file;
        try {
            pFile.close();
            recallCode = 0;
        } catch (IOException e) {
            e.printStackTrace();
            recallCode = -1;
        }
        return recallCode;
    }

    @Override
    public long seekFile(Object file, long seekPos) {
        // The result is a status, not the new position: 0 after a seek, -1 for a null handle or an
        // IOException.
        long reCallBack = -1l;
        if (file == null) {
            return reCallBack;
        }
        RandomAccessFile pFile = (RandomAccessFile) file;
        int recallCode = 0;
        try {
            pFile.seek(seekPos);
            recallCode = 0;
        } catch (IOException e) {
            e.printStackTrace();
            recallCode = -1;
        }
        reCallBack = recallCode;
        return reCallBack;
    }

    @Override
    public int readFile(Object file, byte[] readBuffer, long readSize) {
        int recallCode = -1;
        if (file == null) {
            return recallCode;
        }

        try {
            RandomAccessFile pFile = (RandomAccessFile) file;
            // Returns the number of bytes read, which can be fewer than readSize, or -1 at end of
            // file; readSize is narrowed to int and must fit inside readBuffer.
            recallCode = pFile.read(readBuffer, 0, (int) readSize);
        } catch (IOException e) {
            e.printStackTrace();
            recallCode = -1;
        }
        return recallCode;
    }

    @Override
    public int writeFile(Object file, byte[] writeBuffer, int writeSize) {
        int recallCode = -1;
        if (file == null) {
            return recallCode;
        }

        try {
            RandomAccessFile pFile = (RandomAccessFile) file;
            pFile.write(writeBuffer, 0, writeSize);
            // RandomAccessFile.write writes every requested byte or throws, so success reports
            // writeSize itself.
            recallCode = writeSize;
        } catch (IOException e) {
            e.printStackTrace();
            recallCode = -1;
        }
        return recallCode;
    }

    @Override
    public void flush(String path) {
    }

    @Override
    public void beginScanAllFileHandle() {
        // Throws NullPointerException unless initFileClassifyHandler has run first.
        mFilesClassifyHandler.beginScanAllFile();
    }

    @Override
    public void stopScanAllFileHandle() {
        mFilesClassifyHandler.stopScanAllFile();
    }


    @Override
    public int setAoaLicense(String licenseValue, byte[] license, int nLength) {
        return 0;
    }


    @Override
    public int cameraGet(AOADeviceCameraData deviceCameraData) {
        return 0;
    }

    @Override
    public int cameraWifiGet(AOADeviceCameraData deviceCameraData) {
        return 0;
    }

    @Override
    public int getFirmwareInfo(AOADeviceFirmInfo devFimrInfo) {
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
    public int checkFirmwareIsValid(byte[] data, long dataLen) {
        return -1;
    }

    @Override
    public int updateDeviceFirmware(byte[] data, long len) {
        // Forwards to LocalFileDevices and returns its code unchanged.
        int recallcode = LocalFileDevices.startUpdateLocalDeviceFirmwareWithData(data, len);
        return recallcode;
    }

    @Override
    public int getDeviceFirmwareVersion(String frVersion) {
        // Java strings are immutable, so frVersion cannot carry a result back; the version comes
        // only from the return value.
        int recallcode = LocalFileDevices.getLocalDeviceFrVersion();
        return recallcode;
    }

    @Override
    public void charge2Power() {

    }

    @Override
    public void charge2PowerSleepTime() {

    }

    /**
     * Exposes the shared LocalFileOpt, including its cached list and saved query state.
     */
    public LocalFileOpt getFileOpt() {
        return mFileOpt;
    }

}
