/*
 * Each method fetches the SDK command handle from the UStorageDeviceModule singleton at call time,
 * so nothing is cached between calls. Folder, type and search listings fill SDK beans, which
 * toFileInfoList turns into FileInfo objects. readFileFromPath and readFileFromPath2ExtendSD each
 * prepare a phone-side output positioned at the resume offset, then hand it to copyFromDevice.
 * writeFileFromPath does the reverse copy itself. Both directions move the data in 256 KiB chunks
 * and check pointInfo's cancel flag before each chunk is stored. They hold progress at 99 at most
 * until the copy ends, then set 100.
 */
package com.renvenix.filemanager.i4seasonfilemanager;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;
import com.renvenix.utils.FileMimeType;
import com.renvenix.utils.UtilTools;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.StorageDeviceCommand;
import com.jni.UStorageDeviceModule;
import com.jni.UstorageDevice.UstorageSearchInfo;
import com.jnibean.FTATimeInfoBean;
import com.jnibean.VSFileInfoBean;
import com.jnibean.VSFileInfoObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Listings, partitions, search and whole-file transfers of the storage device, over the SDK's StorageDeviceCommand.
 * Sort and file types are given in the app's Constants values and turned into the SDK's here. Without a command
 * handle every call fails: -1, an empty list or an empty FileInfo.
 */
public class ValsadexFileOpt {
    // SDK open flags
    private static final int OPEN_READ = 0x01;
    private static final int OPEN_WRITE = 0x02;
    // search results are read back as this SDK file type
    private static final int SEARCH_RESULT_TYPE = 5;
    /**
     * 256 × 1024 = 262144 bytes per SDK read or write, which is also how often progress is updated
     * and cancel is checked.
     */
    private static final int BUFFER_SIZE = 256 * 1024;

    /**
     * The SDK fills partArray, and its result code is returned unchanged.
     */
    public int getPartInfoList(int cardID, ArrayList<AOADevicePartInfo> partArray, int isGetDetail) {
        StorageDeviceCommand cmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (cmd == null) {
            return -1;
        }
        return cmd.vsGetPartInfoList(cardID, partArray);
    }

    /**
     * The partition holding path: the one of its card whose mount dir is the longest prefix of the path.
     */
    public int vsGetPartInfo(String path, AOADevicePartInfo partInfo) {
        StorageDeviceCommand cmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (cmd == null || path == null || !path.startsWith("/card")) {
            return -1;
        }
        // The first slash after the leading one ends the card segment. For "/card0/dir/name", end
        // is 6 and the text "0" gives card 0. For "/card12" there is no further slash, so "12" is
        // parsed. A bare "/card" parses "" and returns -1.
        int end = path.indexOf('/', 1);
        int card;
        try {
            card = Integer.parseInt(end < 0 ? path.substring(5) : path.substring(5, end));
        } catch (NumberFormatException e) {
            return -1;
        }
        ArrayList<AOADevicePartInfo> parts = new ArrayList<>();
        if (cmd.vsGetPartInfoList(card, parts) != 0) {
            return -1;
        }
        AOADevicePartInfo found = null;
        for (AOADevicePartInfo part : parts) {
            // The "/" suffix keeps mount dir "/card0/a" from matching "/card0/ab/x". When "/card0"
            // and "/card0/p1" both hold "/card0/p1/x", the longer one wins.
            boolean holds = path.equals(part.mountDir) || path.startsWith(part.mountDir + "/");
            if (holds && (found == null || part.mountDir.length() > found.mountDir.length())) {
                found = part;
            }
        }
        if (found == null) {
            return -1;
        }
        // The found values are copied into the caller's object, because the method can only return
        // a code.
        partInfo.mountDir = found.mountDir;
        partInfo.volumeName = found.volumeName;
        partInfo.readonly = found.readonly;
        partInfo.partFormat = found.partFormat;
        partInfo.mAvailSize = found.mAvailSize;
        return 0;
    }

