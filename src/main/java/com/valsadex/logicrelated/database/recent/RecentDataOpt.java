/*
 * Keeps the recent-file list as rows keyed by a device serial and a file path, each row also
 * holding the FileNode serialized to a string by SerializableUtil. Each public method locks the
 * shared storage helper from WDApplication, opens a database for that single call and closes it
 * before returning, so access from several threads is serialized. Saving looks up the pair, drops
 * a matching row and inserts a new one. Reads go through getRecentInfoBeanFromCursor to turn the
 * stored string back into a node. Nested calls made under the lock do not block, because Java
 * monitors are reentrant.
 */
package com.valsadex.logicrelated.database.recent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.SerializableUtil;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近文件列表数据库操作
 */
public class RecentDataOpt {

	public static final String RECENT_TABLENAME = "recentInfo";  //表名
	public static final String RECENT_ID = "recentId";
	public static final String RECENT_DEVSN = "recentDevSN";     //设备序列号
	public static final String RECENT_PATH = "recentFilePath";   //路径
	/**
	 * The serialized node lives only in this column; rows are found by the serial and path
	 * columns.
	 */
	public static final String RECENT_FILENODE = "filenode";        //文件节点

	/**
	 * 保存最近文件信息
	 * @param devSn
	 * @param bean
	 * @return
	 */
	public boolean saveRecentInfoBean(String devSn, FileNode bean){
		LogWD.writeMsg(this, 32, "saveRecentInfoBean()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;
			// The check and the delete below both use devSn and the node's device path, so a
			// successful save leaves exactly one row for that pair.
			if(!isExistRecord(devSn, bean.getmFileDevPath())){
				isSuccess = insertRecentInfoBeanRecord(devSn, bean);
			}else{
				// Re-saving a file deletes its old row and inserts a new one instead of updating
				// it; the delete result is discarded and the insert alone sets the return value.
				deleteRecentFromDevsnAndPath(devSn, bean.getmFileDevPath());
				isSuccess = insertRecentInfoBeanRecord(devSn, bean);
			}
			LogWD.writeMsg(this, 32, "RecentInfoBean() isSuccess = "+isSuccess);
			return isSuccess;
		}
	}
	
	/**
	 * 根据设备序列号和路径判断记录是否已经存在
	 * @param devID
	 * @param path
	 * @return
	 */
	public boolean isExistRecord(String devID, String path){
		LogWD.writeMsg(this, 32, "isExistRecord() devID = "+devID + " path = "+path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isExistRecord = false;
			// A pair counts as present only if a matching row is found and its stored string
			// deserializes to a non-null node.
			FileNode bean = acceptRecentPathInfo(devID, path);
			if(bean!=null){
				isExistRecord = true;
			}
			LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = "+isExistRecord);
			return isExistRecord;
		}
	}
	
