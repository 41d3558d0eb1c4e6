/*
 * Keeps saved login accounts (user name, password, device serial number and a remember-password
 * flag) in a SQLite table reached through the application's shared storage helper. Lookups go
 * either by the serial/name pair or by the numeric user id. Every method locks on the helper
 * object, and reentrant monitors let nested calls inside this class go through. Saving checks the
 * serial/name pair, inserts or updates, and on success reads the row back to copy its userId into
 * the caller's object.
 */
package com.valsadex.logicrelated.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 数据库用户信息操作类
 */
public class UserInfoDataOpt
{
	/**数据库表名——登录用户信息表**/
	public static final String USERINFO_TABLENAME = "userinfo";
	
	/**Field——用户记录ID**/
	public static final String USERINFO_ID = "userId";
	/**Field——用户名**/
	public static final String USERINFO_NAME = "userName";
	/**Field——用户密码**/
	public static final String USERINFO_PWD = "userPWD";
	/**Field——用户设备SN号**/
	public static final String USERINFO_DEVSN = "userDevSN";
	/**Field——用户是否记住密码**/
	public static final String USERINFO_REMPWD = "userRemPWD";
	
	
	/**
	 * Works as insert-or-update keyed by device serial and user name. It returns false when the
	 * write fails, and in that case the object's userId is not touched.
	 */
	public boolean saveUserInfo(UserInfo userInfo)
	{
		LogWD.writeMsg(this, 32, "saveUserInfo()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			boolean isSuccess = false;
			
			// A failed existence query also returns false here, so this path then attempts an
			// insert.
			if(!isExistRecord(userInfo.getDeviceSn(), userInfo.getUserName()))
			{
				isSuccess =  insertUserInfoRecord(userInfo);
			}
			else
			{
				isSuccess = updateUserInfoRecord(userInfo);
			}
			
			if (isSuccess)
			{
				UserInfo userInfoTemp = acceptUserInfoFromDevIDAndUserName(userInfo.getDeviceSn(), userInfo.getUserName());
				if (userInfoTemp != null)
				{
					// Insert does not return the new id into the object, so it is taken from the
					// row that was read back.
					userInfo.setUserId(userInfoTemp.getUserId());
				}
			}
			LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
			return isSuccess;
		}
	}
	
	/**
	 * 判断用户信息数据是否存在
	 * @param var_dev_Sn
	 * @param var_user_name
	 * @return
	 */
	public boolean isExistRecord(String var_dev_Sn, String var_user_name) 
	{
		synchronized(WDApplication.getInstance().getUniversalStorageSQLite())
		{
			LogWD.writeMsg(this, 32, "isExistRecord() devID = " + var_dev_Sn + " userName = " + var_user_name);
			boolean isExistRecord = false;
			
			// Delegates to the pair lookup. Any stored row with this serial and name counts as
			// existing.
			UserInfo userInfoBean = acceptUserInfoFromDevIDAndUserName(var_dev_Sn, var_user_name);
			
			if(userInfoBean != null)
			{
				isExistRecord = true;
			}
			LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
			return isExistRecord;
		}
	}
	/**
	 * 接收用户信息，通过设备编号和用户名
	 * @param var_dev_Sn
	 * @param var_user_name
	 * @return
	 */
	public UserInfo acceptUserInfoFromDevIDAndUserName(String var_dev_Sn, String var_user_name)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			
			LogWD.writeMsg(this, 32, "acceptUserInfoFromDevIDAndUserName() devID = " + var_dev_Sn +", UserName = " + var_user_name);
			
			UserInfo userInfo = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				
				String sql = "userDevSN=? and userName=?";
				
				// Both values are bound as arguments, so names containing quotes need no escaping.
				cursor = db.query(USERINFO_TABLENAME, null, sql, new String[]{var_dev_Sn, var_user_name}, null, null, null);
				
				if (cursor == null)
				{
					db.close();
					return null;
				}
				