    public List<FileInfo> getFileListForPath(String path) {
        // The whole folder from index 0, unsorted, through the paged overload.
        return getFileListForPath(path, 0, Constants.FILE_LIST_PAGE_ACCEPT_ALL_COUNT,
                Constants.FileListSortType.FileListSortTypeWithNone.getSortType(), true);
    }

    /** The whole folder, files and sub-folders: callers pick what they need by isFolder. */
    public List<FileInfo> getFileDirListForPath(String path) {
        return getFileListForPath(path);
    }

    public List<FileInfo> getFileListForPath(String path, int startIndex, int allNum, int sortType, boolean isRefresh) {
        StorageDeviceCommand cmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        ArrayList<VSFileInfoBean> beans = new ArrayList<>();
        if (cmd != null) {
            // Constants sort values are mapped to the SDK's. The result code is only logged, and
            // the list holds whatever beans the SDK added, empty if none.
            int ret = cmd.vsListDir(path, UtilTools.getSortType(sortType), startIndex, allNum, beans);
            LogWD.writeMsg(this, 8, "list " + path + " ret: " + ret + " count: " + beans.size());
        }
        return toFileInfoList(beans);
    }

    public List<FileInfo> getFileListForType(int fileType, int startIndex, int allNum, int sortType, boolean isRefresh) {
        StorageDeviceCommand cmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        ArrayList<VSFileInfoBean> beans = new ArrayList<>();
        if (cmd != null) {
            cmd.vsGetFileListForType(UtilTools.getFileType(fileType), UtilTools.getSortType(sortType), startIndex, allNum,
                    beans);
        }
        return toFileInfoList(beans);
    }

    public List<FileInfo> getFileListForSearchPath(String path, String searchKey, long beginIndex, long pageCount,
                                                   int sortType, boolean isRefresh) {
        StorageDeviceCommand cmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        ArrayList<VSFileInfoBean> beans = new ArrayList<>();
        // Every page runs the search again before reading SDK type 5, and the search info is
        // dropped. The long indices are narrowed to int for the SDK.
        if (cmd != null && cmd.vsSearch(searchKey, SEARCH_RESULT_TYPE, path, new UstorageSearchInfo()) == 0) {
            cmd.vsGetFileListForType(SEARCH_RESULT_TYPE, UtilTools.getSortType(sortType), (int) beginIndex,
                    (int) pageCount, beans);
        }
        return toFileInfoList(beans);
    }

    public int vsSearch(String key, int searchType, String path, UstorageSearchInfo searchInfo) {
        StorageDeviceCommand cmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        if (cmd == null) {
            return -1;
        }
        return cmd.vsSearch(key, searchType, path, searchInfo);
    }

