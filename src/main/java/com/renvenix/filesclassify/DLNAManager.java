/*
 * Keeps an SQLite index of media files per device in step with file-system broadcasts, and serves
 * sorted or searched listings from that index. The caller must first call setContext, then
 * initFileClassify; that second call builds the DAO from the stored context, sets the device UUID
 * and registers the receiver. Each create, delete, rename or copy broadcast then goes to a handler
 * that removes, inserts or updates rows through the file manager and the DAO. Listing calls put
 * the sort field, order and type onto the one shared DAO before querying it, so each call's
 * settings stay for the next call.
 */
package com.renvenix.filesclassify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.renvenix.bean.FileInfo;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.utils.Constants;

import java.util.List;

/**
 * Process-wide singleton; all state lives in this one instance and its DAO.
 */
public class DLNAManager {

    private static final String TAG = "DLNAManager";
    /**
     * Must be set through setContext before initFileClassify, since both the DAO and receiver
     * registration use it.
     */
    private Context mContext;
    private IFileMangerProtol mFileManager;
    /**
     * Not assigned until the first getInstance call.
     */
    private static DLNAManager dlnaManager;
    private DLNAFileDao mDlnaDao;

    private static final String ACTION_CREATE_FILE = "com.i4seasons.action.ACTION_CREATE_FILE";
    private static final String ACTION_DELETE_FILE = "com.i4seasons.action.ACTION_DELETE_FILE";
    private static final String ACTION_RENAME_FILE = "com.i4seasons.action.ACTION_RENAME_FILE";
    private static final String ACTION_COPY_FILE = "com.i4seasons.action.ACTION_COPY_FILE";

    private DLNAManager() {

    }

    public static DLNAManager getInstance() {
        if (dlnaManager == null) {
            // Double-checked so that two threads calling at once still create only one instance.
            synchronized (DLNAManager.class) {
                if (dlnaManager == null) {
                    dlnaManager = new DLNAManager();
                }
            }
        }
        return dlnaManager;
    }

