/*
 * Keeps a per-device SQLite cache of media file records in the dlnafile table: it inserts, updates
 * and deletes rows, and reads them back as DLNAFileDBInfo objects. Every method first passes this
 * object's DLNAOpenHelper to DatabaseManager.initializeInstance, then opens a database through
 * DatabaseManager and pairs that open with closeDatabase in a finally block. The public fields
 * deviceUUID, dlnaType, sortFiled and sortOrder are shared state that callers set before querying,
 * and they shape each WHERE and ORDER BY clause. Paged reads keep position in fileIndex, total and
 * requestDateStr between calls.
 */
package com.renvenix.filesclassify;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvenix.bean.FileInfo;
import com.renvenix.utils.UtilTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DLNAFileDao {
    private static final String TAG = "DLNAFileDao";
    /**
     * Column placed in the ORDER BY of the sorted queries, concatenated straight into the SQL
     * text; the default is the file name column.
     */
    public String sortFiled = DLNADBFileNameKey;
    public static String SortOrderDESC = "DESC";
    public static String SortOrderASC = "ASC";
    /**
     * Appended after COLLATE NOCASE in the sorted queries, so with the defaults rows come back by
     * file name, case-insensitively, in descending order.
     */
    public String sortOrder = SortOrderDESC;

    /**
     * Used as the OFFSET in the paged query's "limit fileIndex,pageSize" clause; the paged query
     * resets it to 0 when startIndex is 0 and does not change it otherwise.
     */
    public int fileIndex; //当前的查询位置，即下一次的请求位置
    /**
     * Concatenated into the paged and full-list queries as the dlnaType filter; getAllDBInfoList,
     * getSearchDBInfoList and queryFile ignore it.
     */
    public int dlnaType; //媒体类型
    /**
     * Snapshot time for paging: rows whose recordTime is not earlier than this string are left
     * out, and it is re-taken whenever a paged read starts at index 0.
     */
    public String requestDateStr = UtilTools.dateFormat(new Date()); //获取本次请求的时间
    /**
     * Row count from the most recent paged read that started at index 0; it is not refreshed on
     * later pages.
     */
    public int total; //总共多少条数据
    /**
     * Every read and write is scoped to rows whose deviceUUID column equals this value; the
     * methods that check for an empty string return false, null or nothing without touching the
     * database.
     */
    public String deviceUUID = "uuid";

    /**
     * Table and column names shared by the query strings and ContentValues below; the recordTime
     * and deviceUUID columns are written but never copied into DLNAFileDBInfo.
     */
    public static String DLNADBTableNameKey = "dlnafile";
    public static String DLNADBDlnaTypeKey = "dlnaType"; //媒体文件类型
    public static String DLNADBFileNameKey = "fileName";
    public static String DLNADBFilePathKey = "filePath";
    public static String DLNADBFileSizeKey = "fileSize";
    public static String DLNADBFileTimeKey = "fileTime";
    public static String DLNADBFileTypeKey = "fileType";
    public static String DLNADBRecordTimeKey = "recordTime"; //添加到缓存数据库中的时间
    public static String DLNADBDeviceUUIDKey = "deviceUUID"; // 设备的UUID


    DLNAOpenHelper mHelper; //数据库帮助类对象
    /**
     * Creates the open helper once; each DAO method hands it to DatabaseManager.initializeInstance
     * before asking for a database.
     */
    public DLNAFileDao(Context context) {
        mHelper = new DLNAOpenHelper(context);
        Log.d(TAG, "DLNAFileDao context" + context);
    }

    /**
     * Returns every cached row for the current deviceUUID, of any dlnaType and in no requested
     * order; an empty list means nothing is cached for that device.
     */
    public List<DLNAFileDBInfo> getAllDBInfoList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getReadableDatabase();
            Log.d(TAG, "getAllDBInfoList db" + db);
            cursor = db.query(DLNADBTableNameKey, null, "deviceUUID=?", new String[]{deviceUUID},null, null, null);
            List<DLNAFileDBInfo> dbInfoList = new ArrayList<DLNAFileDBInfo>();
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    DLNAFileDBInfo dbInfo = new DLNAFileDBInfo();
                    dbInfo.fileName = cursor.getString(cursor.getColumnIndex(DLNADBFileNameKey));
                    dbInfo.filePath = cursor.getString(cursor.getColumnIndex(DLNADBFilePathKey));
                    dbInfo.fileSize = cursor.getLong(cursor.getColumnIndex(DLNADBFileSizeKey));
                    dbInfo.fileTime = cursor.getString(cursor.getColumnIndex(DLNADBFileTimeKey));
                    dbInfo.fileType = cursor.getString(cursor.getColumnIndex(DLNADBFileTypeKey));
                    // dlnaType is read as text and parsed, so a stored value that is not an
                    // integer makes this throw NumberFormatException.
                    dbInfo.dlnaType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DLNADBDlnaTypeKey)));
                    dbInfoList.add(dbInfo);
                }
            }
            return dbInfoList;
        } finally {
            // The database is released only if it was obtained, so an exception from
            // getReadableDatabase does not trigger an unmatched closeDatabase.
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads one page of rows matching dlnaType and deviceUUID, sorted by sortFiled and sortOrder;
     * returns null rather than an empty list when deviceUUID is empty.
     */
    public List<DLNAFileDBInfo> getDlnaFileDBInfoListWithStartIndex(int startIndex, int pageSize) {
        if (deviceUUID.length() == 0) {
            return null;
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getReadableDatabase();
            String sql = "";

            // Index 0 starts a new paging session: it takes a fresh time snapshot, counts the
            // matching rows into total and resets fileIndex, so later pages are measured against
            // the same fixed set of rows.
            if (startIndex == 0) {
                requestDateStr = UtilTools.dateFormat(new Date());
                // The count uses the same dlnaType, deviceUUID and recordTime filter as the page
                // query, so total matches the number of rows paging can return.
                sql = "select count(*) from dlnafile where dlnaType=" + dlnaType + " and deviceUUID=? and recordTime<?";
                cursor = db.rawQuery(sql, new String[]{deviceUUID, requestDateStr});
                while (cursor.moveToNext()) {
                    total = cursor.getInt(0);
                }
                // Closed here because the cursor variable is reused for the page query below, and
                // the finally block only closes the last cursor.
                cursor.close();
                fileIndex = 0;
            }
            // The limit clause reads offset and count from fileIndex and pageSize; for example,
            // with fileIndex 40, pageSize 20 and total 45, SQLite returns the last 5 rows of the
            // sorted set.
            sql = "select * from dlnafile where dlnaType=" + dlnaType + " and deviceUUID=? and recordTime<? order by " + sortFiled + " COLLATE NOCASE " + sortOrder + " limit " + fileIndex + "," + pageSize;
            cursor = db.rawQuery(sql, new String[]{deviceUUID, requestDateStr});
            List<DLNAFileDBInfo> dlnaFileDBInfoList = new ArrayList<DLNAFileDBInfo>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DLNAFileDBInfo dlnaFileDBInfo = new DLNAFileDBInfo();
                    dlnaFileDBInfo.fileName = cursor.getString(cursor.getColumnIndex(DLNADBFileNameKey));
                    dlnaFileDBInfo.filePath = cursor.getString(cursor.getColumnIndex(DLNADBFilePathKey));
                    dlnaFileDBInfo.fileSize = cursor.getLong(cursor.getColumnIndex(DLNADBFileSizeKey));
                    dlnaFileDBInfo.fileTime = cursor.getString(cursor.getColumnIndex(DLNADBFileTimeKey));
                    dlnaFileDBInfo.fileType = cursor.getString(cursor.getColumnIndex(DLNADBFileTypeKey));
                    dlnaFileDBInfo.dlnaType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DLNADBDlnaTypeKey)));
                    dlnaFileDBInfoList.add(dlnaFileDBInfo);
                }
            }
            return dlnaFileDBInfoList;
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Returns every row for the current dlnaType and deviceUUID in the configured order, with no
     * paging and no recordTime cut-off.
     */
    public List<DLNAFileDBInfo> getDlnaFileDBInfoList() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getReadableDatabase();
            // The table is written "dlnaFile" here but "dlnafile" elsewhere; SQLite matches table
            // names without regard to case, so both refer to the same table.
            String sql = "select * from dlnaFile where dlnaType=" + dlnaType + " and deviceUUID=?" + " order by " + sortFiled + " COLLATE NOCASE " + sortOrder;
            cursor = db.rawQuery(sql, new String[]{deviceUUID});
            List<DLNAFileDBInfo> dlnaFileDBInfoList = new ArrayList<DLNAFileDBInfo>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DLNAFileDBInfo dlnaFileDBInfo = new DLNAFileDBInfo();
                    dlnaFileDBInfo.fileName = cursor.getString(cursor.getColumnIndex(DLNADBFileNameKey));
                    dlnaFileDBInfo.filePath = cursor.getString(cursor.getColumnIndex(DLNADBFilePathKey));
                    dlnaFileDBInfo.fileSize = cursor.getLong(cursor.getColumnIndex(DLNADBFileSizeKey));
                    dlnaFileDBInfo.fileTime = cursor.getString(cursor.getColumnIndex(DLNADBFileTimeKey));
                    dlnaFileDBInfo.fileType = cursor.getString(cursor.getColumnIndex(DLNADBFileTypeKey));
                    dlnaFileDBInfo.dlnaType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DLNADBDlnaTypeKey)));
                    dlnaFileDBInfoList.add(dlnaFileDBInfo);
                }
            }
            return dlnaFileDBInfoList;

        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds rows for the device whose file name contains searchKey and whose path contains the
     * folder; it does not filter on dlnaType, and sortType is not read.
     */
    public List<DLNAFileDBInfo> getSearchDBInfoList(String searchKey, String dirPath, int sortType) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String folder = dirPath;
            // dirPath must be non-null and non-empty because its last character is read; a
            // trailing slash is added so "/sdcard/Music" becomes "/sdcard/Music/" and does not
            // also match "/sdcard/Music2/".
            if (!dirPath.substring(dirPath.length() - 1).equals("/")) {
                folder = folder.concat("/");
            }
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getReadableDatabase();
            String sql = "select * from dlnaFile where deviceUUID = ? and fileName like ? and filePath like ? order by " + sortFiled + " COLLATE NOCASE " + sortOrder;
            // Both patterns are wrapped in % so they match anywhere in the value, e.g. searchKey
            // "song" gives "%song%" and the folder above gives "%/sdcard/Music/%".
            cursor = db.rawQuery(sql, new String[]{deviceUUID, "%" + searchKey + "%", "%" + folder + "%"});

            List<DLNAFileDBInfo> dlnaFileDBInfoList = new ArrayList<DLNAFileDBInfo>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DLNAFileDBInfo dlnaFileDBInfo = new DLNAFileDBInfo();
                    dlnaFileDBInfo.fileName = cursor.getString(cursor.getColumnIndex(DLNADBFileNameKey));
                    dlnaFileDBInfo.filePath = cursor.getString(cursor.getColumnIndex(DLNADBFilePathKey));
                    dlnaFileDBInfo.fileSize = cursor.getLong(cursor.getColumnIndex(DLNADBFileSizeKey));
                    dlnaFileDBInfo.fileTime = cursor.getString(cursor.getColumnIndex(DLNADBFileTimeKey));
                    dlnaFileDBInfo.fileType = cursor.getString(cursor.getColumnIndex(DLNADBFileTypeKey));
                    dlnaFileDBInfo.dlnaType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DLNADBDlnaTypeKey)));
                    dlnaFileDBInfoList.add(dlnaFileDBInfo);
                }
            }

            return dlnaFileDBInfoList;
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts one row built from info and stamps recordTime with the current time; returns false
     * without opening the database when deviceUUID is empty or info is null.
     */
    public boolean addRecordWithFileInfo(FileInfo info) {
        if (deviceUUID.length() == 0) {
            return false;
        }
        if (info == null) {
            return false;
        }
        DLNAFileDBInfo dbInfo = new DLNAFileDBInfo();
        dbInfo.initWithFileInfo(info);
        SQLiteDatabase db = null;
        try {
            // The recordTime written here is later compared with requestDateStr, so a row added
            // after a paging session began is excluded from that session's pages.
            String date = UtilTools.dateFormat(new Date()); //把当前的时间转换为特定的字符串格式
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(DLNADBDlnaTypeKey, dbInfo.dlnaType);
            cv.put(DLNADBFileNameKey, dbInfo.fileName);
            cv.put(DLNADBFilePathKey, dbInfo.filePath);
            cv.put(DLNADBFileTimeKey, dbInfo.fileTime);
            cv.put(DLNADBFileTypeKey, dbInfo.fileType);
            cv.put(DLNADBFileSizeKey, dbInfo.fileSize);
            cv.put(DLNADBRecordTimeKey, date);
            cv.put(DLNADBDeviceUUIDKey, deviceUUID);

            // SQLiteDatabase.insert returns -1 when the insert fails, and that value becomes the
            // false result.
            long result = db.insert(DLNADBTableNameKey, null, cv);
            if (result != -1) {
                Log.d(TAG, "addRecordWithFileInfo File insert success！");
                return true;
            } else {
                Log.d(TAG, "addRecordWithFileInfo File insert failed！");
                return false;
            }
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Rewrites the row whose path equals srcFilePath for this device, using the name, path, size,
     * time and type from info; dlnaType is not in the values, so the stored media type is kept.
     */
    public boolean updateRecordForFilePath(String srcFilePath, FileInfo info) {
        if (deviceUUID.length() == 0) {
            return false;
        }
        if (info == null) {
            return false;
        }
        DLNAFileDBInfo dbInfo = new DLNAFileDBInfo();
        dbInfo.initWithFileInfo(info);
        SQLiteDatabase db = null;
        try {
            String date = UtilTools.dateFormat(new Date()); //把当前的时间转换为特定的字符串格式
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(DLNADBFileNameKey, dbInfo.fileName);
            cv.put(DLNADBFilePathKey, dbInfo.filePath);
            cv.put(DLNADBFileSizeKey, dbInfo.fileSize);
            cv.put(DLNADBFileTimeKey, dbInfo.fileTime);
            cv.put(DLNADBFileTypeKey, dbInfo.fileType);
            // recordTime is refreshed to now, so an updated row drops out of any paging session
            // whose snapshot is older than this update.
            cv.put(DLNADBRecordTimeKey, date);
            cv.put(DLNADBDeviceUUIDKey, deviceUUID);

            long result = db.update(DLNADBTableNameKey, cv, "filePath=?" + " and deviceUUID=?", new String[]{srcFilePath, deviceUUID});
            if (result != -1) {
                Log.d(TAG, "updateRecordForFilePath File update success！");
                return true;
            } else {
                Log.d(TAG, "updateRecordForFilePath File update failed！");
                return false;
            }
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Deletes the row with exactly this path for the current device; returns true only when at
     * least one row was removed, false when none matched.
     */
    public boolean removeRecordForFilePath(String filePath) {
        SQLiteDatabase db = null;
        try {
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getWritableDatabase();
            int result = db.delete(DLNADBTableNameKey, "filePath=?" + " and deviceUUID=?", new String[]{filePath, deviceUUID});
            if (result != 0) {
                Log.d(TAG, "removeRecordForFilePath File delete success！");
                return true;
            } else {
                Log.d(TAG, "removeRecordForFilePath File delete failed！");
                return false;
            }
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }

        }
    }

    /**
     * The parameter hides the field of the same name, so this deletes every row for the UUID
     * passed in, not for this.deviceUUID; it returns false when no row matched.
     */
    public boolean removeAllRecordInfo(String deviceUUID) {
        SQLiteDatabase db = null;
        try {
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getWritableDatabase();
            int result = db.delete(DLNADBTableNameKey, "deviceUUID=?", new String[]{deviceUUID});
            if (result != 0) {
                Log.d(TAG, "removeAllRecordInfo File remove success！");
                return true;
            } else {
                Log.d(TAG, "removeAllRecordInfo File remove failed！");
                return false;
            }
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Deletes every row stored under the directory dir for the current device, using a LIKE prefix
     * match; the directory's own row, if any, does not match the pattern.
     */
    public void removeRecordForDir(String dir) {
        if (deviceUUID.length() == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            // % and _ are LIKE wildcards, so they are escaped with a backslash, matching the
            // ESCAPE '\' clause; "/a/my_dir" becomes "/a/my\_dir/%", which matches
            // "/a/my_dir/x.mp3" but not "/a/myXdir/x.mp3".
            dir = dir.replace("%", "\\%");
            dir = dir.replace("_", "\\_");
            dir = dir.concat("/%");

            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getReadableDatabase();
            String sql = "delete from dlnafile where deviceUUID=? and filePath like ? escape " + "'\\'";
            db.execSQL(sql, new Object[]{deviceUUID, dir});
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Sets filePath to desDir on rows whose path equals srcDir exactly; rows for files stored
     * under srcDir keep their old paths.
     */
    public boolean updateRecordForSrcDir(String srcDir, String desDir) {
        SQLiteDatabase db = null;
        try {
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("filePath", desDir);
            int result = db.update(DLNADBTableNameKey, values, "filePath=?" + " and deviceUUID" + " =?", new String[]{srcDir, deviceUUID});
            if (result != -1) {
                Log.d(TAG, "updateRecordForSrcDir File update success！");
                return true;
            } else {
                Log.d(TAG, "updateRecordForSrcDir File update failed！");
                return false;
            }
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Looks up rows for the current device with exactly this path; an empty list means the path is
     * not cached.
     */
    public List<DLNAFileDBInfo> queryFile(String filePath) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseManager.initializeInstance(mHelper);
            db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = db.query(DLNADBTableNameKey, null, "deviceUUID=?" + " and filePath=?",
                    new String[]{deviceUUID, filePath}, null, null, null);
            List<DLNAFileDBInfo> dbInfoList = new ArrayList<DLNAFileDBInfo>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DLNAFileDBInfo dbInfo = new DLNAFileDBInfo();
                    dbInfo.fileName = cursor.getString(cursor.getColumnIndex(DLNADBFileNameKey));
                    dbInfo.filePath = cursor.getString(cursor.getColumnIndex(DLNADBFilePathKey));
                    dbInfo.fileSize = cursor.getLong(cursor.getColumnIndex(DLNADBFileSizeKey));
                    dbInfo.fileTime = cursor.getString(cursor.getColumnIndex(DLNADBFileTimeKey));
                    dbInfo.fileType = cursor.getString(cursor.getColumnIndex(DLNADBFileTypeKey));
                    dbInfo.dlnaType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DLNADBDlnaTypeKey)));
                    dbInfoList.add(dbInfo);
                }
            }
            return dbInfoList;
        } finally {
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