    /**
     * Never null: a path that is not there gives a FileInfo with only the path set (size 0, not a folder).
     */
    public FileInfo getFileInfoForPath(String path) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFilePath(path);
        StorageDeviceCommand cmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        VSFileInfoBean bean = new VSFileInfoBean();
        // The bean is copied into the FileInfo only when the SDK finds the path.
        if (cmd != null && cmd.vsAcceptFileInfo(path, bean) == 0) {
            UtilTools.changeVSFileInfoBean(fileInfo, bean);
        }
        return fileInfo;
    }

    /**
     * Device file srcPath to the phone file destPath, from byte beginSize on (the phone file is cut there); a
     * destPath ending in "/" is a folder, where the file keeps its name.
     */
    public int readFileFromPath(String srcPath, String destPath, int partIndex, long beginSize,
                                ProccessPointInfo pointInfo) {
        // With destPath "/sdcard/Download/" and srcPath "/card0/a/b.mp4", the target is
        // /sdcard/Download/b.mp4.
        File dest = destPath.endsWith("/") ? new File(destPath, new File(srcPath).getName()) : new File(destPath);
        File parent = dest.getParentFile();
        // Missing parent folders are created. If that fails, nothing is copied.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return -1;
        }
        // Append mode when resuming: after truncate cuts a longer partial file to beginSize,
        // writes continue at its end. A fresh copy (beginSize 0) overwrites the file.
        try (FileOutputStream out = new FileOutputStream(dest, beginSize > 0)) {
            if (beginSize > 0) {
                out.getChannel().truncate(beginSize);
            }
            // The stream is closed after copyFromDevice returns, whether it succeeded or not.
            return copyFromDevice(srcPath, beginSize, out, pointInfo);
        } catch (IOException e) {
            LogWD.writeMsg(this, 8, "read " + srcPath + " failed: " + e);
            return -1;
        }
    }

    /**
     * As readFileFromPath, but destPath lies on the external SD card, written through its granted document tree.
     */
    public int readFileFromPath2ExtendSD(DocumentFile documentFile, Context context, String srcPath, String destPath,
                                         int partIndex, long beginSize, ProccessPointInfo pointInfo) {
        if (documentFile == null || context == null) {
            return -1;
        }
        // The rest is relative to the granted tree root. For example, relative "Movies/" with src
        // "/card0/a.mp4" becomes "Movies/a.mp4".
        String relative = destPath.startsWith(Constants.EXTENDSD_PATH)
                ? destPath.substring(Constants.EXTENDSD_PATH.length()) : destPath;
        if (relative.endsWith("/")) {
            relative += new File(srcPath).getName();
        }
        // "Movies/a.mp4" splits into ["Movies", "a.mp4"]. Empty parts from doubled or leading
        // slashes are skipped in the loop below.
        String[] names = relative.split("/");
        DocumentFile dir = documentFile;
        // Each name except the last is walked as a folder: an existing one is reused, otherwise it
        // is created, and -1 is returned if creation gives null.
        for (int i = 0; i < names.length - 1; i++) {
            if (names[i].isEmpty()) {
                continue;
            }
            DocumentFile child = dir.findFile(names[i]);
            dir = child != null ? child : dir.createDirectory(names[i]);
            if (dir == null) {
                return -1;
            }
        }
        String name = names[names.length - 1];
        // An existing file is reused so that a resumed copy continues in it. Otherwise the file is
        // created with the MIME type taken from its name.
        DocumentFile target = dir.findFile(name);
        if (target == null) {
            target = dir.createFile(FileMimeType.getMIMEType(name), name);
        }
        if (target == null) {
            return -1;
        }
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(target.getUri(), "rw")) {
            if (pfd == null) {
                return -1;
            }
            FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
            // Cut to beginSize (a negative value counts as 0), then positioned at the end, because
            // a descriptor opened with "rw" starts at byte 0. This gives the same effect as append
            // mode.
            out.getChannel().truncate(Math.max(beginSize, 0));
            out.getChannel().position(out.getChannel().size());
            return copyFromDevice(srcPath, beginSize, out, pointInfo);
        } catch (IOException e) {
            LogWD.writeMsg(this, 8, "read " + srcPath + " to sd card failed: " + e);
            return -1;
        }
    }

    /**
     * Phone file srcPath to the device file destPath; from byte 0 the device file is made anew, from beginSize > 0
     * the rest is appended there.
     */
    public int writeFileFromPath(String srcPath, String destPath, int partIndex, long beginSize,
                                 ProccessPointInfo pointInfo) {
        StorageDeviceCommand cmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        File src = new File(srcPath);
        if (cmd == null || !src.isFile()) {
            return -1;
        }
        // For a fresh copy, a device file that already exists (vsAcceptFileInfo returns 0) is
        // deleted first, then created anew.
        if (beginSize <= 0) {
            VSFileInfoBean old = new VSFileInfoBean();
            if (cmd.vsAcceptFileInfo(destPath, old) == 0 && cmd.vsDeleteFile(destPath) != 0) {
                return -1;
            }
            FTATimeInfoBean time = new FTATimeInfoBean();
            // The SDK takes seconds: creation is now, and modification is the phone file's time,
            // so 5250 ms becomes 5 s.
            time.setmCreateTime(System.currentTimeMillis() / 1000);
            time.setmModifyTime(src.lastModified() / 1000);
            if (cmd.vsCreateFile(destPath, time) != 0) {
                return -1;
            }
            // A negative beginSize becomes 0, so the seek and skip below start at the beginning.
            beginSize = 0;
        }
        VSFileInfoObject pf = new VSFileInfoObject();
        if (cmd.vsOpenFile(destPath, OPEN_WRITE, pf) != 0) {
            return -1;
        }
        try (InputStream in = new FileInputStream(src)) {
            // Device file and phone stream must both reach beginSize. A phone file shorter than
            // beginSize skips fewer bytes and fails.
            if (cmd.vsSeekFile(pf, beginSize) < 0 || in.skip(beginSize) != beginSize) {
                return -1;
            }
            long total = src.length();
            long done = beginSize;
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            // Reads until the phone stream ends. Cancel is checked before each write, so a
            // cancelled copy keeps the chunks already written on the device.
            while ((n = in.read(buf)) > 0) {
                if (pointInfo != null && pointInfo.getIsCancel()) {
                    return -1;
                }
                int written = cmd.vsWriteFile(pf, buf, n);
                // A short write counts as failure: a negative SDK code is passed back, and any
                // other mismatch gives -1.
                if (written != n) {
                    return written < 0 ? written : -1;
                }
                done += n;
                setProcess(pointInfo, done, total);
            }
            if (pointInfo != null) {
                pointInfo.setProcess(100);
            }
            return 0;
        } catch (IOException e) {
            LogWD.writeMsg(this, 8, "write " + destPath + " failed: " + e);
            return -1;
        } finally {
            // Runs on every exit after a successful open, including cancel, a short write and
            // IOException.
            cmd.vsCloseFile(pf);
        }
    }

    /**
     * Only a regular file is copied: a folder, a missing path or no handle gives -1 before
     * anything is opened. The total comes from the SDK's file size.
     */
    private int copyFromDevice(String srcPath, long beginSize, OutputStream out, ProccessPointInfo pointInfo)
            throws IOException {
        StorageDeviceCommand cmd = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        VSFileInfoBean info = new VSFileInfoBean();
        if (cmd == null || cmd.vsAcceptFileInfo(srcPath, info) != 0 || !info.ismIsFile()) {
            return -1;
        }
        VSFileInfoObject pf = new VSFileInfoObject();
        if (cmd.vsOpenFile(srcPath, OPEN_READ, pf) != 0) {
            return -1;
        }
        try {
            if (cmd.vsSeekFile(pf, beginSize) < 0) {
                return -1;
            }
            long total = info.getmFileSize();
            long done = beginSize;
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            // The SDK returns 0 at end of file and a negative value on error. The loop stops on
            // either.
            while ((n = cmd.vsReadFile(pf, buf, buf.length)) > 0) {
                if (pointInfo != null && pointInfo.getIsCancel()) {
                    return -1;
                }
                out.write(buf, 0, n);
                done += n;
                setProcess(pointInfo, done, total);
            }
            // Tells a read error apart from a normal end. Bytes already written stay in out.
            if (n < 0) {
                return -1;
            }
            // Flushed before progress reaches 100.
            out.flush();
            if (pointInfo != null) {
                pointInfo.setProcess(100);
            }
            return 0;
        } finally {
            cmd.vsCloseFile(pf);
        }
    }

    // stays below 100 until the whole transfer is done
    private static void setProcess(ProccessPointInfo pointInfo, long done, long total) {
        // With total 0, as for an empty file, no intermediate progress is set; the final 100 still
        // comes from the caller.
        if (pointInfo != null && total > 0) {
            // The cap keeps a finished last chunk at 99 until the caller sets 100 after the whole
            // transfer.
            pointInfo.setProcess(Math.min(UtilTools.getProcess(done, total), 99));
        }
    }

    private static List<FileInfo> toFileInfoList(List<VSFileInfoBean> beans) {
        List<FileInfo> list = new ArrayList<>();
        for (VSFileInfoBean bean : beans) {
            // The SDK listing may contain the "." and ".." entries; they are left out of every
            // returned list.
            if (".".equals(bean.getmFileName()) || "..".equals(bean.getmFileName())) {
                continue;
            }
            FileInfo info = new FileInfo();
            UtilTools.changeVSFileInfoBean(info, bean);
            list.add(info);
        }
        return list;
    }
}
