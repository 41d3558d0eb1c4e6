/*
 * Stores and reads the device's current play queue as rows of song id, group id and device uuid in
 * the currentPlayMusic table. Each method locks the shared storage object from the application
 * instance, opens a writable database, runs one insert, delete or query, and closes the cursor and
 * database in a finally block. The group and group-song classes in this package lock the same
 * object, so calls across all three run one at a time. Lookups filter on uuid, so one table can
 * hold queues for several devices.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.CurrentPlayMusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前列表中歌曲操作类
 */
public class CurrentPlayMusicOpt {
    public static final String CURRENT_PLAY_TABLENAME = "currentPlayMusic";
    public static final String CURRENT_PLAY_ID = "_id";//自增
    public static final String CURRENT_PLAY_SONGID = "songid";//歌曲id
    public static final String CURRENT_PLAY_GROUPID = "groupid";//组id
    public static final String CURRENT_PLAY_UUID = "uuid";//设备uuid

    public CurrentPlayMusicOpt() {
    }

    /**
     * Adds one queue row. Nothing here checks for an existing row with the same uuid and song id
     * before inserting.
     */
    public boolean addCurrentPlaySong(String curUuid, int songId, int groupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            long result = -1;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(CURRENT_PLAY_SONGID, songId);
                cv.put(CURRENT_PLAY_GROUPID, groupId);
                cv.put(CURRENT_PLAY_UUID, curUuid);
                result = db.insert(CURRENT_PLAY_TABLENAME, null, cv);
            } finally {
                // If getWritableDatabase throws, db is still null and the close is skipped. The
                // exception then leaves the method, and the lock is released on the way out.
                if (db != null)
                    db.close();
            }
            // insert gives the new row id, or -1 when the row could not be written, so true means
            // a row was stored.
            return result != -1;
        }
    }

    /**
     * 根据设备uuid、歌曲id，查询歌曲所属分组id
     */
    public CurrentPlayMusicInfo getSongInfo(String curuuid, int songid) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            CurrentPlayMusicInfo cpmInfo = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // The int song id becomes a string through "" + songid because selection arguments
                // are bound as strings. For example, uuid "A" and song 7 give the arguments {"A",
                // "7"}, in the same order as the placeholders.
                cursor = db.query(
                        CURRENT_PLAY_TABLENAME,
                        new String[]{CURRENT_PLAY_UUID, CURRENT_PLAY_SONGID, CURRENT_PLAY_GROUPID},
                        CURRENT_PLAY_UUID + "=? and " + CURRENT_PLAY_SONGID + "=?",
                        new String[]{curuuid, "" + songid}, null, null, null);
                if (cursor != null) {
                    // Each matching row replaces the previous result. If song 7 appears for uuid
                    // "A" first with group 2 and then with group 5, the row read last (group 5) is
                    // returned. When nothing matches, the result stays null.
                    while (cursor.moveToNext()) {
                        int groupid = cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_GROUPID));
                        cpmInfo = new CurrentPlayMusicInfo(songid, groupid, curuuid);
                    }
                }
            } finally {
                // The cursor is closed before the database it reads from.
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return cpmInfo;
        }
    }

    /**
     * 删除歌曲
     */
    public boolean deleteCurSong(String curUuid, int songId) {
        int resCount = 0;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // delete returns how many rows it removed. Every queue row for this uuid and song
                // goes, and the method reports true when at least one matched.
                resCount = db.delete(CURRENT_PLAY_TABLENAME, CURRENT_PLAY_UUID + "=? and " + CURRENT_PLAY_SONGID + "=?",
                        new String[]{curUuid, "" + songId});
            } finally {
                if (db != null)
                    db.close();
            }
            return resCount != 0;
        }
    }

    /**
     * 获取当前播放的歌曲：数据库中的最后一首
     */
    public CurrentPlayMusicInfo getCurSong() {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            CurrentPlayMusicInfo cpmInfo = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // No selection is given, so rows of every uuid are read.
                cursor = db.query(
                        CURRENT_PLAY_TABLENAME,
                        new String[]{CURRENT_PLAY_ID, CURRENT_PLAY_SONGID, CURRENT_PLAY_GROUPID, CURRENT_PLAY_UUID},
                        null, null, null, null, null);
                if (cursor != null) {
                    // moveToLast picks the final row of the result, in whatever order SQLite
                    // returns it since no ordering is given. On an empty table it returns false
                    // and the method returns null.
                    if (cursor.moveToLast()) {
                        cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_ID));
                        int songid = cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_SONGID));
                        int groupid = cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_GROUPID));
                        String curuuid = cursor.getString(cursor.getColumnIndex(CURRENT_PLAY_UUID));
                        cpmInfo = new CurrentPlayMusicInfo(songid, groupid, curuuid);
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
            return cpmInfo;
        }
    }

    /**
     * 获取当前播放组的所有歌曲id
     */
    public List<Integer> getCurrentAllSongList(String curUuid, int curGroupid) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<Integer> result = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // The argument order must follow the placeholders, with the group id first and the
                // uuid second.
                cursor = db.query(
                        CURRENT_PLAY_TABLENAME,
                        new String[]{CURRENT_PLAY_SONGID},
                        CURRENT_PLAY_GROUPID + "=? and " + CURRENT_PLAY_UUID + "=?",
                        new String[]{"" + curGroupid, curUuid}, null, null, null);
                if (cursor != null) {
                    // Song ids are added in cursor order and duplicates are kept. When nothing
                    // matches, an empty list comes back, never null.
                    while (cursor.moveToNext()) {
                        int songid = cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_SONGID));
                        result.add(songid);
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
            return result;
        }
    }

}
