/*
 * Keeps quick links as rows keyed by a device serial and a file path, each row also holding the
 * whole FileNode serialized to a string by SerializableUtil. Every public method locks the shared
 * storage helper from WDApplication, opens a database from it for that one call and closes it
 * before returning, so calls from different threads run one at a time. Saving first checks for a
 * row with the same pair, removes it if found, then inserts a new one. Lookups and the list query
 * rebuild nodes through getQuickLinkInfoBeanFromCursor. Java monitors are reentrant, so the nested
 * calls made while the lock is held do not block.
 */
package com.valsadex.logicrelated.database.quicklink;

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
 * 快捷链接数据库操作
 */
public class QuickLinkDataOpt {
	public static final String QUICK_LINK_TABLENAME = "quickLinkInfo";  //表名
	public static final String QUICK_LINK_ID = "quickLinkId";
	public static final String QUICK_LINK_DEVSN = "quickLinkDevSN";     //设备序列号
	public static final String QUICK_LINK_PATH = "quickLinkFilePath";   //路径
	/**
	 * Only this column holds the node; queries and deletes match on the serial and path columns
	 * and never read it to find a row.
	 */
	public static final String QUICK_LINK_FILENODE = "filenode";        //文件节点

	/**
	 * 保存快捷链接信息
	 * @param devSn
	 * @param bean
	 * @return
	 */
	public boolean saveQuickLinkInfoBean(String devSn, FileNode bean){
		LogWD.writeMsg(this, 32, "saveQuickLinkInfoBean()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;
			// Existence is judged by devSn plus the node's device path, the same pair the delete
			// below matches, so after a successful save exactly one row holds that pair.
			if(!isExistRecord(devSn, bean.getmFileDevPath())){
				isSuccess = insertQuickLinkInfoBeanRecord(devSn, bean);
			}else{
				// An existing row is deleted and a new one inserted instead of updated in place,
				// so the link is stored as a fresh row; the delete result is ignored and only the
				// insert decides the return value.
				deleteQuickLinkFromDevsnAndPath(devSn, bean.getmFileDevPath());
				isSuccess = insertQuickLinkInfoBeanRecord(devSn, bean);
			}
			LogWD.writeMsg(this, 32, "QuickLinkInfoBean() isSuccess = "+isSuccess);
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
			// A record counts as existing only when a matching row is found and its stored string
			// yields a non-null node; if deserialization gives null, the pair is reported as
			// absent.
			FileNode bean = acceptQuickLinkPathInfo(devID, path);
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
	public FileNode acceptQuickLinkPathInfo(String devID, String path){
		LogWD.writeMsg(this, 32, "acceptQuickLinkPathInfo() devID = "+devID + " path = "+path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			FileNode bean = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				String selection = "quickLinkDevSN=? and quickLinkFilePath=?";
				cursor = db.query(QUICK_LINK_TABLENAME, null, selection, new String[]{devID, path}, null, null, null);
				if (cursor == null) {
					db.close();
					return null;
				}
				// On an empty result moveToFirst leaves the cursor past the end, so bean stays
				// null; when several rows match, only the first is read.
				cursor.moveToFirst();
				if(!cursor.isAfterLast()){
					bean = getQuickLinkInfoBeanFromCursor(cursor);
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
	public FileNode getQuickLinkInfoBeanFromCursor(Cursor cursor){
		LogWD.writeMsg(this, 32, "getSearchKeyInfoBeanFromCursor()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			if (cursor == null)
				return null;
			// The node is rebuilt only from the serialized column; the serial and path columns are
			// not read back, so the node carries whatever path was serialized with it.
			String fileStrBean = cursor.getString(cursor
						.getColumnIndex(QUICK_LINK_FILENODE));
			
			FileNode fileNode = SerializableUtil.deSerialization(fileStrBean);
			return fileNode;
		}
	}
	
	/**
	 * 
	 *@Description: 插入快捷链接记录信息
	 */
	public boolean insertQuickLinkInfoBeanRecord(String userId, FileNode bean)
	{
		LogWD.writeMsg(this, 32, "insertQuickLinkInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase db = null;
			long rowId;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues values = new ContentValues();
				// userId goes into the serial column, so lookups find this row only when they pass
				// the same value as devID.
				values.put(QUICK_LINK_DEVSN, userId);
				values.put(QUICK_LINK_PATH, bean.getmFileDevPath());
				String fileStrBean = SerializableUtil.serialize(bean); //将文件对象转成字符串
				values.put(QUICK_LINK_FILENODE, fileStrBean);
				// insert signals failure by returning -1 instead of throwing, which maps to false
				// below; an exception from serialization or the database still propagates once the
				// finally has closed the database.
				rowId = db.insert(QUICK_LINK_TABLENAME, null, values);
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
			LogWD.writeMsg(this, 32, "insertQuickLinkInfoBeanRecord() isSuccess = "+isSuccess);
			return isSuccess;
		}
	}
	
	
	/**
	 * 
	 *@Description: 更新记录
	 */
	public boolean updateQuickLinkInfoBeanRecord(String userId, FileNode bean)
	{
		LogWD.writeMsg(this, 32, "updateQuickLinkInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase db = null;
			int num;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(QUICK_LINK_DEVSN, userId);
				values.put(QUICK_LINK_PATH, bean.getmFileDevPath());
				String fileStrBean = SerializableUtil.serialize(bean); //将文件对象转成字符串
				values.put(QUICK_LINK_FILENODE, fileStrBean);
				// Rows are matched on the same pair being written, so a row never moves to another
				// serial or path; when nothing matches, the method returns false and does not
				// insert.
				String whereClause = "quickLinkDevSN=? and quickLinkFilePath=?";
				String whereArgs[] = { userId, bean.getmFileDevPath() };
				num = db.update(QUICK_LINK_TABLENAME, values, whereClause, whereArgs); // String whereClause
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
			LogWD.writeMsg(this, 32, "updateQuickLinkInfoBeanRecord() isUpdataSuccess = "+isUpdataSuccess);
			return isUpdataSuccess;
		}
	}

	/**
	 * 从设备ID中获取快捷链接列表
	 * @param devID
	 * @return
	 */
	public List<FileNode> acceptQuickLinkBeanFromSn(String devID){
		LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = "+devID);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			List<FileNode> listFileNodeBean = new ArrayList<FileNode>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			FileNode fileNode = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				String selection = "quickLinkDevSN=?";
				cursor = db.query(QUICK_LINK_TABLENAME, null, selection, new String[]{devID}, null, null, null);
				// A null cursor makes the method return null, while a query with no rows yields an
				// empty list, so callers see two different empty results.
				if (cursor == null) {
					db.close();
					return null;
				}
				// No ORDER BY is given; starting at the last row and stepping back to the first,
				// the list holds rows in the reverse of the order the cursor returns them.
				if (cursor.moveToLast()) {
					fileNode = getQuickLinkInfoBeanFromCursor(cursor);
					// Each node handed out is marked unselected, so a selection flag stored in the
					// serialized node does not reach the list.
					fileNode.setmFileIsSelected(false);
					if (listFileNodeBean != null)
						listFileNodeBean.add(fileNode);
					
				}
				
				while (cursor.moveToPrevious()) {
					fileNode = getQuickLinkInfoBeanFromCursor(cursor);
					fileNode.setmFileIsSelected(false);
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
	public boolean deleteQuickLinkFromDevsnAndPath(String userId, String path) {
		LogWD.writeMsg(this, 32, "deleteQuickLinkFromDevsnAndPath() userId = "+userId+"  path: " + path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase db = null;
			int rows;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				String whereClause = "quickLinkDevSN = ? and quickLinkFilePath=?";
				String whereArgs[] = { userId, path};
				// Every row matching the pair is removed; the result is true when at least one row
				// went, so deleting a link that is not stored returns false.
				rows = db.delete(QUICK_LINK_TABLENAME, whereClause, whereArgs);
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
			LogWD.writeMsg(this, 32, "deleteQuickLinkFromDevsnAndPath() isSuccess = "+isSuccess);
			return isSuccess;
		}
	}

}
