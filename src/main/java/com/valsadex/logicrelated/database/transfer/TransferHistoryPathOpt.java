/*
 * Stores and looks up transfer history paths in one SQLite table, where the combination of device
 * SN, task type and path identifies a row, and each row also carries an id and a time value. Every
 * method locks the SQLite helper returned by the application instance, opens a database from it
 * and closes that database before returning. Callers that lock the same helper therefore never
 * interleave with these reads and writes. Saving runs an existence check, then an insert or an
 * update, then a re-read that copies the stored id back onto the caller's bean. Other queries
 * return rows for one device and task type, either all of them in reverse cursor order or only the
 * one with the largest time, and two methods delete rows.
 */
package com.valsadex.logicrelated.database.transfer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields of its own, so any number of instances can be used; coordination between them
 * comes only from locking the shared SQLite helper.
 */
public class TransferHistoryPathOpt {
    /**
     * Table and column names shared by the query, insert, update and delete calls below. The id
     * column is only ever read here; it is never put into the ContentValues of an insert or
     * update.
     */
    public static final String TRANSFER_HISTORY_TABLENAME = "historyPathInfo";
    public static final String TRANSFER_HISTORY_ID = "historyPathId";
    public static final String TRANSFER_HISTORY_DEVSN = "historyPathDevSN";
    public static final String TRANSFER_HISTORY_TASKTYPE = "historyPathTaskType";
    public static final String TRANSFER_HISTORY_PATH = "historyPath";
    public static final String TRANSFER_HISTORY_TIME = "historyPathTime";

