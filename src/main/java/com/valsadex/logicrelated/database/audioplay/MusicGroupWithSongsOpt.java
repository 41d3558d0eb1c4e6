/*
 * Links songs to music groups per device in the musicGroupWithSongs table, one row per song, group
 * and uuid. Methods create a link and remove links in three ways: one song from one group, one
 * song from every group, or a whole group. Others read the group of a song or the song ids of a
 * group. Every method holds the lock on the shared storage object, the same one the queue and
 * group classes use, and opens a writable database for one statement before closing it in finally.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组内音乐操作类
 */
public class MusicGroupWithSongsOpt {
    public static final String MUSICGROUP_WITH_SONGS_TABLENAME = "musicGroupWithSongs";
    public static final String MUSICGROUP_WITH_SONGS_ID = "_id";//自增
    public static final String MUSICGROUP_WITH_SONGS_SONGID = "songid";//歌曲id
    public static final String MUSICGROUP_WITH_SONGS_GROUPID = "groupid";//组id
    public static final String MUSICGROUP_WITH_SONGS_UUID = "uuid";//设备uuid

    public MusicGroupWithSongsOpt() {
    }

    /**
     * 把分组与某首歌联系起来，相当于创建关系
     */
    public boolean addMusicGroup(int songid, int groupid, String uuid) {
        // Inserts one link row without checking for duplicates. Linking the same song to the same
        // group twice leaves two rows, and the deletes below remove such rows together.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            long result = -1;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues divContentValues = new ContentValues();
                divContentValues.put(MUSICGROUP_WITH_SONGS_SONGID, songid);
                divContentValues.put(MUSICGROUP_WITH_SONGS_GROUPID, groupid);
                divContentValues.put(MUSICGROUP_WITH_SONGS_UUID, uuid);
                result = db.insert(MUSICGROUP_WITH_SONGS_TABLENAME, null, divContentValues);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return result != -1;
        }
    }

    /**
     * 从具体分组里删除歌曲
     */
    public boolean deleteSongWithMusicGroup(int groupId, int songId, String uuid) {
        int resCount = 0;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Removes only the link between this song and this group on this device, so the
                // song's links to other groups stay.
                resCount = db.delete(MUSICGROUP_WITH_SONGS_TABLENAME, MUSICGROUP_WITH_SONGS_GROUPID + "=? and " +
                        MUSICGROUP_WITH_SONGS_SONGID + "=? and " + MUSICGROUP_WITH_SONGS_UUID + "=?",
                        new String[]{"" + groupId, "" + songId, uuid});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return resCount != 0;
        }
    }

    /**
     * 删除单个音乐
     */
    public boolean deleteSongId(String deviceUuid, int songid) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            int resCount = 0;
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // The match is on uuid and song only, so the song is removed from every group on
                // that device.
                resCount = db.delete(MUSICGROUP_WITH_SONGS_TABLENAME, MUSICGROUP_WITH_SONGS_UUID + "=? and " + MUSICGROUP_WITH_SONGS_SONGID + "=?",
                        new String[]{deviceUuid, "" + songid});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return resCount != 0;
        }
    }

    /**
     * 删除整个分组的歌曲
     */
    public boolean deleteMusicGroupWithSongs(String deviceUUID, int groupid) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            int resCount = 0;
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Clears every link of one group for the uuid. A group with no songs returns
                // false, because nothing was deleted.
                resCount = db.delete(MUSICGROUP_WITH_SONGS_TABLENAME, MUSICGROUP_WITH_SONGS_UUID + "=? and " + MUSICGROUP_WITH_SONGS_GROUPID + "=?",
                        new String[]{deviceUUID, "" + groupid});
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return resCount != 0;
        }
    }

    /**
     * 【根据歌曲id，查询组id】获取歌曲组：歌曲id——groupid——分组表
     */
    public int getGroupId2Songid(String deviceUUID, int songid) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // This -1 is returned when the song has no link for this uuid.
            int resMusicGroupId = -1;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                cursor = db.query(MUSICGROUP_WITH_SONGS_TABLENAME, new String[]{MUSICGROUP_WITH_SONGS_GROUPID},
                        MUSICGROUP_WITH_SONGS_UUID + "=? and " + MUSICGROUP_WITH_SONGS_SONGID + "=?",
                        new String[]{deviceUUID, "" + songid}, null, null, null);
                if (cursor != null) {
                    // When a song sits in several groups, each row overwrites the previous value,
                    // so the group from the final row read is returned. For example, rows for
                    // groups 3 and then 8 give 8.
                    while (cursor.moveToNext()) {
                        int groupid = cursor.getInt(cursor.getColumnIndex(MUSICGROUP_WITH_SONGS_GROUPID));
                        resMusicGroupId = groupid;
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
            return resMusicGroupId;
        }
    }

    /**
     * 根据组id查询所有歌曲id
     */
    public List<Integer> getSongsIdList(String deviceUUID, int groupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<Integer> songIdList = new ArrayList<Integer>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            int songId = 0;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                cursor = db.query(MUSICGROUP_WITH_SONGS_TABLENAME, new String[]{MUSICGROUP_WITH_SONGS_SONGID},
                        MUSICGROUP_WITH_SONGS_UUID + "=? and " + MUSICGROUP_WITH_SONGS_GROUPID + "=?",
                        new String[]{deviceUUID, "" + groupId}, null, null, null);
                if (cursor != null) {
                    // Song ids are added in cursor order, and a group with no songs gives an empty
                    // list rather than null.
                    while (cursor.moveToNext()) {
                        songId = cursor.getInt(cursor.getColumnIndex(MUSICGROUP_WITH_SONGS_SONGID));
                        songIdList.add(songId);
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
            return songIdList;
        }
    }
}