				// An empty cursor leaves the result null, and only the first matching row is used.
				cursor.moveToFirst();
				if (!cursor.isAfterLast())
				{
					userInfo = getUserInfoFromCursor(cursor);
				}
			}
			catch(Exception e)
			{
				LogWD.writeMsg(e);
			}
			finally
			{
				if(db != null)
				{
					db.close();
				}
				
				if (cursor != null) 
				{
					cursor.close();					
				}
			}
			
			
			return userInfo;
		}
	}
	
	/**
	 * 接收用户信息，通过用户编号
	 * @param var_user_id
	 * @return
	 */
	public UserInfo acceptUserInfoFromUserID(int var_user_id)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			LogWD.writeMsg(this, 32, "acceptUserInfoFromUserID() userID = " + var_user_id);
			
			UserInfo userInfo = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				
				String sql = "userId=?";
				
				// Appending an empty string turns the int into the text bind argument.
				cursor = db.query(USERINFO_TABLENAME, null, sql, new String[]{var_user_id+""}, null, null, null);
				
				if (cursor == null)
				{
					db.close();
					return null;
				}
				
				cursor.moveToFirst();
				if (!cursor.isAfterLast())
				{
					userInfo = getUserInfoFromCursor(cursor);
				}
			}
			catch(Exception e)
			{
				LogWD.writeMsg(e);
			}
			finally
			{
				if(db != null)
				{
					db.close();
				}
				
				if (cursor != null) 
				{
					cursor.close();					
				}
			}
			
			return userInfo;
		}
	}
	
	/**
	 * 从查询指针中获取用户信息
	 * @param cursor
	 * @return
	 */
	public UserInfo getUserInfoFromCursor(Cursor cursor)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			LogWD.writeMsg(this, 32, "getUserInfoFromCursor()");
			
			UserInfo userInfo;
			
			if (cursor == null)
			{
				userInfo = null;
			}
			else
			{
				userInfo = new UserInfo();
				
				userInfo.setUserId(cursor.getInt(cursor.getColumnIndex(USERINFO_ID)));
				userInfo.setUserName(cursor.getString(cursor.getColumnIndex(USERINFO_NAME)));
				userInfo.setUserPwd(cursor.getString(cursor.getColumnIndex(USERINFO_PWD)));
				userInfo.setDeviceSn(cursor.getString(cursor.getColumnIndex(USERINFO_DEVSN)));
				// The flag is read as an integer, and any non-zero value means true.
				userInfo.setRemberPwd(!(cursor.getInt(cursor.getColumnIndex(USERINFO_REMPWD)) == 0));
			}
			
			return userInfo;
		}
		
	}
	
	/**
	 * 插入用户信息数据
	 * @param userInfo
	 * @return
	 */
	public boolean insertUserInfoRecord(UserInfo userInfo)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			LogWD.writeMsg(this, 32, "insertUserInfoRecord()");
			boolean isSuccess = false;
			SQLiteDatabase db = null;
			ContentValues values;
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				
				values = new ContentValues();
				// userId is not put in the values, so saveUserInfo reads it back after the insert.
				values.put(USERINFO_NAME, userInfo.getUserName());
				values.put(USERINFO_PWD, userInfo.getUserPwd());
				values.put(USERINFO_DEVSN, userInfo.getDeviceSn());
				// SQLiteDatabase stores a Boolean ContentValues entry as 1 or 0, which matches the
				// integer read in getUserInfoFromCursor.
				values.put(USERINFO_REMPWD, userInfo.isRemberPwd());
				
				if(db.insert(USERINFO_TABLENAME, null, values) != -1)
				{
					isSuccess = true;
				}
				else
				{
					isSuccess = false;
				}
			}
			catch(Exception e)
			{
				LogWD.writeMsg(e);
			}
			finally
			{
				if(db != null)
				{
					db.close();
				}
			}
			
			LogWD.writeMsg(this, 32, "insertUserInfoRecord() isSuccess = " + isSuccess);
			return isSuccess;
		}
		
	}
	
	/**
	 * 更新用户数据
	 * @param userInfo
	 * @return
	 */
	public boolean updateUserInfoRecord(UserInfo userInfo)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			LogWD.writeMsg(this, 32, "updateUserInfoRecord()");
			SQLiteDatabase db = null;
			ContentValues values;
			boolean isUpdataSuccess = false;
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				
				values = new ContentValues();
				// The name is set to the same value as the where clause and the serial is not
				// written, so the key pair stays the same. Only the password and the flag change.
				values.put(USERINFO_NAME, userInfo.getUserName());
				values.put(USERINFO_PWD, userInfo.getUserPwd());
				values.put(USERINFO_REMPWD, userInfo.isRemberPwd());
				
				String where = "userDevSN=? and userName=?";
				
				// update returns the number of rows changed, so a missing serial/name row gives
				// false.
				if(db.update(USERINFO_TABLENAME, values, where, new String[]{ userInfo.getDeviceSn(), userInfo.getUserName()}) > 0)
				{
					isUpdataSuccess = true;
				}
				else
				{
					isUpdataSuccess = false;
				}
			}
			catch(Exception e)
			{
				LogWD.writeMsg(e);
			}
			finally
			{
				if (db != null)
				{
					db.close();
				}
			}
			
			LogWD.writeMsg(this, 32, "updateUserInfoRecord() isUpdataSuccess = " + isUpdataSuccess);
			return isUpdataSuccess;
		}
	}

	/**
	 * 删除用户信息数据根据用户编号
	 * @param var_user_id
	 * @return
	 */
	public boolean deleteUserInfoRecordFromUserId(int var_user_id)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			LogWD.writeMsg(this, 32, "deleteUserInfoRecordFromUserId() userId = " + var_user_id);
			SQLiteDatabase db = null;
			boolean isSuccess = false;
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				
				// The id is written into the where text as a quoted literal, so no bind arguments
				// are passed.
				String where = "userId='" + var_user_id + "'";
				
				// Deleting zero rows gives false, the same as an error that was caught and logged.
				if(db.delete(USERINFO_TABLENAME, where, null) != 0)
				{
					isSuccess = true;
				}
				else
				{
					isSuccess = false;
				}
			
			}
			catch(Exception e)
			{
				LogWD.writeMsg(e);
			}
			finally
			{
				if(db != null)
				{
					db.close();
				}
			}
			
			LogWD.writeMsg(this, 32, "deleteUserInfoRecordFromUserId() isSuccess = " + isSuccess);
			return isSuccess;
		}
	}
}