    /**
     * 保存传输历史路径记录，已存在则更新，否则插入
     *
     * @param transferHistoryInfoBean
     * @return
     */
    public boolean saveTransferHistoryInfoBean(TransferHistoryInfoBean transferHistoryInfoBean) {
        LogWD.writeMsg(this, 32, "saveTransferHistoryInfoBeanInfo()");
        boolean isSuccess = false;
        TransferHistoryInfoBean tempTransferHistoryInfoBean;
        // Java monitors are reentrant, so the nested calls below that lock the same helper again
        // do not block. Holding the lock across the check and the write stops another locked
        // caller from inserting the same key in between.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // The key is the triple of SN, task type and path. For example, saving (SN "A", type
            // 1, path "/x") a second time updates that row instead of adding a second one.
            if (!TransferHistoryPathOpt.this.isExistRecord(transferHistoryInfoBean.getHistoryPathDevSN(), transferHistoryInfoBean.getHistoryPathTaskType(), transferHistoryInfoBean.getHistoryPath())) {
                isSuccess = TransferHistoryPathOpt.this.insertTransferHistoryInfoBeanRecord(transferHistoryInfoBean);
            } else {
                isSuccess = TransferHistoryPathOpt.this.updateTransferHistoryInfoBeanRecord(transferHistoryInfoBean);
            }

            // Only after a successful write is the row read back by its key. Its id is then copied
            // onto the caller's bean, which is changed in place as well as reported through the
            // return value.
            if (isSuccess) {
                //刷新id
                tempTransferHistoryInfoBean = TransferHistoryPathOpt.this.acceptTransferHistoryPathInfo(transferHistoryInfoBean.getHistoryPathDevSN(), transferHistoryInfoBean.getHistoryPathTaskType(), transferHistoryInfoBean.getHistoryPath());
                if (transferHistoryInfoBean != null) {
                    transferHistoryInfoBean.setHistoryPathId(tempTransferHistoryInfoBean.getHistoryPathId());
                }
            }
            LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * 查询是否存在记录
     * @param devID
     * @return
     */
    public boolean isExistRecord(String devID, int taskType, String path) {
        LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devID + " taskType = " + taskType + " path = " + path);
        boolean isExistRecord = false;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // Existence is decided by fetching the whole row. A null result, including the case
            // where the query returns no cursor, counts as absent.
            TransferHistoryInfoBean transferHistoryInfoBean = TransferHistoryPathOpt.this.acceptTransferHistoryPathInfo(devID, taskType, path);
            if (transferHistoryInfoBean == null) {
                isExistRecord = false;
            } else {
                isExistRecord = true;
            }
            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
            return isExistRecord;
        }
    }

    /**
     * 根据设备SN、任务类型和路径 查询传输历史路径信息 原生数据
     *
     * @return 传输历史路径信息/空
     */
    public TransferHistoryInfoBean acceptTransferHistoryPathInfo(String devID, int taskType, String path) {
        LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = " + devID + " taskType = " + taskType + " path = " + path);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqliteDatabase = null;
            Cursor cursor = null;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                String where = TransferHistoryPathOpt.TRANSFER_HISTORY_DEVSN + "=? and " + TransferHistoryPathOpt.TRANSFER_HISTORY_TASKTYPE + "=? and " + TransferHistoryPathOpt.TRANSFER_HISTORY_PATH + "=?";
                // Selection arguments must be strings, so the int task type is appended to an
                // empty string; for example, 3 becomes "3".
                String[] whereValue = {devID, taskType + "", path};
                cursor = sqliteDatabase.query(TransferHistoryPathOpt.TRANSFER_HISTORY_TABLENAME, //表名称
                        null, //所有列
                        where, //where
                        whereValue, //查询条件的值
                        null, //groupby
                        null, //having
                        null  //orderby
                );
                if (cursor == null)
                {
                    sqliteDatabase.close();
                    return null;
                }
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop does
                // not run and the method falls through to return null. Otherwise the loop body
                // returns on its first pass, so only the first matching row is read.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    return TransferHistoryPathOpt.this.getTransferHistoryInfoBeanFromCursor(cursor);
                }
            } finally {
                // The finally block runs after the return value has been built, so the returned
                // bean already holds copied values by the time the database and cursor are closed.
                if (sqliteDatabase != null) {
                    sqliteDatabase.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }


    /**
     * 从游标对象中获取 传输历史路径数据 原生数据
     *
     * @param cursor 游标对象
     * @return 传输历史路径数据
     */
    public TransferHistoryInfoBean getTransferHistoryInfoBeanFromCursor(Cursor cursor) {
        LogWD.writeMsg(this, 32, "getTransferHistoryInfoBeanFromCursor()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // Reads only the row the cursor is currently on and does not move it, so callers must
            // position the cursor first.
            if (cursor == null) {
                return null;
            }
            TransferHistoryInfoBean transferHistoryInfoBean = new TransferHistoryInfoBean();
            //获取表字段名位置
            int historyPathIdIndex = cursor.getColumnIndex(TransferHistoryPathOpt.TRANSFER_HISTORY_ID);
            int historyPathDevSNIndex = cursor.getColumnIndex(TransferHistoryPathOpt.TRANSFER_HISTORY_DEVSN);
            int historyPathTaskTypeIndex = cursor.getColumnIndex(TransferHistoryPathOpt.TRANSFER_HISTORY_TASKTYPE);
            int historyPathPathIndex = cursor.getColumnIndex(TransferHistoryPathOpt.TRANSFER_HISTORY_PATH);
            int historyPathTimeIndex = cursor.getColumnIndex(TransferHistoryPathOpt.TRANSFER_HISTORY_TIME);

            //根据字段名位置 获取字段值
            transferHistoryInfoBean.setHistoryPathId(cursor.getInt(historyPathIdIndex));
            transferHistoryInfoBean.setHistoryPathDevSN(cursor.getString(historyPathDevSNIndex));
            transferHistoryInfoBean.setHistoryPathTaskType(cursor.getInt(historyPathTaskTypeIndex));
            transferHistoryInfoBean.setHistoryPath(cursor.getString(historyPathPathIndex));
            transferHistoryInfoBean.setHistoryPathTime(cursor.getLong(historyPathTimeIndex));
            return transferHistoryInfoBean;
        }
    }


    /**
     * 数据库插入数据
     *
     * @param transferHistoryInfoBean 传输历史路径数据 原生数据
     * @return true:插入成功  false:插入失败
     */
    public boolean insertTransferHistoryInfoBeanRecord(TransferHistoryInfoBean transferHistoryInfoBean) {
        LogWD.writeMsg(this, 32, "insertTransferHistoryInfoBeanRecord()");
        long isInsertSuccess = -1;
        boolean isSuccess = false;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqliteDatabase = null;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                //创建ContentValues 用于填充表各个字段 key是表字段名，value是对应表字段的值
                ContentValues contentValues = new ContentValues();
                contentValues.put(TransferHistoryPathOpt.TRANSFER_HISTORY_DEVSN, transferHistoryInfoBean.getHistoryPathDevSN());
                contentValues.put(TransferHistoryPathOpt.TRANSFER_HISTORY_TASKTYPE, transferHistoryInfoBean.getHistoryPathTaskType());
                contentValues.put(TransferHistoryPathOpt.TRANSFER_HISTORY_PATH, transferHistoryInfoBean.getHistoryPath());
                contentValues.put(TransferHistoryPathOpt.TRANSFER_HISTORY_TIME, transferHistoryInfoBean.getHistoryPathTime());
                // insert data
                isInsertSuccess = sqliteDatabase.insert(TransferHistoryPathOpt.TRANSFER_HISTORY_TABLENAME, null, contentValues);
            } catch (Throwable e) {
                if (sqliteDatabase != null) {
                    sqliteDatabase.close();
                }
                throw e;
            }
            if (isInsertSuccess != -1) {
                //success
                isSuccess = true;
            } else {
                isSuccess = false;
            }

            if (sqliteDatabase != null) {
                sqliteDatabase.close();
            }
            LogWD.writeMsg(this, 32, "insertTransferHistoryInfoBeanRecord() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * 数据库更新数据操作
     *
     * @param transferHistoryInfoBean 传输历史路径数据 原生数据
     */
    public boolean updateTransferHistoryInfoBeanRecord(TransferHistoryInfoBean transferHistoryInfoBean) {
        LogWD.writeMsg(this, 32, "updateTransferHistoryInfoBeanRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqliteDatabase = null;
            int isUpdataSuccess = 0;
            boolean isSuccess = false;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                //填充更新数据
                contentValues.put(TransferHistoryPathOpt.TRANSFER_HISTORY_DEVSN, transferHistoryInfoBean.getHistoryPathDevSN());
                contentValues.put(TransferHistoryPathOpt.TRANSFER_HISTORY_TASKTYPE, transferHistoryInfoBean.getHistoryPathTaskType());
                contentValues.put(TransferHistoryPathOpt.TRANSFER_HISTORY_PATH, transferHistoryInfoBean.getHistoryPath());
                contentValues.put(TransferHistoryPathOpt.TRANSFER_HISTORY_TIME, transferHistoryInfoBean.getHistoryPathTime());
                // The where clause uses the bean's own key values, and the same three key columns
                // are written back unchanged, so in effect only the time changes. For example, row
                // (A, 1, /x, 100) saved with time 200 becomes (A, 1, /x, 200).
                String where = TransferHistoryPathOpt.TRANSFER_HISTORY_DEVSN + "=? and " + TransferHistoryPathOpt.TRANSFER_HISTORY_TASKTYPE + "=? and " + TransferHistoryPathOpt.TRANSFER_HISTORY_PATH + "=?";
                String[] whereValue = {transferHistoryInfoBean.getHistoryPathDevSN(), transferHistoryInfoBean.getHistoryPathTaskType() + "", transferHistoryInfoBean.getHistoryPath()};
                isUpdataSuccess = sqliteDatabase.update(TransferHistoryPathOpt.TRANSFER_HISTORY_TABLENAME, contentValues, where, whereValue);
            } catch (Throwable e) {
                if (sqliteDatabase != null) {
                    sqliteDatabase.close();
                }
                throw e;
            }
            // update returns the number of rows changed. Zero means no row matched the key, which
            // is reported as false.
            if (isUpdataSuccess > 0) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }

            if (sqliteDatabase != null) {
                sqliteDatabase.close();
            }
            LogWD.writeMsg(this, 32, "updateTransferHistoryInfoBeanRecord() isUpdataSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * 根据设备SN和任务类型 获取所有传输历史路径 原生数据（按查询结果倒序）
     *
     * @return 传输历史路径列表
     */
    public List<TransferHistoryInfoBean> acceptTransferHistoryPathInfoFromTaskType(String devID, int taskType) {
        LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = " + devID + " taskType = " + taskType);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqliteDatabase = null;
            Cursor cursor = null;
            List<TransferHistoryInfoBean> listTransferHistoryInfoBean = new ArrayList<TransferHistoryInfoBean>();
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Matches on SN and task type only, so every stored path for that pair is
                // returned.
                String where = TransferHistoryPathOpt.TRANSFER_HISTORY_DEVSN + "=? and " + TransferHistoryPathOpt.TRANSFER_HISTORY_TASKTYPE + "=?";
                String[] whereValue = {devID, taskType + ""};
                cursor = sqliteDatabase.query(TransferHistoryPathOpt.TRANSFER_HISTORY_TABLENAME, //表名称
                        null, //所有列
                        where, //where
                        whereValue, //
                        null, //groupby
                        null, //having
                        null  //orderby
                );
                // A null cursor yields null here, while a query with no rows yields an empty list,
                // so callers must handle both results.
                if (cursor == null)
                {
                    sqliteDatabase.close();
                    return null;
                }
                // The cursor is walked backwards, moving to the last row and then stepping back
                // until moveToPrevious fails before the first row. No ordering is requested, so
                // the result is the query's own row order reversed; for example, rows R1, R2, R3
                // give the list [R3, R2, R1]. On an empty cursor both moves fail and the list
                // stays empty.
                boolean isMoveToSuccess = cursor.moveToLast();
                TransferHistoryInfoBean transferHistoryInfoBean;
                if (isMoveToSuccess) {
                    transferHistoryInfoBean = getTransferHistoryInfoBeanFromCursor(cursor);
                    if (transferHistoryInfoBean != null) {
                        listTransferHistoryInfoBean.add(transferHistoryInfoBean);
                    }
                }
                while (cursor.moveToPrevious()) {
                    transferHistoryInfoBean = getTransferHistoryInfoBeanFromCursor(cursor);
                    if (transferHistoryInfoBean != null) {
                        listTransferHistoryInfoBean.add(transferHistoryInfoBean);
                    }
                }

            } finally {
                if (sqliteDatabase != null) {
                    sqliteDatabase.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return listTransferHistoryInfoBean;
        }
    }

    /**
     * 根据设备SN和任务类型 查询时间最新的传输历史路径信息 原生数据
     *
     * @return 传输历史路径信息/空
     */
    public TransferHistoryInfoBean acceptLastTransferHistoryPathInfoFromTaskType(String devID, int taskType) {
        LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = " + devID + " taskType = " + taskType);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqliteDatabase = null;
            Cursor cursor = null;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                String where = TransferHistoryPathOpt.TRANSFER_HISTORY_DEVSN + "=? and " + TransferHistoryPathOpt.TRANSFER_HISTORY_TASKTYPE + "=?";
                String[] whereValue = {devID, taskType + ""};
                cursor = sqliteDatabase.query(TransferHistoryPathOpt.TRANSFER_HISTORY_TABLENAME, //表名称
                        null, //所有列
                        where, //where
                        whereValue, //查询条件的值
                        null, //groupby
                        null, //having
                        TransferHistoryPathOpt.TRANSFER_HISTORY_TIME + " ASC" //orderby asc 升序
                );
                if (cursor == null)
                {
                    sqliteDatabase.close();
                    return null;
                }
                //按时间升序，最后一条即最新记录
                boolean isMoveToSuccess = cursor.moveToLast();
                // When no row matches, moveToLast fails, the finally block closes the resources
                // and the method returns null.
                if (isMoveToSuccess) {
                    return TransferHistoryPathOpt.this.getTransferHistoryInfoBeanFromCursor(cursor);
                }
            } finally {
                if (sqliteDatabase != null) {
                    sqliteDatabase.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }



    /**
     * 清除指定设备和任务类型的表数据
     * @param devSN
     */
    public boolean clearTableDataForDevSn(String devSN, int taskType) {
        LogWD.writeMsg(this, 32, "clearTableDataForDevSn() sn = " + devSN);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqliteDatabase = null;
            int nDelete = 0;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Removes every path of one device SN and task type pair; rows of other task types
                // or devices are kept.
                nDelete = sqliteDatabase.delete(TransferHistoryPathOpt.TRANSFER_HISTORY_TABLENAME, TransferHistoryPathOpt.TRANSFER_HISTORY_DEVSN + " = ? and " + TransferHistoryPathOpt.TRANSFER_HISTORY_TASKTYPE + "=?", new String[]{devSN, "" + taskType});
            } finally {
                if (sqliteDatabase != null) {
                    sqliteDatabase.close();
                }
            }
            // Returns false only when no row matched. An exception from delete propagates to the
            // caller after the finally block closes the database.
            if (nDelete == 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * 清除表数据
     */
    public void clearTableData() {
        LogWD.writeMsg(this, 32, "clearTableData()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqliteDatabase = null;
            try {
                sqliteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Deletes every row in the table regardless of device or task type. execSQL
                // returns nothing, so unlike clearTableDataForDevSn this method cannot report how
                // many rows were removed.
                sqliteDatabase.execSQL("DELETE FROM " + TransferHistoryPathOpt.TRANSFER_HISTORY_TABLENAME);
            } finally {
                if (sqliteDatabase != null) {
                    sqliteDatabase.close();
                }
            }
        }
    }
}