    /**
     * Sends each of the four file actions to its handler; any other action is ignored.
     */
    private BroadcastReceiver dataBaseReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_CREATE_FILE)) {
                handleCreateFileNotification(intent);
            } else if (action.equals(ACTION_DELETE_FILE)) {
                handleDeleteFileNotification(intent);
            } else if (action.equals(ACTION_RENAME_FILE)) {
                handleMoveFileNotification(intent);
            } else if (action.equals(ACTION_COPY_FILE)) {
                handleCopyFileNotification(intent);
            }
        }

    };

    /**
     * Calls initFileClassifyHandler, sets the UUID and registers the receiver only with a non-null
     * manager, so a null manager leaves the DAO created but no broadcasts handled.
     */
    public void initFileClassify(IFileMangerProtol fileManager) {
        mDlnaDao = new DLNAFileDao(mContext);
        this.mFileManager = fileManager;
        if (mFileManager != null) {
            fileManager.initFileClassifyHandler();
            // Sets the UUID before the receiver is registered, so rows written by broadcasts carry
            // the current device.
            updateDeviceUUID(fileManager.getDevicesSN());
            registDataBaseReceiver();
        }
    }

    private void registDataBaseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CREATE_FILE);
        intentFilter.addAction(ACTION_DELETE_FILE);
        intentFilter.addAction(ACTION_RENAME_FILE);
        intentFilter.addAction(ACTION_COPY_FILE);
        // From API 33 on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app's
        // own UID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(dataBaseReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(dataBaseReciver, intentFilter);
        }
    }

    /**
     * Needs a non-null argument and an existing DAO, so it only works after initFileClassify has
     * run. An empty string leaves the previous UUID in place.
     */
    public void updateDeviceUUID(String deviceUUID) {

        Log.d(TAG, "updateDeviceUUID " + deviceUUID);
        if (deviceUUID.length() != 0 && !mDlnaDao.deviceUUID.equals(deviceUUID)) {
            mDlnaDao.deviceUUID = deviceUUID;
        }

    }

    /**
     * Directories are ignored; for a file, the info is read back from the file manager and stored
     * as an insert or an update.
     */
    public void handleCreateFileNotification(Intent intent) {
        String filePath = intent.getStringExtra("filePath");
        boolean isDir = intent.getBooleanExtra("isDir", false);
        if (!isDir) {
            FileInfo fileInfo = mFileManager.getFileInfoForPath(filePath);
            // A null name means the file manager could not describe the path, so nothing is
            // recorded.
            if (fileInfo.getFileName() == null) {
                return;
            }
            // Any path holding ".Thumbs" is thumbnail storage and stays out of the index.
            if (fileInfo.getFilePath().contains(".Thumbs")) {
                return;
            }
            getInstance().addRecordWithFileInfo(fileInfo);
        }
    }

    /**
     * Only the row for the exact path is removed; directory deletes do nothing here.
     */
    public void handleDeleteFileNotification(Intent intent) {
        String filePath = intent.getStringExtra("filePath");
        boolean isDir = intent.getBooleanExtra("isDir", false);
        if (!isDir) {
            mDlnaDao.removeRecordForFilePath(filePath);
        }
    }

    /**
     * A rename is handled as removing the source row and then storing the destination as an insert
     * or an update. It is skipped if either path lies under ".Thumbs".
     */
    public void handleMoveFileNotification(Intent intent) {
        boolean isDir = intent.getBooleanExtra("isDir", false);
        String srcPath = intent.getStringExtra("srcPath");
        String desPath = intent.getStringExtra("desPath");
        if (!isDir) {
            if (srcPath.contains(".Thumbs") || desPath.contains(".Thumbs")) {
                return;
            }
            // The source row is removed first, so a rename onto the same path still ends with a
            // row for that path.
            mDlnaDao.removeRecordForFilePath(srcPath);
            FileInfo fileInfo = mFileManager.getFileInfoForPath(desPath);
            List<DLNAFileDBInfo> dlnaFileDBInfos = mDlnaDao.queryFile(desPath);
            // A null or empty query result means no row exists yet, so a new one is inserted;
            // otherwise the row is updated.
            if (dlnaFileDBInfos != null) {
                if (dlnaFileDBInfos.size() != 0) {
                    updateRecordForFilePath(desPath, fileInfo);
                } else {
                    mDlnaDao.addRecordWithFileInfo(fileInfo);
                }
            } else {
                mDlnaDao.addRecordWithFileInfo(fileInfo);
            }

        }

    }

    /**
     * Unlike a rename, a copy leaves the source row in place and only stores the destination.
     */
    public void handleCopyFileNotification(Intent intent) {
        boolean isDir = intent.getBooleanExtra("isDir", false);
        String srcPath = intent.getStringExtra("srcPath");
        String desPath = intent.getStringExtra("desPath");
        if (!isDir) {
            FileInfo fileInfo = mFileManager.getFileInfoForPath(desPath);
            List<DLNAFileDBInfo> dlnaFileDBInfos = mDlnaDao.queryFile(desPath);
            if (dlnaFileDBInfos != null) {
                if (dlnaFileDBInfos.size() != 0) {
                    updateRecordForFilePath(desPath, fileInfo);
                } else {
                    mDlnaDao.addRecordWithFileInfo(fileInfo);
                }
            } else {
                mDlnaDao.addRecordWithFileInfo(fileInfo);
            }
        }
    }

    /**
     * Sets the type and sort options on the DAO, reads one page from startIndex, and then stores
     * ret as the DAO's total.
     */
    public List<DLNAFileDBInfo> getDlnaFileList(int dlnaType, int startIndex, int count, String filter, int ret) {
        List<DLNAFileDBInfo> dlnaFileDBInfoList;

        mDlnaDao.dlnaType = dlnaType;

        // With no colon, sorting falls back to name, descending.
        if (!filter.contains(":")) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
        } else {
            // For example, "+dc:date" sorts by time ascending, and "-dc:title" sorts by name
            // descending. "x:" splits into one element, so the sort from the last call stays as it
            // was.
            String[] sortArray = filter.split(":");
            if (sortArray.length >= 2) {
                if (sortArray[0].equals("+dc")) {
                    mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
                } else {
                    mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
                }
                // An unknown field name such as "size" changes the order but keeps the sort field
                // from the last call.
                if (sortArray[1].equals("date")) {
                    mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTimeKey;
                } else if (sortArray[1].equals("title")) {
                    mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
                } else if (sortArray[1].equals("suffix")) {
                    mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTypeKey;
                }
            }
        }

        dlnaFileDBInfoList = mDlnaDao.getDlnaFileDBInfoListWithStartIndex(startIndex, count);
        // The total is written only after the page query has run.
        mDlnaDao.total = ret;
        return dlnaFileDBInfoList;
    }

    /**
     * Picks a field and direction from the sort-type code and reads the whole list for the type.
     * Unknown codes sort by name, ascending.
     */
    public List<DLNAFileDBInfo> getDlnaFileList(int dlnaType, int range) {
        List<DLNAFileDBInfo> dlnaFileDBInfoList;
        mDlnaDao.dlnaType = dlnaType;
        if (range == Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTimeKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTimeKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTypeKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTypeKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
        } else {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        }

        dlnaFileDBInfoList = mDlnaDao.getDlnaFileDBInfoList();
        return dlnaFileDBInfoList;
    }

    /**
     * Takes the same sort-code mapping as the listing above, but it does not set dlnaType on the
     * DAO. The type, filter and code go straight to the DAO's search.
     */
    public List<DLNAFileDBInfo> getSearchFileList(String dlnaType, String filter, int range) {
        List<DLNAFileDBInfo> dlnaFileDBInfoList;
        if (range == Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTimeKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTimeKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTypeKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileTypeKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        } else if (range == Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType()) {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderDESC;
        } else {
            mDlnaDao.sortFiled = DLNAFileDao.DLNADBFileNameKey;
            mDlnaDao.sortOrder = DLNAFileDao.SortOrderASC;
        }
        dlnaFileDBInfoList = mDlnaDao.getSearchDBInfoList(dlnaType, filter, range);
        return dlnaFileDBInfoList;
    }

    public void removeRecordWithFilePath(String filepath) {
        mDlnaDao.removeRecordForFilePath(filepath);
    }

    /**
     * Passes the path on to the DAO unchanged; how it matches rows is up to the DAO.
     */
    public void removeAllRecordInfo(String filepath) {
        mDlnaDao.removeAllRecordInfo(filepath);
    }

    /**
     * Insert-or-update by path: an existing row for the path is updated, and otherwise a new row
     * is inserted.
     */
    public void addRecordWithFileInfo(FileInfo fileInfo) {
        List<DLNAFileDBInfo> dlnaFileDBInfos = mDlnaDao.queryFile(fileInfo.getFilePath());
        if (dlnaFileDBInfos != null) {
            if (dlnaFileDBInfos.size() != 0) {
                updateRecordForFilePath(fileInfo.getFilePath(), fileInfo);
            } else {
                mDlnaDao.addRecordWithFileInfo(fileInfo);
            }
        } else {
            mDlnaDao.addRecordWithFileInfo(fileInfo);
        }
    }

    public void updateRecordForFilePath(String filepath, FileInfo fileInfo) {
        mDlnaDao.updateRecordForFilePath(filepath, fileInfo);
    }

    /**
     * Runs on a new thread: it starts the file manager's full scan, then drops every index row
     * whose path no longer exists.
     */
    public void asynScanlValsadexDevice() {
        Log.d(TAG, "asynScanlValsadexDevice 开始扫描");
        Log.d(TAG, "asynScanlI4seasonDevice" + mFileManager);
        new Thread() {

            @Override
            public void run() {
                try {
                    // The full scan is started before the stale rows are pruned.
                    mFileManager.beginScanAllFileHandle();
                    Log.d(TAG, "run " + mDlnaDao);
                    List<DLNAFileDBInfo> dbFileInfos = mDlnaDao.getAllDBInfoList();
                    // Reads one snapshot of all rows, so rows added during the loop are not
                    // checked.
                    for (int i = 0; i < dbFileInfos.size(); i++) {
                        String filePath = dbFileInfos.get(i).filePath;
                        if (!mFileManager.isFileExistAtPath(filePath)) {
                            removeRecordWithFilePath(filePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }.start();
    }

    /**
     * Android throws IllegalArgumentException if the receiver was never registered, as when
     * initFileClassify got a null manager.
     */
    public void unRegistDataBaseReceiver() {
        mContext.unregisterReceiver(dataBaseReciver);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

}
