/*
 * Keeps the music groups of each device in the musicGroup table, where each row has a group id, a
 * type, a name and a device uuid. Methods add, rename and delete groups and look up ids, names or
 * the full list. Each one holds the lock on the shared storage object while it opens a writable
 * database, runs one statement and closes it in finally. addMusicGroup puts no group id into the
 * row, and a new group's id can be read afterwards with getGroupId using the same type, uuid and
 * name. Deleting a group here does not touch the song links in the group-song table.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有分组信息操作类
 */
public class MusicGroupOpt {
    public static final String MUSIC_GROUP_TABLENAME = "musicGroup";
    public static final String MUSIC_GROUP_ID = "musicGroupId";//组id
    public static final String MUSIC_GROUP_NAME = "groupname";//组名称
    public static final String MUSIC_GROUP_TYPE = "grouptype";//分组类型
    public static final String MUSIC_GROUP_UUID = "uuid";//设备uuid

    public MusicGroupOpt() {
    }

    /**
     * 创建新分组
     */
    public boolean addMusicGroup(int groupType, String groupName, String deviceUUID) {
        // The insert values carry only the type, name and uuid, not a group id. The method returns
        // true when insert gives back a row id other than -1.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            long result = -1;
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MUSIC_GROUP_TYPE, groupType);
                contentValues.put(MUSIC_GROUP_NAME, groupName);
                contentValues.put(MUSIC_GROUP_UUID, deviceUUID);
                result = db.insert(MUSIC_GROUP_TABLENAME, null, contentValues);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return result != -1;
        }
    }

    /**
     * 删除分组
     */
    public boolean deleteMusicGroup(String deviceUUID, int groupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            int result = 0;
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // The match is on both uuid and group id, so a group with the same id under
                // another uuid is kept. The method returns true when at least one row was deleted.
                result = db.delete(MUSIC_GROUP_TABLENAME, MUSIC_GROUP_UUID + "=? and " + MUSIC_GROUP_ID + "=?",
                        new String[]{deviceUUID, "" + groupId});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return result != 0;
        }
    }

    /**
     * 更新分组名
     */
    public boolean updateMusicGroup(String groupName, String musicGroupId) {
        // musicGroupId is a String here and is matched on its own, without the uuid, so every row
        // with that id gets the new name.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            int result = -1;
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MUSIC_GROUP_NAME, groupName);
                result = db.update(MUSIC_GROUP_TABLENAME, contentValues, MUSIC_GROUP_ID + "=?",
                        new String[]{"" + musicGroupId});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return result != -1;
        }
    }

    /**
     * 获取全部分组
     */
    public List<MusicGroupInfo> getAllMusicGroup() {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<MusicGroupInfo> listGroup = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Every group of every device is read, because no uuid filter is applied.
                cursor = db.query(MUSIC_GROUP_TABLENAME,
                        new String[]{MUSIC_GROUP_ID, MUSIC_GROUP_TYPE, MUSIC_GROUP_NAME, MUSIC_GROUP_UUID},
                        null, null, null, null, null);
                if (cursor != null) {
                    // Each row becomes one MusicGroupInfo in cursor order, and an empty table
                    // gives an empty list.
                    while (cursor.moveToNext()) {
                        int groupid = cursor.getInt(cursor.getColumnIndex(MUSIC_GROUP_ID));
                        int groupType = cursor.getInt(cursor.getColumnIndex(MUSIC_GROUP_TYPE));
                        String groupName = cursor.getString(cursor.getColumnIndex(MUSIC_GROUP_NAME));
                        String deviceuuid = cursor.getString(cursor.getColumnIndex(MUSIC_GROUP_UUID));
                        MusicGroupInfo musicGroupInfo = new MusicGroupInfo(groupid, groupType, groupName, deviceuuid);
                        listGroup.add(musicGroupInfo);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return listGroup;
        }
    }

    /**
     * 获取某种类型组的id
     */
    public int getGroupId(int groupType, String deviceUUID, String groupName) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            int resGroupid = -1;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Type, uuid and name must all match. For example, type 1, uuid "A" and name "Fav"
                // bind as {"1", "A", "Fav"}.
                cursor = db.query(
                        MUSIC_GROUP_TABLENAME,
                        new String[]{MUSIC_GROUP_ID},
                        MUSIC_GROUP_TYPE + "=? and " + MUSIC_GROUP_UUID + "=? and " + MUSIC_GROUP_NAME + "=?",
                        new String[]{"" + groupType, deviceUUID, groupName}, null, null, null);
                // Only the first matching row is read. With no match, the initial -1 is returned.
                if (cursor != null && cursor.moveToNext()) {
                    int groupid = cursor.getInt(cursor.getColumnIndex(MUSIC_GROUP_ID));
                    resGroupid = groupid;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return resGroupid;
        }
    }

    /**
     * 【根据组id，查询组名】获取自定义分组标题：传组id，获取groupname
     */
    public String getGroupName(String deviceUUID, int groupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // When no group matches, this initial empty string is returned rather than null.
            String groupName = "";
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                cursor = db.query(MUSIC_GROUP_TABLENAME, new String[]{MUSIC_GROUP_NAME},
                        MUSIC_GROUP_UUID + "=? and " + MUSIC_GROUP_ID + "=?",
                        new String[]{deviceUUID, "" + groupId}, null, null, null);
                if (cursor != null) {
                    // If several rows match, the name from the last row read is returned.
                    while (cursor.moveToNext()) {
                        groupName = cursor.getString(cursor.getColumnIndex(MUSIC_GROUP_NAME));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return groupName;
        }
    }
}