	/**
	 * 根据设备序列号和路径获取记录
	 * @param devID
	 * @param path
	 * @return
	 */
	public FileNode acceptRecentPathInfo(String devID, String path){
		LogWD.writeMsg(this, 32, "acceptRecentPathInfo() devID = "+devID + " path = "+path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			FileNode bean = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				String selection = "recentDevSN=? and recentFilePath=?";
				cursor = db.query(RECENT_TABLENAME, null, selection, new String[]{devID, path}, null, null, null);
				if (cursor == null) {
					db.close();
					return null;
				}
				// With no matching rows moveToFirst puts the cursor past the end and bean stays
				// null; with duplicates only the first row is used.
				cursor.moveToFirst();
				if(!cursor.isAfterLast()){
					bean = getRecentInfoBeanFromCursor(cursor);
				}
			} finally {
				if (db != null)
					db.close();
				
				if(cursor != null){
					cursor.close();
				}
			}
			return bean;
		}
	}
	
	
	/**
	 * 从游标中获取文件节点
	 * @param cursor
	 * @return
	 */
	public FileNode getRecentInfoBeanFromCursor(Cursor cursor){
		LogWD.writeMsg(this, 32, "getSearchKeyInfoBeanFromCursor()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			if (cursor == null)
				return null;
			// Only the serialized column is read, so the returned node's path is the one
			// serialized with it, not the path column.
			String fileStrBean = cursor.getString(cursor
						.getColumnIndex(RECENT_FILENODE));
			
			FileNode fileNode = SerializableUtil.deSerialization(fileStrBean);
			return fileNode;
		}
	}
	
	/**
	 * 
	 *@Description: 插入最近记录信息
	 */
	public boolean insertRecentInfoBeanRecord(String userId, FileNode bean)
	{
		LogWD.writeMsg(this, 32, "insertRecentInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase db = null;
			long rowId;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues values = new ContentValues();
				// userId is stored as the serial, so later lookups must pass the same value as
				// devID to find this row.
				values.put(RECENT_DEVSN, userId);
				values.put(RECENT_PATH, bean.getmFileDevPath());
				String fileStrBean = SerializableUtil.serialize(bean); //将文件对象转成字符串
				values.put(RECENT_FILENODE, fileStrBean);
				// A failed insert returns -1 rather than throwing and becomes false below;
				// exceptions from serialization or the database still escape after the finally
				// closes the database.
				rowId = db.insert(RECENT_TABLENAME, null, values);
			} finally {
				if (db != null)
					db.close();
			}
			boolean isSuccess;
			if (rowId != -1)
				isSuccess = true;
			else{
				isSuccess = false;
			}
			LogWD.writeMsg(this, 32, "insertRecentInfoBeanRecord() isSuccess = "+isSuccess);
			return isSuccess;
		}
	}
	
	
	/**
	 * 
	 *@Description: 更新记录
	 */
	public boolean updateRecentInfoBeanRecord(String userId, FileNode bean)
	{
		LogWD.writeMsg(this, 32, "updateRecentInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase db = null;
			int num;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(RECENT_DEVSN, userId);
				values.put(RECENT_PATH, bean.getmFileDevPath());
				String fileStrBean = SerializableUtil.serialize(bean); //将文件对象转成字符串
				values.put(RECENT_FILENODE, fileStrBean);
				// The match uses the pair being written, so an update cannot change a row's serial
				// or path; with no match it returns false and nothing is inserted.
				String whereClause = "recentDevSN=? and recentFilePath=?";
				String whereArgs[] = { userId, bean.getmFileDevPath() };
				num = db.update(RECENT_TABLENAME, values, whereClause, whereArgs); // String whereClause
																				// 是更新条件
			} finally {
				if (db != null)
					db.close();
			}
			
			boolean isUpdataSuccess;
			if (num > 0)
				isUpdataSuccess = true;
			else{
				isUpdataSuccess = false;
			}
			LogWD.writeMsg(this, 32, "updateRecentInfoBeanRecord() isUpdataSuccess = "+isUpdataSuccess);
			return isUpdataSuccess;
		}
	}

	/**
	 * 从设备ID中获取最近文件列表
	 * @param devID
	 * @return
	 */
	public List<FileNode> acceptRecentBeanFromSn(String devID){
		LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = "+devID);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			List<FileNode> listFileNodeBean = new ArrayList<FileNode>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			FileNode fileNode = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				String selection = "recentDevSN=?";
				cursor = db.query(RECENT_TABLENAME, null, selection, new String[]{devID}, null, null, null);
				// A null cursor returns null, while an empty query returns an empty list.
				if (cursor == null) {
					db.close();
					return null;
				}
				// Without an ORDER BY, reading from the last row back to the first gives the list
				// in the reverse of the cursor's order.
				if (cursor.moveToLast()) {
					// Unlike the quick-link list, nodes are returned with the selection flag they
					// were serialized with.
					fileNode = getRecentInfoBeanFromCursor(cursor);
					if (listFileNodeBean != null)
						listFileNodeBean.add(fileNode);
					
				}
				
				while (cursor.moveToPrevious()) {
					fileNode = getRecentInfoBeanFromCursor(cursor);
					if (listFileNodeBean != null)
						listFileNodeBean.add(fileNode);
				}
			} finally {
				if (db != null)
					db.close();
				
				if(cursor != null){
					cursor.close();
				}
			}
			
			return listFileNodeBean;
		}
	}
	
	/**
	 * 根据设备序列号和路径删除记录
	 * @param userId
	 * @param path  
	 */
	public boolean deleteRecentFromDevsnAndPath(String userId, String path) {
		LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() userId = "+userId+"  path: " + path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase db = null;
			int rows;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				String whereClause = "recentDevSN = ? and recentFilePath=?";
				String whereArgs[] = { userId, path};
				// All rows matching the pair are deleted; the method returns true when at least
				// one row was removed and false when none matched.
				rows = db.delete(RECENT_TABLENAME, whereClause, whereArgs);
			} finally {
				if (db != null)
					db.close();
			}
			
			boolean isSuccess;
			if (rows != 0)
				isSuccess = true;
			else{
				isSuccess = false;
			}
			LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() isSuccess = "+isSuccess);
			return isSuccess;
		}
	}

}
