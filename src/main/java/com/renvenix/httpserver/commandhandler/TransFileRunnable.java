/*
 * Runs once on a pool thread. It first sums the source size by listing folders recursively, then
 * either calls moveFile (progress jumps to the whole size at once) or copies the tree with
 * openFile, readFile and writeFile, adding each written chunk to mCulSize. The volatile fields are
 * shared with the polling thread, which reads them through process and getCulSize and sets the
 * cancel flag through setCancel. Cancel is checked before the start, before each child of a folder
 * and before each chunk, so a stopped copy leaves the part already written on the target.
 */
package com.renvenix.httpserver.commandhandler;

import com.renvenix.bean.FileInfo;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;
import com.renvenix.utils.UtilTools;

import java.util.List;

/**
 * One server-side copy (a file or a folder with its content) or move on the device, run by the thread pool; the
 * transinfo request reads its progress and canceltrans stops it.
 */
public class TransFileRunnable implements Runnable {
    // device open flags
    private static final int OPEN_READ = 1;
    private static final int OPEN_WRITE = 2;
    /**
     * 256 KiB per read and write.
     */
    private static final int BUFFER_SIZE = 256 * 1024;

    private final String mSourcePath;
    private final String mTargetPath;
    private final boolean mIsMove;
    private final IFileMangerProtol mFileMangerProtol;

    private volatile boolean mIsCancel = false;
    private volatile boolean mIsFinish = false;
    private volatile boolean mIsError = false;
    private volatile long mCulSize = 0;
    private volatile long mTotalSize = 0;

    public TransFileRunnable(String sourcePath, String targetPath, boolean isMove, IFileMangerProtol fileMangerProtol) {
        mSourcePath = sourcePath;
        mTargetPath = targetPath;
        mIsMove = isMove;
        mFileMangerProtol = fileMangerProtol;
    }

    @Override
    public void run() {
        int errCode = -1;
        // A cancel before the start, a missing manager or a missing source leaves errCode at -1,
        // so the transfer ends as an error.
        if (!mIsCancel && mFileMangerProtol != null && mFileMangerProtol.isFileExistAtPath(mSourcePath)) {
            // A folder counts only the sizes of the files below it, summed recursively.
            mTotalSize = totalSize(mFileMangerProtol.getFileInfoForPath(mSourcePath));
            if (mIsMove) {
                errCode = mFileMangerProtol.moveFile(mSourcePath, mTargetPath);
                if (errCode == 0) {
                    // A move reports nothing until it succeeds, then the whole size at once.
                    mCulSize = mTotalSize;
                }
            } else {
                errCode = copy(mSourcePath, mTargetPath);
            }
        }
        LogWD.writeMsg(this, 8, (mIsMove ? "move " : "copy ") + mSourcePath + " -> " + mTargetPath + " ret: " + errCode);
        // mIsError is set before mIsFinish, so a poller that sees the finish also sees the right
        // error state.
        mIsError = errCode != 0;
        mIsFinish = true;
    }

    /**
     * "100" when done, "-1" when it failed or was cancelled, otherwise the percentage so far.
     */
    public String process() {
        // A cancel shows -1 at once while the work is still running. After the end, only mIsError
        // counts, so a cancel that came after the last chunk still gives "100".
        if (mIsError || (mIsCancel && !mIsFinish)) {
            return "-1";
        }
        if (mIsFinish) {
            return "100";
        }
        if (mTotalSize <= 0) {
            return "0";
        }
        // Held at 99 until run sets mIsFinish, even if every byte is counted.
        return "" + Math.min(UtilTools.getProcess(mCulSize, mTotalSize), 99);
    }

    public long getCulSize() {
        return mCulSize;
    }

    public void setCancel(boolean isCancel) {
        mIsCancel = isCancel;
    }

    private long totalSize(FileInfo info) {
        if (!info.isFolder()) {
            return info.getFileSize();
        }
        long size = 0;
        for (FileInfo child : children(info.getFilePath())) {
            size += totalSize(child);
        }
        return size;
    }

    private List<FileInfo> children(String path) {
        return mFileMangerProtol.getFileListForPath(path, 0, Constants.FILE_LIST_PAGE_ACCEPT_ALL_COUNT,
                Constants.FileListSortType.FileListSortTypeWithNone.getSortType(), true);
    }

    private int copy(String source, String target) {
        FileInfo info = mFileMangerProtol.getFileInfoForPath(source);
        // The target is created first with the source's modification time; for a folder this makes
        // the directory that its children go into.
        if (mFileMangerProtol.createFile(target, info.isFolder(), info.getFileMotifyTime()) != 0) {
            return -1;
        }
        if (info.isFolder()) {
            for (FileInfo child : children(source)) {
                // Each child's target is built from the child's name. The first failure or a
                // cancel stops the remaining children.
                if (mIsCancel || copy(child.getFilePath(), target + "/" + child.getFileName()) != 0) {
                    return -1;
                }
            }
            return 0;
        }
        Object in = mFileMangerProtol.openFile(source, OPEN_READ);
        Object out = mFileMangerProtol.openFile(target, OPEN_WRITE);
        // If either open failed, the loop is skipped, but both handles are still passed to
        // closeFile below.
        int errCode = in != null && out != null ? 0 : -1;
        byte[] buf = new byte[BUFFER_SIZE];
        while (errCode == 0) {
            int len = mFileMangerProtol.readFile(in, buf, BUFFER_SIZE);
            if (len <= 0) {
                // A read of 0 is a normal end and a negative one is an error.
                errCode = len < 0 ? -1 : 0;
                break;
            }
            // mCulSize grows only by fully written chunks and carries over from file to file in a
            // folder copy. A cancel or short write ends the loop at its next check.
            if (mIsCancel || mFileMangerProtol.writeFile(out, buf, len) != len) {
                errCode = -1;
            } else {
                mCulSize += len;
            }
        }
        mFileMangerProtol.closeFile(in);
        mFileMangerProtol.closeFile(out);
        return errCode;
    }
}
