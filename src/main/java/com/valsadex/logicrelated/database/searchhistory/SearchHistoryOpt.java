/*
 * Keeps search history rows in the searchHistoryInfo SQLite table, keyed by device SN and keyword,
 * through the shared helper from WDApplication.getInstance().getUniversalStorageSQLite(). Each
 * method locks on that same helper object, opens a database, runs one query or write, and closes
 * the database in a finally block, so calls from different threads run one at a time. Nested calls
 * such as save, then exists, then lookup re-enter the same lock, which Java allows.
 * saveSearchKeyInfoBean acts as an upsert: it checks for the pair, inserts or updates, then reads
 * the row back to copy its id into the caller's bean. Every read turns rows into beans through
 * getSearchKeyInfoBeanFromCursor.
 */
package com.valsadex.logicrelated.database.searchhistory;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理搜索历史数据库操作
 */
public class SearchHistoryOpt {
	//搜索历史表名
	public final static String SEARCH_HISTORY_TABLENAME    = "searchHistoryInfo";
	//搜索模块
	public final static String SEARCH_HISTORY_ID    	   = "searchHistoryId";//id
	/**
	 * Device SN and keyword together pick out one record: the lookup, the update and the single
	 * delete match on both columns, while the list read and the clear match on SN alone.
	 */
	public final static String SEARCH_HISTORY_DEVSN        = "searchHistoryDevSN";//设备SN号
	public final static String SEARCH_HISTORY_KET          = "searchHistoryKEY";//关键字
	public final static String SEARCH_HISTORY_PATH         = "searchHistoryPATH";//路径
	public final static String SEARCH_HISTORY_TIME         = "searchHistoryTIME";//时间
	
