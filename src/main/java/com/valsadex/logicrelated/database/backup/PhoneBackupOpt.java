/*
 * Reads and writes rows of the phonebackup SQLite table and maps each row to and from a
 * PhoneBackupInfo. Every method synchronizes on the helper returned by WDApplication's
 * getUniversalStorageSQLite(). Because that monitor is reentrant, savePhoneBackupInfo can call the
 * lookup, insert and update methods while it already holds the lock. Each operation gets its own
 * database handle and closes it in a finally block. A record is identified by device serial, file
 * name, backup time, size and default path together. The two delete methods match on default path
 * alone, or on serial plus source path.
 */
package com.valsadex.logicrelated.database.backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class PhoneBackupOpt {

    /* phonebackup表名 */
    public final static String PHONE_BACKUP_TABLENAME = "phonebackup";
    /*phonebackup表的序号*/
    public final static String PHONE_BACKUP_ID = "phonebackupID";
    /*设备序列号*/
    public final static String PHONE_BACKUP_SN = "devSn";
    /*备份文件名*/
    public final static String PHONE_BACKUP_NAME = "fileName";
    /*备份时间*/
    public final static String PHONE_BACKUP_TIME = "backupTime";
    /*文件大小*/
    public final static String PHONE_BACKUP_SIZE = "phoneSize";
    /*备份文件路径*/
    public final static String PHONE_BACKUP_DEFAULTPATH = "defaultpath";
    /*备份的cameralist数组值*/
    public final static String PHONE_BACKUP_CAMERALIST = "cameralist";
    //报存的数据源文件
    public final static String PHONE_BACKUP_SORCEPATH = "sourcePath";

    public final static String PHONE_BACKUP_PHOTO_ID = "photoTd";

    /**
     * 功能描述:保存当前PhoneBackupInfo记录信息
     *
     * @param info
     * @return boolean
     */
    public boolean savePhoneBackupInfo(PhoneBackupInfo info){
        LogWD.writeMsg(this, 32, "savePhoneBackupInfo");
        boolean isSuccess = false;
        // The check, the write and the re-read all run under one lock. Another thread using this
        // class therefore cannot insert the same five-field key between the existence check and
        // the insert.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // Inserts when no row has these five values and updates otherwise. The update's WHERE
            // uses the same five fields it writes, so an update can only change the camera list
            // and the source path.
            if (!isExistRecord(info.getSn(), info.getName(),info.getSize(),info.getTime(),info.getDefaultpath())) {
                isSuccess = insertPhoneBackupInfoRecord(info);
            } else {
                isSuccess = updatePhoneBackupInfoRecord(info);
            }
            //回填记录ID
            if (isSuccess) {

                // The database assigns the id, so it is read back through the same five-field
                // lookup and copied into the caller's object. After a new insert, for example,
                // info.getId() returns that row's phonebackupID. If the lookup finds nothing, the
                // id is left unchanged.
                PhoneBackupInfo mPhoneBackupInfo = acceptPhoneBackupInfo(info.getSn(), info.getName(),info.getSize(),info.getTime(),info.getDefaultpath());

                if(mPhoneBackupInfo != null){
                    info.setId(mPhoneBackupInfo.getId());
                }
            }
            LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * 功能描述:是否存在该备份记录
     *
     * @param devID
     * @param userName
     * @return boolean
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public boolean isExistRecord(String devID,String userName,String size,String time,String defaultpath){

        LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devID+" userName = "+userName);
        boolean isExistRecord = false;

        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {

            // Uses the same private lookup as the save path. Any non-null result means the record
            // exists.
            PhoneBackupInfo mPhoneBackupInfo = acceptPhoneBackupInfo(devID, userName,size,time,defaultpath);

            if (mPhoneBackupInfo != null) {
                isExistRecord = true;
            }

            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
            return isExistRecord;

        }
    }

    /**
     * Returns the first row whose serial, name, time, size and default path all equal the
     * arguments. Returns null when no row matches or when the query yields no cursor. If several
     * rows match, only the first in cursor order is returned.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private PhoneBackupInfo acceptPhoneBackupInfo(String devID,String userName,String size,String time,String defaultpath){

        LogWD.writeMsg(this, 32, "acceptPhoneBackupInfo() devID = " + devID+", name = "+userName+", size = "+size+", time = "+time+", defaultpath = "+defaultpath);

        PhoneBackupInfo mPhoneBackupInfo = null;

        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db= WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                String selection =PhoneBackupOpt.PHONE_BACKUP_SN + "=? and "+PhoneBackupOpt.PHONE_BACKUP_NAME + "=? and "+PhoneBackupOpt.PHONE_BACKUP_TIME + "=? and "+PhoneBackupOpt.PHONE_BACKUP_SIZE + "=? and "+PhoneBackupOpt.PHONE_BACKUP_DEFAULTPATH + "=?";
                // The arguments must stay in placeholder order: serial, name, time, size, path.
                // Concatenating with "" turns a null time or size into the text "null".
                cursor=db.query(PhoneBackupOpt.PHONE_BACKUP_TABLENAME, null, selection,  new String[] { devID,userName,""+time,""+size,defaultpath }, null, null, null);

                if (cursor == null) {
                    db.close();
                    return null;
                }
                // On an empty cursor, moveToFirst fails and isAfterLast reports true. That is how
                // "no match" is told apart from a found row.
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {
                    mPhoneBackupInfo = getPhoneBackupInfoFromCursor(cursor);
                }

            } finally {
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            return mPhoneBackupInfo;
        }
    }

    /**
     * Maps the cursor's current row into a new PhoneBackupInfo, so the caller must already have
     * positioned the cursor on a row. Returns null only when the cursor is null.
     */
    public PhoneBackupInfo getPhoneBackupInfoFromCursor(Cursor cursor){

        LogWD.writeMsg(this, 32, "getPhoneBackupInfoFromCursor()");

        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            if(cursor == null){
                return null;
            }

            PhoneBackupInfo mPhoneBackupInfo = new PhoneBackupInfo();
            mPhoneBackupInfo.setId(cursor.getInt(cursor.getColumnIndex(PHONE_BACKUP_ID)));
            mPhoneBackupInfo.setSn(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_SN)));
            mPhoneBackupInfo.setName(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_NAME)));
            mPhoneBackupInfo.setTime(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_TIME)));
            mPhoneBackupInfo.setSize(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_SIZE)));
            mPhoneBackupInfo.setDefaultpath(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_DEFAULTPATH)));
            mPhoneBackupInfo.setCameraList(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_CAMERALIST)));
            mPhoneBackupInfo.setSourcePath(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_SORCEPATH)));

            return mPhoneBackupInfo;
        }
    }

    /**
     * Writes every column except the id, which the database fills in. SQLiteDatabase.insert
     * returns -1 on failure instead of throwing, so success is judged by that value.
     */
    public boolean insertPhoneBackupInfoRecord(PhoneBackupInfo phoneBackupInfo) {

        LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;

            SQLiteDatabase db = null;
            try
            {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(PhoneBackupOpt.PHONE_BACKUP_SN, phoneBackupInfo.getSn());
                values.put(PhoneBackupOpt.PHONE_BACKUP_NAME, phoneBackupInfo.getName());
                values.put(PhoneBackupOpt.PHONE_BACKUP_TIME, phoneBackupInfo.getTime());
                values.put(PhoneBackupOpt.PHONE_BACKUP_SIZE, phoneBackupInfo.getSize());
                values.put(PhoneBackupOpt.PHONE_BACKUP_DEFAULTPATH, phoneBackupInfo.getDefaultpath());
                values.put(PhoneBackupOpt.PHONE_BACKUP_CAMERALIST, phoneBackupInfo.getCameraList());
                values.put(PhoneBackupOpt.PHONE_BACKUP_SORCEPATH, phoneBackupInfo.getSourcePath());
                long insertCount = db.insert(PhoneBackupOpt.PHONE_BACKUP_TABLENAME, null, values);

                if (insertCount != -1) {
                    isSuccess = true;
                }

            } finally {
                if (db != null) {
                    db.close();
                }
            }

            LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord() isSuccess = " + isSuccess);
            return isSuccess;

        }

    }

    /**
     * Returns true only when at least one row matched the five-field key. With zero matches
     * nothing is written, which is why savePhoneBackupInfo checks for existence first.
     */
    public boolean updatePhoneBackupInfoRecord(PhoneBackupInfo phoneBackupInfo) {
        LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isUpdataSuccess = false;
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(PhoneBackupOpt.PHONE_BACKUP_SN, phoneBackupInfo.getSn());
                values.put(PhoneBackupOpt.PHONE_BACKUP_NAME, phoneBackupInfo.getName());
                values.put(PhoneBackupOpt.PHONE_BACKUP_TIME, phoneBackupInfo.getTime());
                values.put(PhoneBackupOpt.PHONE_BACKUP_SIZE, phoneBackupInfo.getSize());
                values.put(PhoneBackupOpt.PHONE_BACKUP_DEFAULTPATH, phoneBackupInfo.getDefaultpath());
                values.put(PhoneBackupOpt.PHONE_BACKUP_CAMERALIST, phoneBackupInfo.getCameraList());
                values.put(PhoneBackupOpt.PHONE_BACKUP_SORCEPATH, phoneBackupInfo.getSourcePath());
                String whereClause = PhoneBackupOpt.PHONE_BACKUP_SN + "=? and "+PhoneBackupOpt.PHONE_BACKUP_NAME + "=? and "+PhoneBackupOpt.PHONE_BACKUP_TIME + "=? and "+PhoneBackupOpt.PHONE_BACKUP_SIZE + "=? and "+PhoneBackupOpt.PHONE_BACKUP_DEFAULTPATH + "=?";

                // The key values come from the same object being written, so the row is located by
                // its current serial, name, time, size and path.
                int count = db.update(PhoneBackupOpt.PHONE_BACKUP_TABLENAME, values, whereClause, new String[] { phoneBackupInfo.getSn(),phoneBackupInfo.getName(),phoneBackupInfo.getTime()+"",phoneBackupInfo.getSize()+"",phoneBackupInfo.getDefaultpath()});

                if (count > 0) {
                    isUpdataSuccess = true;
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord() isUpdataSuccess = " + isUpdataSuccess);
            return isUpdataSuccess;
        }
    }

    /**
     * Removes every row whose default path equals backupPath, whatever the device. For example, if
     * two devices both backed up to one path, both rows are removed.
     */
    public boolean deletePhoneBackupInfoRecordFromPath(String backupPath){

        LogWD.writeMsg(this, 32, "deletePhoneBackupInfoRecordFromPath() userId = " + backupPath);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                String deleteWhere = PhoneBackupOpt.PHONE_BACKUP_DEFAULTPATH + "=?";

                // String.valueOf turns a null path into the text "null". A null argument therefore
                // matches rows holding that text, not rows with a NULL path.
                int count = db.delete(PhoneBackupOpt.PHONE_BACKUP_TABLENAME, deleteWhere, new String[] { String.valueOf(backupPath) });

                // True when at least one row was removed. Deleting a path that has no rows returns
                // false rather than throwing.
                isSuccess = (count != 0);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            LogWD.writeMsg(this, 32, "deletePhoneBackupInfoRecordFromPath() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    public boolean deleteBackupDataDevsnAndPath(String devSn,String path){

        LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() userId = " + devSn + "  path: " + path);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {

            boolean isSuccess = false;

            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();

                // Both the serial and the source-path column must match. This is not the default
                // path used by the other lookups.
                String whereClause = PhoneBackupOpt.PHONE_BACKUP_SN + " = ?" + " and "+PhoneBackupOpt.PHONE_BACKUP_SORCEPATH+"=?";

                int count = db.delete(PhoneBackupOpt.PHONE_BACKUP_TABLENAME,whereClause, new String[] { devSn,path});

                isSuccess = (count != 0);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * Returns every row for one device serial, starting from the last cursor row. For example,
     * rows read in order A, B, C come back as [C, B, A]. No match gives an empty list, but a null
     * cursor gives null, so callers must handle both.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public List<PhoneBackupInfo> acceptBackupDataFromSn(String devID){

        LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = " + devID);

        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {

            List<PhoneBackupInfo> list = new ArrayList<>();

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try{
                db= WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                String selection =PhoneBackupOpt.PHONE_BACKUP_SN + "=?";
                cursor=db.query(PhoneBackupOpt.PHONE_BACKUP_TABLENAME, null, selection,  new String[] { devID }, null, null, null);
                if (cursor == null) {
                    db.close();
                    return null;
                }

                // 从最后一条往前读取，最新记录在前
                if (cursor.moveToLast())
                {
                    PhoneBackupInfo CameraBackupSearch = getPhoneBackupInfoFromCursor(cursor);
                    if(list != null){
                        list.add(CameraBackupSearch);
                    }
                }

                // Each moveToPrevious steps one row toward the start and returns false once it
                // passes the first row. On an empty cursor, both moveToLast and this loop add
                // nothing.
                while (cursor.moveToPrevious()) {
                    PhoneBackupInfo CameraBackupSearch = getPhoneBackupInfoFromCursor(cursor);
                    if(list != null){
                        list.add(CameraBackupSearch);
                    }
                }

            } finally {
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            return list;
        }
    }

}
