/*
 * Reads and writes the songs table that records opened audio files, through the shared SQLite
 * helper held by WDApplication. Every method locks that helper, gets a writable database, runs one
 * insert, update, delete or query, then closes the cursor and database in a finally block. Each
 * call is therefore a self-contained open-use-close cycle. The FileNode is stored as text from
 * SerializableUtil.serialize and rebuilt with deSerialization on every read, so the two must stay
 * in step.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.SerializableUtil;

import java.util.ArrayList;
import java.util.List;

/**SongsList表格存储当前打开过的音频文件
 * 
 *				songId|integer(自增长)
 *				songName|text <br>
 *				路径	|text <br>
 *				uuid|text <br>
 *				FileNode|text <br>
 */
public class SongsListOpt {
	/**
	 * Column names shared by every query below; SONGS_NAME is the key that updataSong and
	 * getSongInfo(String) match on.
	 */
	public final static String SONGS_TABLENAME="songs";
	public final static String SONGS_ID = "songId";
	public final static String SONGS_NAME = "songname";
	public static final String SONGS_PATH = "path";
	public final static String SONGS_UUID = "uuid";
	public final static String SONGS_FILENODE = "filenode";//文件信息  文件节点信息
	
	/**
	 * 添加song
	 */
	public boolean addSong(String name,String path,String uuid,FileNode fileNode){
		// Locking the shared helper serializes each open-use-close cycle, so one call's close()
		// cannot run while another call in this class is still using the database.
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase db = null;
			long newRowid = -1;
			try{
			db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(SONGS_NAME, name);
			initialValues.put(SONGS_PATH,path);
			initialValues.put(SONGS_UUID,uuid);
			String filednode=SerializableUtil.serialize(fileNode);
			initialValues.put(SONGS_FILENODE,filednode);
			// insert returns the new row id, or -1 on failure, which is what the return value
			// below tests.
			newRowid = db.insert(SONGS_TABLENAME, null, initialValues);
			}finally{
				if(db!=null){
					db.close();
				}
			}
			return (newRowid != -1);
		}
	}
	/**
	 * 更新song
	 */
	public boolean updataSong(String name,String path,String uuid,FileNode fileNode){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
		SQLiteDatabase db =null;
		int updataRowid=-1;
		try{
		
		db=WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase(); 

		ContentValues contentValues=new ContentValues();
		contentValues.put(SONGS_PATH,path);
		contentValues.put(SONGS_UUID,uuid);
		String filednode=SerializableUtil.serialize(fileNode);
		contentValues.put(SONGS_FILENODE,filednode);
		
		// Rows are matched by name, and only path, uuid and the serialized node are rewritten; the
		// name itself is never changed here.
		updataRowid = db.update(SONGS_TABLENAME, contentValues, SONGS_NAME + "=?",
				new String[] { name });
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return (updataRowid != -1);
		}
	}
	/**
	 * 删除指定id的song
	 */
	public boolean deleteSong(int songId,String uuid){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
		SQLiteDatabase db=null;
		int deletedRow = 0;
		try{
		db =WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
		// Both id and uuid must match, and songId becomes a string because selection arguments are
		// strings. True means at least one row was removed.
		deletedRow = db.delete(SONGS_TABLENAME,
				SONGS_ID + "=? and "+SONGS_UUID+"=?", new String[] { songId+"",uuid });
			
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return (deletedRow != 0);
		}
	}
	/**
	 * 查找指定id的song
	 */
	public SongsInfo getSongInfo(int songId){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
		SQLiteDatabase db=null;
		Cursor cursor=null;
		SongsInfo songsInfo = null;
		String songsname,path,uuid,filednode;
		
		try{
			// A writable database is opened even for this read, as in the other lookups, so every
			// call goes through the same helper method.
			db =WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
			cursor = db.query(SONGS_TABLENAME, new String[] { SONGS_ID, SONGS_NAME,SONGS_PATH,SONGS_UUID,SONGS_FILENODE },
						SONGS_ID + "=?", new String[] { songId+"" }, null, null, null);
			// Each matching row overwrites songsInfo, so the last one wins, and no match returns
			// null. The id passed in is reused rather than read from the cursor.
			while(cursor.moveToNext()){
				songsname=cursor.getString(cursor.getColumnIndex(SONGS_NAME));
				path=cursor.getString(cursor.getColumnIndex(SONGS_PATH));
				uuid=cursor.getString(cursor.getColumnIndex(SONGS_UUID));
				filednode=cursor.getString(cursor.getColumnIndex(SONGS_FILENODE));
				FileNode deSerialization = SerializableUtil.deSerialization(filednode);
				
				songsInfo = new SongsInfo(songId, songsname, path,uuid, deSerialization);
			}
			
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return songsInfo;
		}
	}
	/**
	 * 查找指定song名称的song
	 */
	public SongsInfo getSongInfo(String songname){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
		SQLiteDatabase db=null;
		Cursor cursor=null;
		SongsInfo songsInfo = null;
		String songsname,path,uuid,filednode;
		int muic_id;
		try{
		db =WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
		cursor = db.query(SONGS_TABLENAME, new String[] { SONGS_ID, SONGS_NAME,SONGS_PATH,SONGS_UUID,SONGS_FILENODE },
					SONGS_NAME + "=?", new String[] { songname }, null, null, null);
		// Each matching row replaces the previous result, so with duplicate names the last row the
		// query yields is returned; no match gives null.
		while(cursor.moveToNext()){
			muic_id=cursor.getInt(cursor.getColumnIndex(SONGS_ID));
			songsname=cursor.getString(cursor.getColumnIndex(SONGS_NAME));
			path=cursor.getString(cursor.getColumnIndex(SONGS_PATH));
			uuid=cursor.getString(cursor.getColumnIndex(SONGS_UUID));
			filednode=cursor.getString(cursor.getColumnIndex(SONGS_FILENODE));
			
			FileNode deSerialization = SerializableUtil.deSerialization(filednode);
			songsInfo = new SongsInfo(muic_id, songsname, path,uuid,deSerialization);
		}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			
			if(db!=null){
				db.close();
			}
		}
		
		return songsInfo;
		}
	}
	/**
	 * 查找SongsList表格中所有的song
	 */
	public List<SongsInfo> getAllSongsList(){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
		SQLiteDatabase db=null;
		Cursor cursor=null;
		List<SongsInfo> songsInfos = new ArrayList<SongsInfo>();
		SongsInfo songsinfo;
		String songname,path,uuid,filenode;
		int songid;
		try{
		db =WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
		// No selection and no ordering are given, so every row is read in whatever order SQLite
		// yields; an empty table gives an empty list, not null.
		cursor = db.query(SONGS_TABLENAME, new String[] { SONGS_ID, SONGS_NAME,SONGS_PATH,SONGS_UUID,SONGS_FILENODE },
					null, null, null, null, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				songid=cursor.getInt(cursor.getColumnIndex(SONGS_ID));
				songname=cursor.getString(cursor.getColumnIndex(SONGS_NAME));
				path=cursor.getString(cursor.getColumnIndex(SONGS_PATH));
				uuid=cursor.getString(cursor.getColumnIndex(SONGS_UUID));
				filenode=cursor.getString(cursor.getColumnIndex(SONGS_FILENODE));
				
				FileNode deSerialization = SerializableUtil.deSerialization(filenode);
				
				songsinfo = new SongsInfo(songid, songname, path,uuid, deSerialization);
				songsInfos.add(songsinfo);
				
				}
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			
			if(db!=null){
				db.close();
			}
		}	
		return songsInfos;
		}
	}
}