	/**
	 * Inserts the bean when no row has its SN and keyword, otherwise overwrites that row. The
	 * existence check and the write sit under one lock, so another thread using the same helper
	 * cannot add the same pair in between. The result is false when the insert returns -1 or the
	 * update touches no row.
	 */
	public boolean saveSearchKeyInfoBean(SearchKeyInfoBean searchKeyInfoBean){
		LogWD.writeMsg(this, 32,"saveTransferHistoryInfoBean()");	
		boolean isSuccess = false;
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
			if(isExistRecord(searchKeyInfoBean.getmSearchHistoryDevSN(), searchKeyInfoBean.getmSearchHistoryKey()) == false){
				isSuccess = insertSearchKeyInfoBeanRecord(searchKeyInfoBean);
			}else{
				isSuccess = updateSearchKeyInfoBeanRecord(searchKeyInfoBean);
			}
			//如果插入或者修改操作成功的话，重新置其已经赋值的id
			if(isSuccess){ 
				// Insert and update do not set the bean's id here, so after a successful write the
				// row is read back and its stored id is copied onto the caller's bean. Callers can
				// rely on the id only after a true result.
				SearchKeyInfoBean theSearchKeyInfoBean = acceptTransferHistoryPathInfo(searchKeyInfoBean.getmSearchHistoryDevSN(),searchKeyInfoBean.getmSearchHistoryKey());
				if(searchKeyInfoBean != null){
					searchKeyInfoBean.setmSearchHistoryId(theSearchKeyInfoBean.getmSearchHistoryId());
				}
					
			}
			LogWD.writeMsg(this,32,"SearchKeyInfoBean() isSuccess = " + isSuccess);
			return isSuccess;
		}
	}
	/**
	 * 判断数据库中是否存在该条记录
	 * @param devSn  设备SN号
	 * @param path  搜索关键字
	 * @return true 已经存在 false 尚未存在
	 */
	public boolean isExistRecord(String devSn,String path){
		LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devSn + " path = " + path);
		boolean isExistRecord = false;
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
			// Existence is decided by fetching the first matching row. A null result, whether from
			// no match or from a null cursor, means the record is absent.
			SearchKeyInfoBean tempSearchKeyInfoBean = acceptTransferHistoryPathInfo(devSn,path);
			if(tempSearchKeyInfoBean != null){
				isExistRecord = true;
			}
			LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
			return isExistRecord;
		}
	}
	/**
	 * 获取对应设备和关键字的搜索记录
	 * @param devSn   设备SN号
	 * @param key  搜索关键字
	 * @return    搜索记录，不存在时为null
	 */
	public SearchKeyInfoBean acceptTransferHistoryPathInfo(String devSn,String key){
		LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = " + devSn + " path = " + key);
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
			SearchKeyInfoBean tempSearchKeyInfoBean = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				// Both values are bound as arguments rather than joined into the SQL text. With no
				// ordering given, if several rows match, whichever row the cursor yields first is
				// the one returned.
				String whereClause = SearchHistoryOpt.SEARCH_HISTORY_DEVSN + "=? and " + SearchHistoryOpt.SEARCH_HISTORY_KET + "=?";
				cursor = db.query(SearchHistoryOpt.SEARCH_HISTORY_TABLENAME,
						null,
						whereClause, 
						new String[]{devSn,key}, 
						null, 
						null, 
						null);
				if(cursor == null){
					return null;
				}
				// On an empty cursor moveToFirst leaves it after the last row, so the loop body
				// never runs and null is returned. Otherwise the break means only the first row is
				// read.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {	
					tempSearchKeyInfoBean = getSearchKeyInfoBeanFromCursor(cursor);
					break;
				}
				return tempSearchKeyInfoBean;
			} finally {
				// The finally block runs on every exit, including the early null return.
				if(db != null)
					db.close();
				if(cursor != null)
					cursor.close();
			}	
		}
	}
	/**
	 * 从Cursor中获取搜索历史对象
	 * @param cursor   对应的数据库指针
	 * @return  搜索历史对象
	 */
	public SearchKeyInfoBean getSearchKeyInfoBeanFromCursor(Cursor cursor){
		LogWD.writeMsg(this, 32, "getSearchKeyInfoBeanFromCursor()");
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
			// Reads only the row the cursor currently points at, so the caller must position the
			// cursor first. getColumnIndex gives -1 for a column that was not selected, so the
			// query must return all five columns, as the null projection in the callers does.
			if(cursor == null)
				return null;
			SearchKeyInfoBean tempSearchKeyInfoBean = new SearchKeyInfoBean();
				tempSearchKeyInfoBean.setmSearchHistoryId(cursor.getInt(cursor.getColumnIndex(SearchHistoryOpt.SEARCH_HISTORY_ID)));
				tempSearchKeyInfoBean.setmSearchHistoryDevSN(cursor.getString(cursor.getColumnIndex(SearchHistoryOpt.SEARCH_HISTORY_DEVSN)));
				tempSearchKeyInfoBean.setmSearchHistoryKey(cursor.getString(cursor.getColumnIndex(SearchHistoryOpt.SEARCH_HISTORY_KET)));
				tempSearchKeyInfoBean.setmSearchPath(cursor.getString(cursor.getColumnIndex(SearchHistoryOpt.SEARCH_HISTORY_PATH)));
				tempSearchKeyInfoBean.setmSearchTime(cursor.getString(cursor.getColumnIndex(SearchHistoryOpt.SEARCH_HISTORY_TIME)));
				return tempSearchKeyInfoBean;
		}
	}
    
	/**
	 * 向数据库中插入一条记录
	 * @param theSearchKeyInfoBean 对应的搜索记录对象
	 * @return true 插入成功 false 插入失败
	 */
	public boolean insertSearchKeyInfoBeanRecord(SearchKeyInfoBean theSearchKeyInfoBean){
		LogWD.writeMsg(this, 32, "insertSearchKeyInfoBeanRecord()");
		boolean isSuccess = false;
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
			SQLiteDatabase db = null;
			try{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				// The id column is never put, so inserts and updates leave it alone.
				// saveSearchKeyInfoBean picks up the stored id afterwards.
				ContentValues cv = new ContentValues();
				cv.put(SearchHistoryOpt.SEARCH_HISTORY_DEVSN, theSearchKeyInfoBean.getmSearchHistoryDevSN());
				cv.put(SearchHistoryOpt.SEARCH_HISTORY_KET,   theSearchKeyInfoBean.getmSearchHistoryKey());
				cv.put(SearchHistoryOpt.SEARCH_HISTORY_PATH,  theSearchKeyInfoBean.getmSearchPath());
				cv.put(SearchHistoryOpt.SEARCH_HISTORY_TIME,  theSearchKeyInfoBean.getmSearchTime());
				long row = db.insert(SearchHistoryOpt.SEARCH_HISTORY_TABLENAME, null, cv);
				// SQLiteDatabase.insert reports failure by returning -1 rather than by throwing,
				// and that value is mapped to false here.
				isSuccess = (row != -1 ? true : false);
			}finally{
				if(db != null)
					db.close();
			}
			LogWD.writeMsg(this, 32, "insertSearchKeyInfoBeanRecord() isSuccess = " + isSuccess);
			return isSuccess;
		}
	}
	/**
	 * 更新数据库中已有的记录
	 * @param theSearchKeyInfoBean  对应的搜索记录对象
	 * @return  true 修改成功 false 修改失败
	 */
	public boolean updateSearchKeyInfoBeanRecord(SearchKeyInfoBean theSearchKeyInfoBean){
		LogWD.writeMsg(this, 32, "updateSearchKeyInfoBeanRecord()");
		boolean isUpdataSuccess = false;
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
			SQLiteDatabase db = null;
			try{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put(SearchHistoryOpt.SEARCH_HISTORY_DEVSN, theSearchKeyInfoBean.getmSearchHistoryDevSN());
				cv.put(SearchHistoryOpt.SEARCH_HISTORY_KET,   theSearchKeyInfoBean.getmSearchHistoryKey());
				cv.put(SearchHistoryOpt.SEARCH_HISTORY_PATH,  theSearchKeyInfoBean.getmSearchPath());
				cv.put(SearchHistoryOpt.SEARCH_HISTORY_TIME,  theSearchKeyInfoBean.getmSearchTime());
				//修改条件
				String whereClause = SearchHistoryOpt.SEARCH_HISTORY_DEVSN + "=? and " + SearchHistoryOpt.SEARCH_HISTORY_KET + "=?";
				// The update matches on the bean's own SN and keyword, so those two columns are
				// rewritten with the same values and only path and time change. count is the
				// number of rows matched, and 0 gives false.
				int count = db.update(SearchHistoryOpt.SEARCH_HISTORY_TABLENAME, cv, whereClause, new String[]{theSearchKeyInfoBean.getmSearchHistoryDevSN(),theSearchKeyInfoBean.getmSearchHistoryKey()});
				isUpdataSuccess = (count > 0 ? true : false);
			}finally{
				if(db != null)
					db.close();
			}
			LogWD.writeMsg(this, 32, "updateSearchKeyInfoBeanRecord() isUpdataSuccess = " + isUpdataSuccess);
			return isUpdataSuccess;
		}
	}
	/**
	 * 获取对应设备的搜索历史记录
	 * @param devSn  设备SN号
	 * @return  对应的历史对象列表
	 */
	public List<SearchKeyInfoBean> acceptSearchKeyInfoBeanFromTaskType(String devSn){
		LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = " + devSn);	
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
			List<SearchKeyInfoBean> listSearchKeyInfoBean = new ArrayList<SearchKeyInfoBean>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				// Filters on SN alone, so this returns every keyword saved for the device.
				String whereClause = SearchHistoryOpt.SEARCH_HISTORY_DEVSN + "=?";
				cursor = db.query(SearchHistoryOpt.SEARCH_HISTORY_TABLENAME,
						          null, 
						          whereClause, 
						          new String[]{devSn}, 
						          null, 
						          null, 
						          null);
				if(cursor == null){
					return null;
				}
				SearchKeyInfoBean tempSearchKeyInfoBean = null;
				//最新的在前面
				if(cursor.moveToLast()){
					tempSearchKeyInfoBean = getSearchKeyInfoBeanFromCursor(cursor);
					if(listSearchKeyInfoBean != null)
						listSearchKeyInfoBean.add(tempSearchKeyInfoBean);
				}
				while (cursor.moveToPrevious()) {
					tempSearchKeyInfoBean = getSearchKeyInfoBeanFromCursor(cursor);
					if(listSearchKeyInfoBean != null)
						listSearchKeyInfoBean.add(tempSearchKeyInfoBean);
				}
				return listSearchKeyInfoBean;
			} finally {
				if(db != null)
					db.close();
				if(cursor != null)
					cursor.close();
			}	
		}
	}		
	/**
	 * 清空对应设备的历史记录
	 * @param sn 设备SN号
	 * @return  true 删除成功 false 删除失败
	 */
	public boolean clearTableDataForDevSn(String sn){
		LogWD.writeMsg(this, 32, "clearTableDataForDevSn() sn = " + sn);
		// Starts true and turns false only when no row was deleted, so clearing a device that has
		// no history reports false.
		boolean isSuccess = true;
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
			SQLiteDatabase myLocalDB = null;
			try{
				myLocalDB = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				String table = SearchHistoryOpt.SEARCH_HISTORY_TABLENAME;
				String whereClause = SearchHistoryOpt.SEARCH_HISTORY_DEVSN + " = ?";
				String[] whereArgs = new String[] { sn };
				int count = myLocalDB.delete(table, whereClause, whereArgs);
				if(count == 0){
					isSuccess = false;
				}
						
				return isSuccess;
			}finally{
				if(myLocalDB != null)
					myLocalDB.close();
			}
		}
	}
	/**
	 * 删除一条搜索记录
	 * @param userId 设备SN号
	 * @param key 搜索关键字
	 * @return true 删除成功 false 删除失败
	 */
	public boolean deleteSearchRecordFromDevsnAndKey(String userId,String key){
		LogWD.writeMsg(this, 32, "deleteSearchRecordFromDevsnAndKey() userId = " + userId+"  key: "+key);
		// As with the clear above, a pair that matches nothing reports false even though nothing
		// went wrong.
		boolean isSuccess = true ;
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
			SQLiteDatabase myLocalDB = null;
			try{
				myLocalDB = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				String table = SearchHistoryOpt.SEARCH_HISTORY_TABLENAME;
				String whereClause = SearchHistoryOpt.SEARCH_HISTORY_DEVSN + " = ? and "+ SearchHistoryOpt.SEARCH_HISTORY_KET + "=?";
				String[] whereArgs = new String[] { userId,key };
				int count = myLocalDB.delete(table, whereClause, whereArgs);
				if(count == 0){
					isSuccess = false;
				}		
				LogWD.writeMsg(this, 32, "deleteSearchRecordFromDevsnAndKey() isSuccess = " + isSuccess);
				return isSuccess;
			}finally{
				if(myLocalDB != null)
					myLocalDB.close();
			}
		}
	}
}
