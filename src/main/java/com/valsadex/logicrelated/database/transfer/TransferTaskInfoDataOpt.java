/*
 * Stores and reads copy-task records in the "transferinfo" SQLite table, reached through the
 * helper returned by WDApplication.getUniversalStorageSQLite(). Saving first looks for a row equal
 * on nine identifying fields (device serial, task type, operation type, source folder and name,
 * save folder and name, size, folder flag), then inserts or updates, then reads the row back to
 * copy its database id onto the caller's bean. Every method synchronizes on the object returned by
 * getUniversalStorageSQLite(), and nested calls such as save calling isExistRecord re-enter that
 * monitor. Methods that touch the database open a handle and close it in a finally block before
 * returning. The folder flag is written as 0 for a folder and 1 otherwise, and every query and
 * update here must use that same encoding.
 */
package com.valsadex.logicrelated.database.transfer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class TransferTaskInfoDataOpt {
    /**
     * Table and column names shared by every query below. The id column is only read, never put
     * into ContentValues, so its value always comes from the database.
     */
    public static final String TRANSFERINFO_TABLENAME = "transferinfo";
    public static final String TRANSFERINFO_TASKID = "transferID";
    public static final String TRANSFERINFO_DEVSN = "devSn";
    public static final String TRANSFERINFO_TASKTYPE = "taskType";
    public static final String TRANSFERINFO_OPERATETYPE = "operateType";
    public static final String TRANSFERINFO_FILEFOLDER = "fileFolder";
    public static final String TRANSFERINFO_FILENAME = "fileName";
    public static final String TRANSFERINFO_SAVEFOLDER = "saveFolder";
    public static final String TRANSFERINFO_SAVENAME = "saveName";
    public static final String TRANSFERINFO_FILESIZE = "fileSize";
    public static final String TRANSFERINFO_FILETIME = "fileTime";
    public static final String TRANSFERINFO_FILETYPEMARKED = "fileTypeMarked";
    public static final String TRANSFERINFO_ISFOLDER= "isFolder";
    public static final String TRANSFERINFO_ERRORCODE = "errorCode";


    /**
     * Returns true when the insert added a row or the update matched at least one. The check, the
     * write and the read-back all run inside one synchronized block, so no other caller of these
     * methods can add the same nine-field key between the existence check and the insert.
     */
    public boolean saveCopyTaskInfoBeanInfo(CopyTaskInfoBean copyTaskInfoBean) {
        LogWD.writeMsg(this, 32, "saveCopyTaskInfoBeanInfo");
        boolean isSuccess;
        synchronized ( WDApplication.getInstance().getUniversalStorageSQLite() ) {
            // The existence check uses the same nine fields as the update's selection, so a row
            // found here is the row the update will rewrite.
            if( !isExistRecord(copyTaskInfoBean.getDevSn(),copyTaskInfoBean.getTaskType(), copyTaskInfoBean.getOperateType(), copyTaskInfoBean.getFileFolder(),
                    copyTaskInfoBean.getFileName(), copyTaskInfoBean.getSaveFolder(), copyTaskInfoBean.getSaveName(),
                    copyTaskInfoBean.getFileSize(), copyTaskInfoBean.isFolder()) ) {
                isSuccess = insertCopyTaskInfoBeanInfoRecord(copyTaskInfoBean);
            } else {
                isSuccess = updateCopyTaskInfoBeanInfoRecord(copyTaskInfoBean);
            }

            // The insert reports only success, not the new row id, so the id is fetched with a
            // second query. If several rows match, the first one the cursor returns supplies the
            // id. If the read-back finds nothing, the bean keeps whatever id it had.
            if(isSuccess){
                CopyTaskInfoBean copyTempTaskInfoBean = acceptCopyTaskInfoBeanInfo(copyTaskInfoBean.getDevSn(),copyTaskInfoBean.getTaskType(), copyTaskInfoBean.getOperateType(), copyTaskInfoBean.getFileFolder(),
                        copyTaskInfoBean.getFileName(), copyTaskInfoBean.getSaveFolder(), copyTaskInfoBean.getSaveName(),
                        copyTaskInfoBean.getFileSize(), copyTaskInfoBean.isFolder());
                if (copyTempTaskInfoBean!=null){
                    copyTaskInfoBean.setId(copyTempTaskInfoBean.getId());
                }
            }
            LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }


    /**
     * Wraps the nine-field lookup: true when it returns a bean, false when it returns null.
     */
    private boolean isExistRecord(String devSn, int taskType, int operateType, String fileFolder,
                                  String fileName, String saveFolder,String saveName,String fileSize, boolean folder) {
        LogWD.writeMsg(this, 32, "isExistRecord() taskType = " + taskType + " operateType = " + operateType
                + " fileFolder = " + fileFolder + " fileName = " + fileName  + " saveFolder = " + saveFolder
                + " saveName = " + saveName + " fileSize = " + fileSize + " folder = "+ folder);
        boolean isExistRecord = false;
        synchronized ( WDApplication.getInstance().getUniversalStorageSQLite() ) {
            CopyTaskInfoBean copyTempTaskInfoBean = acceptCopyTaskInfoBeanInfo(devSn,taskType, operateType, fileFolder,
                    fileName, saveFolder, saveName, fileSize, folder);

            if(copyTempTaskInfoBean != null){
                isExistRecord = true;
            }

            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
            return isExistRecord;
        }
    }

    /**
     * Returns the first row equal on all nine fields, or null when no row matches or the query
     * gives a null cursor.
     */
    private CopyTaskInfoBean acceptCopyTaskInfoBeanInfo(String devSn, int taskType, int operateType, String fileFolder,
                                                         String fileName,String saveFolder, String saveName, String fileSize, boolean folder) {
        LogWD.writeMsg(this, 32, "acceptCopyTaskInfoBeanInfo() taskType = " + taskType + " operateType = " + operateType
                + " fileFolder = " + fileFolder + " fileName = " + fileName  + " saveFolder = " + saveFolder
                + " saveName = " + saveName + " fileSize = " + fileSize + " folder = "+ folder);
        synchronized ( WDApplication.getInstance().getUniversalStorageSQLite() ) {
            CopyTaskInfoBean copyTaskInfoBean = null;
            SQLiteDatabase sqliteDatabase = null;
            Cursor cursor = null;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                String selection = TRANSFERINFO_DEVSN + "=? and "+  TRANSFERINFO_TASKTYPE + "=? and "
                        + TRANSFERINFO_OPERATETYPE + "=? and "+ TRANSFERINFO_FILEFOLDER + "=? and "+ TRANSFERINFO_FILENAME + "=? and "
                        + TRANSFERINFO_SAVEFOLDER + "=? and "+ TRANSFERINFO_SAVENAME + "=? and "+ TRANSFERINFO_FILESIZE + "=? and "
                        + TRANSFERINFO_ISFOLDER +  "=?";
                // Every selection argument is passed as text, so numbers are joined onto an empty
                // string: taskType 3 is bound as "3", and folder true is bound as "0".
                cursor = sqliteDatabase.query(TRANSFERINFO_TABLENAME, null, selection,
                        new String[]{devSn, "" + taskType, "" + operateType, fileFolder, fileName, saveFolder, saveName,
                                fileSize,  (folder?0:1)+""}, null, null, null);
                if(cursor == null){
                    return null;
                }else{
                    // On an empty result moveToFirst fails and isAfterLast reports true, so the
                    // check below returns null instead of reading from a missing row.
                    cursor.moveToFirst();

                    if(cursor.isAfterLast()) {
                        return null;
                    }

                    copyTaskInfoBean = getCopyTaskInfoBeanInfoFromCursor(cursor);
                }
            } finally {
                // The finally block also runs on the early null returns above, so the database and
                // cursor are closed on every path out of the try.
                if(sqliteDatabase != null) {
                    sqliteDatabase.close();
                }

                if(cursor != null) {
                    cursor.close();
                }

            }
            return copyTaskInfoBean;
        }
    }

    /**
     * Copies the cursor's current row into a new bean, looking up each column by name. The caller
     * must have placed the cursor on a valid row first. A null cursor gives null. The file time
     * column is stored on the bean as its create time.
     */
    public CopyTaskInfoBean getCopyTaskInfoBeanInfoFromCursor(Cursor cursor) {
        LogWD.writeMsg(this, 32, "getPhoneBackupInfoFromCursor()");
        synchronized ( WDApplication.getInstance().getUniversalStorageSQLite() ) {
            CopyTaskInfoBean copyTaskInfoBean;
            if(cursor == null) {
                copyTaskInfoBean = null;
            } else {
                copyTaskInfoBean = new CopyTaskInfoBean();

                copyTaskInfoBean.setId(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_TASKID)));
                copyTaskInfoBean.setDevSn(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_DEVSN)));
                copyTaskInfoBean.setTaskType(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_TASKTYPE)));
                copyTaskInfoBean.setOperateType(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_OPERATETYPE)));
                copyTaskInfoBean.setFileFolder(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_FILEFOLDER)));
                copyTaskInfoBean.setFileName(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_FILENAME)));
                copyTaskInfoBean.setSaveFolder(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_SAVEFOLDER)));
                copyTaskInfoBean.setSaveName(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_SAVENAME)));
                copyTaskInfoBean.setFileSize(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_FILESIZE)));
                copyTaskInfoBean.setCreateTime(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_FILETIME)));
                copyTaskInfoBean.setFileTypeMarked(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_FILETYPEMARKED)));
                // Stored as 0 for a folder, 1 otherwise
                copyTaskInfoBean.setFolder(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_ISFOLDER)) == 0);
            }

            return copyTaskInfoBean;
        }
    }


    /**
     * Writes every column except the id, which the database assigns. SQLiteDatabase.insert returns
     * -1 when the row cannot be written, so any other row id counts as success.
     */
    public boolean insertCopyTaskInfoBeanInfoRecord(CopyTaskInfoBean copyTaskInfoBean) {
        LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord()");
        long rowId = 0L;

        synchronized ( WDApplication.getInstance().getUniversalStorageSQLite() ) {
            SQLiteDatabase sqliteDatabase = null;

            boolean isSuccess;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(TRANSFERINFO_DEVSN, copyTaskInfoBean.getDevSn());
                values.put(TRANSFERINFO_TASKTYPE, copyTaskInfoBean.getTaskType());
                values.put(TRANSFERINFO_OPERATETYPE, copyTaskInfoBean.getOperateType());
                values.put(TRANSFERINFO_FILEFOLDER, copyTaskInfoBean.getFileFolder());
                values.put(TRANSFERINFO_FILENAME, copyTaskInfoBean.getFileName());
                values.put(TRANSFERINFO_SAVEFOLDER, copyTaskInfoBean.getSaveFolder());
                values.put(TRANSFERINFO_SAVENAME, copyTaskInfoBean.getSaveName());
                values.put(TRANSFERINFO_FILESIZE, copyTaskInfoBean.getFileSize());
                values.put(TRANSFERINFO_FILETIME, copyTaskInfoBean.getCreateTime());
                values.put(TRANSFERINFO_FILETYPEMARKED, copyTaskInfoBean.getFileTypeMarked());
                // Inverted flag: a folder is written as 0. It must match the encoding used in the
                // lookup arguments and in the cursor read.
                values.put(TRANSFERINFO_ISFOLDER, copyTaskInfoBean.isFolder() ?0:1);
                rowId = sqliteDatabase.insert(TRANSFERINFO_TABLENAME, null, values);
            } finally {
                if(sqliteDatabase != null) {
                    sqliteDatabase.close();
                }

            }

            // Only -1 marks failure, so a row id of 0 or more gives true.
            if(rowId != -1L) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }

            LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * Rewrites every column of each row equal on the nine fields in the selection. Because all of
     * those fields are in both the values and the selection, only the create time and file type
     * marker can actually change.
     */
    public boolean updateCopyTaskInfoBeanInfoRecord(CopyTaskInfoBean copyTaskInfoBean) {
        LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord()");
        int updataCount = 0;
        synchronized ( WDApplication.getInstance().getUniversalStorageSQLite() ) {
            SQLiteDatabase sqliteDatabase = null;

            boolean isUpdataSuccess;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(TRANSFERINFO_DEVSN, copyTaskInfoBean.getDevSn());
                values.put(TRANSFERINFO_TASKTYPE, copyTaskInfoBean.getTaskType());
                values.put(TRANSFERINFO_OPERATETYPE, copyTaskInfoBean.getOperateType());
                values.put(TRANSFERINFO_FILEFOLDER, copyTaskInfoBean.getFileFolder());
                values.put(TRANSFERINFO_FILENAME, copyTaskInfoBean.getFileName());
                values.put(TRANSFERINFO_SAVEFOLDER, copyTaskInfoBean.getSaveFolder());
                values.put(TRANSFERINFO_SAVENAME, copyTaskInfoBean.getSaveName());
                values.put(TRANSFERINFO_FILESIZE, copyTaskInfoBean.getFileSize());
                values.put(TRANSFERINFO_FILETIME, copyTaskInfoBean.getCreateTime());
                values.put(TRANSFERINFO_FILETYPEMARKED, copyTaskInfoBean.getFileTypeMarked());
                values.put(TRANSFERINFO_ISFOLDER, copyTaskInfoBean.isFolder() ?0:1);
                String selection = TRANSFERINFO_DEVSN + "=? and "+ TRANSFERINFO_TASKTYPE + "=? and "+ TRANSFERINFO_OPERATETYPE  + "=? and "+ TRANSFERINFO_FILEFOLDER  + "=? and "
                        + TRANSFERINFO_FILENAME + "=? and "
                        + TRANSFERINFO_SAVEFOLDER + "=? and "+ TRANSFERINFO_SAVENAME + "=? and "+ TRANSFERINFO_FILESIZE + "=? and "
                        + TRANSFERINFO_ISFOLDER +  "=?";

                // The update returns how many rows matched the selection. That can be more than
                // one if duplicate rows already share the nine-field key.
                updataCount = sqliteDatabase.update(TRANSFERINFO_TABLENAME, values, selection,
                        new String[]{copyTaskInfoBean.getDevSn(), "" + copyTaskInfoBean.getTaskType(), "" +copyTaskInfoBean.getOperateType(),
                                copyTaskInfoBean.getFileFolder(),copyTaskInfoBean.getFileName(), copyTaskInfoBean.getSaveFolder(), copyTaskInfoBean.getSaveName(),
                                copyTaskInfoBean.getFileSize(), (copyTaskInfoBean.isFolder()?0:1) +""});
            } finally {
                if(sqliteDatabase != null) {
                    sqliteDatabase.close();
                }

            }

            // A count of zero means no row matched the key, so false tells the caller nothing was
            // written.
            if(updataCount > 0) {
                isUpdataSuccess = true;
            } else {
                isUpdataSuccess = false;
            }

            LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord() isUpdataSuccess = " + isUpdataSuccess);
            return isUpdataSuccess;
        }
    }

    /**
     * Returns every row for one device serial and task type, in reverse cursor order. The query
     * gives no sort order, so that order is whatever SQLite returns. Example: a cursor yielding
     * rows A, B, C produces the list [C, B, A].
     */
    public List<CopyTaskInfoBean> acceptDownloadOrUploadCopyTaskInfoBean(String devSn, int taskType) {
        LogWD.writeMsg(this, 32, "acceptCopyTaskInfoBeanInfo() taskType = " + taskType  + " devSn = " + devSn);
        synchronized ( WDApplication.getInstance().getUniversalStorageSQLite() ) {
            List<CopyTaskInfoBean> listCopyTaskInfo = new ArrayList<CopyTaskInfoBean>();
            SQLiteDatabase sqliteDatabase = null;
            Cursor cursor = null;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                String selection = TRANSFERINFO_DEVSN + "=? and "+  TRANSFERINFO_TASKTYPE + "=?";
                cursor = sqliteDatabase.query(TRANSFERINFO_TABLENAME, null, selection,
                        new String[]{devSn, "" + taskType},
                        null, null, null);
                // A null cursor gives null, while a query with no matching rows gives an empty
                // list, so callers must handle both.
                if(cursor == null){
                    return null;
                }else{
                    // Walk from the newest row back to the oldest
                    boolean hasLast;
                    // On an empty cursor moveToLast returns false and leaves the position before
                    // the first row. moveToPrevious then also fails, so the loop never runs and
                    // the list stays empty.
                    hasLast = cursor.moveToLast();
                    CopyTaskInfoBean copyTaskInfoBean;
                    if(hasLast) {
                        copyTaskInfoBean = getCopyTaskInfoBeanInfoFromCursor(cursor);
                        if(copyTaskInfoBean != null) {
                            listCopyTaskInfo.add(copyTaskInfoBean);
                        }
                    }
                    // Each step moves one row toward the start of the cursor and stops after the
                    // first row has been read.
                    while(cursor.moveToPrevious()) {
                        copyTaskInfoBean = getCopyTaskInfoBeanInfoFromCursor(cursor);
                        if(copyTaskInfoBean != null) {
                            listCopyTaskInfo.add(copyTaskInfoBean);
                        }
                    }
                }
            } finally {
                // The finally block closes the database handle and then the cursor, on both the
                // null-cursor return and the normal path.
                if(sqliteDatabase != null) {
                    sqliteDatabase.close();
                }

                if(cursor != null) {
                    cursor.close();
                }
            }
            return listCopyTaskInfo;
        }
    }
}
