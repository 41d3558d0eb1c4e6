/*
 * Keeps the rows that link a device id to a user id, with the time of the last login, in a SQLite
 * table reached through the application's shared storage helper. Every method locks on that helper
 * object. Java monitors are reentrant, so the nested calls here (save calls the existence check,
 * which calls the pair lookup) take the same lock again without blocking, while other threads wait
 * their turn. Saving looks for a row with the same device/user pair, inserts or updates it with
 * the current time, then reads the row back to copy its record id into the caller's bean. The
 * "last login" queries sort by the time column in ascending order and read only the final row.
 */
package com.valsadex.logicrelated.database.user;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 数据库登录用户设备信息操作类
 */
public class RegistUserDeviceInfoDataOpt
{
	/**数据库表名——登录用户设备信息表**/
	public static final String REGISTINFO_TABLENAME = "registinfo";
	
	/**Field——登录用户设备信息记录ID**/
	public static final String REGISTINFO_ID = "registId";
	/**Field——设备信息ID**/
	public static final String REGISTINFO_DEVID = "registDeviceId";
	/**Field——设备用户信息ID**/
	public static final String REGISTINFO_USERID = "registUserId";
	/**Field——注册上次登录时间**/
	public static final String REGISTINFO_LOGINTIME = "registTime";
	/**Field——注册上次登录方式**/
	/**暂时没用**/
	public static final String REGISTINFO_REGWAY = "registRegway";

	/**
	 * 获取最后一次登录设备对应的用户信息
	 * @return
	 */
	public RegistUserDeviceInfo acceptRegisterUserInfoForLastRegisterWithDevID(int devID)
	{
		// Stays null unless the loop below finds an entry whose device id equals devID.
		RegistUserDeviceInfo registUserDeviceInfoBean = null;
		LogWD.writeMsg(this, 32, "acceptRegisterUserInfoForLastRegisterWithDevID() devID = " + devID);
		
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			// The list holds at most the most recent login of devID. When devID has no record
			// the result is null.
			ArrayList<RegistUserDeviceInfo> registUserDeviceInfoList = getDeviceUserInfoListForOrder(
					REGISTINFO_DEVID + " = ?", new String[]{String.valueOf(devID)});
			
			// The list was already filtered on devID, so this check passes for its single entry
			// when there is one.
			for (int i = 0; i < registUserDeviceInfoList.size(); i++) 
			{
				if (registUserDeviceInfoList.get(i).getDeviceInfoId() == devID) 
				{
					registUserDeviceInfoBean = registUserDeviceInfoList.get(i);
					break;
				}
			}
			
			return registUserDeviceInfoBean;
		}
	}
	
	/**
	 * 接收最后一次登录的注册设备用户信息
	 * @return
	 */
	public RegistUserDeviceInfo acceptRegisterUserInfoForLastRegister()
	{
		RegistUserDeviceInfo registUserDeviceInfoBean = null;
		
		LogWD.writeMsg(this, 32, "acceptRegisterUserInfoForLastRegister()");
		
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			ArrayList<RegistUserDeviceInfo> registUserDeviceInfoList = getDeviceUserInfoListForOrder();
			
			// An empty list means the table has no rows, so null is returned.
			if (registUserDeviceInfoList.size() != 0)
			{
				registUserDeviceInfoBean = registUserDeviceInfoList.get(0);
			}
			
			return registUserDeviceInfoBean;
		}
	}
	
	/**
	 * 按最后一次登录时间进行排序, 去最后一条即可
	 * @return
	 */
	public ArrayList<RegistUserDeviceInfo> getDeviceUserInfoListForOrder()
	{
		// A null selection matches every row, so the result is the latest login across all devices
		// and users.
		return getDeviceUserInfoListForOrder(null, null);
	}

	/** The same, among the rows that the selection picks (all rows when it is null). */
	private ArrayList<RegistUserDeviceInfo> getDeviceUserInfoListForOrder(String selection, String[] selectionArgs)
	{
		LogWD.writeMsg(this, 32, "getDeviceUserInfoListForOrder()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			ArrayList<RegistUserDeviceInfo> registUserDeviceInfoList = new ArrayList<RegistUserDeviceInfo>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				// Ascending order on the time column puts the newest row last. The times are
				// fixed-width "yyyy-MM-dd HH:mm:ss" strings with the largest unit first, so string
				// order matches time order. When two rows have equal times, SQLite decides which
				// of them comes last.
				cursor = db.query(REGISTINFO_TABLENAME, null, selection, selectionArgs, null, null, REGISTINFO_LOGINTIME + " asc");
				
				// moveToLast returns false on an empty cursor. Only the last row is read, so the
				// list always has zero or one element.
				if (cursor.moveToLast()) 
				{
					RegistUserDeviceInfo registUserDeviceInfoBean = getDeviceUserInfoFromCursor(cursor);
					if (registUserDeviceInfoBean != null) 
					{
						registUserDeviceInfoList.add(registUserDeviceInfoBean);
					}
				}
				
			}
			catch(Exception e)
			{
				// A failed query is logged and swallowed, and the caller gets an empty list, the
				// same as when there are no rows.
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
			
			return registUserDeviceInfoList;
		}
	}
	
	/**
	 * 保存设备用户信息
	 * @param registUserDeviceInfoBean
	 * @return
	 */
	public boolean saveDeviceUserInfo(RegistUserDeviceInfo registUserDeviceInfoBean)
	{
		LogWD.writeMsg(this, 32, "saveDeviceUserInfo()");
		boolean isSuccess = false;
		
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			// Existence is keyed on the device/user pair, so saving the same pair again refreshes
			// the time on the existing row rather than adding a second one.
			boolean isExistRecord = isExistRecord(registUserDeviceInfoBean.getDeviceInfoId(), registUserDeviceInfoBean.getUserInfoId());
			LogWD.writeMsg(this, 32, "saveDeviceUserInfo() isExistRecord = " + isExistRecord);
			 
			if (!isExistRecord) 
			{
				isSuccess = insertDeviceUserInfoRecord(registUserDeviceInfoBean);
			}
			else
			{
				isSuccess = updateDeviceUserInfoRecord(registUserDeviceInfoBean);
			}
			
			if (isSuccess)
			{
				// The bean passed in does not carry the stored record id, so the row is read back
				// by its pair. When the write or the re-read fails, the bean's id is left
				// unchanged.
				RegistUserDeviceInfo registUserDeviceInfoTempBean = acceptRegisterUserInfoForDevIDAndUserID(registUserDeviceInfoBean.getDeviceInfoId(), registUserDeviceInfoBean.getUserInfoId());
				if (registUserDeviceInfoTempBean != null) 
				{
					registUserDeviceInfoBean.setRegistInfoId(registUserDeviceInfoTempBean.getRegistInfoId());
				}
			}
			
			return isSuccess;
		}
	}
	
	/**
	 * 判断此设备用户信息是否存在
	 * @param dev_id
	 * @param user_id
	 * @return
	 */
	public boolean isExistRecord(int dev_id, int user_id) 
	{
		LogWD.writeMsg(this, 32, "isExistRecord() devID = " + dev_id + " userID = " + user_id);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			boolean isExisted = false;
			
			// Delegates to the pair lookup. A lookup that fails with an exception also returns
			// null, so it reads here as "not existing".
			RegistUserDeviceInfo acceptRegisterUserInfo = acceptRegisterUserInfoForDevIDAndUserID(dev_id, user_id);
			
			if (acceptRegisterUserInfo != null) 
			{
				isExisted = true;
			}
			
			return isExisted;
		}
	}

	/**
	 * 根据ID获取设备用户信息
	 * @param reg_id
	 * @return
	 */
	public RegistUserDeviceInfo acceptRegisterDeviceUserInfoBeanByRegID(int reg_id)
	{
		RegistUserDeviceInfo registUserDeviceInfoBean = null;
		LogWD.writeMsg(this, 32, "acceptRegisterDeviceUserInfoBeanByRegID() regID = " + reg_id);
		
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			Cursor cursor = null;
			SQLiteDatabase db = null;
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				// The int id is bound as a string argument, and SQLite compares it using the
				// column's type affinity.
				cursor = db.query(REGISTINFO_TABLENAME, null, REGISTINFO_ID + " = ?", new String[]{String.valueOf(reg_id)}, null, null, null);
				if (cursor == null) 
				{
					db.close();
					return null;
				}				
				// On an empty cursor moveToFirst fails and isAfterLast is true, so the result
				// stays null. Only the first matching row is read.
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) 
				{
					registUserDeviceInfoBean = getDeviceUserInfoFromCursor(cursor);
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
			
			return registUserDeviceInfoBean;
		}
	}
	
	/**
	 * 根据设备ID和用户ID获取设备用户信息
	 * @param dev_id
	 * @param user_id
	 * @return
	 */
	public RegistUserDeviceInfo acceptRegisterUserInfoForDevIDAndUserID(int dev_id, int user_id)
	{
		RegistUserDeviceInfo registUserDeviceInfoBean = null;
		LogWD.writeMsg(this, 32, "acceptRegisterUserInfoForDevIDAndUserID() devID = " + dev_id + " userID = "+ user_id);
		
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			Cursor cursor = null;
			SQLiteDatabase db = null;
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				// Matches on both ids together. The same device with a different user is a
				// separate row.
				cursor = db.query(REGISTINFO_TABLENAME, null, REGISTINFO_DEVID + " = ? and " + REGISTINFO_USERID + " = ?", 
						new String[]{String.valueOf(dev_id), String.valueOf(user_id)}, 
						null, null, null);
				if (cursor == null) 
				{
					db.close();
					return null;
				}				
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) 
				{
					registUserDeviceInfoBean = getDeviceUserInfoFromCursor(cursor);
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
			
			return registUserDeviceInfoBean;
		}
	}
	
	/**
	 * 从指针获取设备用户信息
	 * @param cursor
	 * @return
	 */
	public RegistUserDeviceInfo getDeviceUserInfoFromCursor(Cursor cursor)
	{
		LogWD.writeMsg(this, 32, "getDeviceUserInfoFromCursor()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			RegistUserDeviceInfo userInfoBean = null;
			
			// The caller must already have moved the cursor onto a row. This method does not move
			// it.
			if (cursor == null) 
			{
				return userInfoBean;
			}
			
			userInfoBean = new RegistUserDeviceInfo();
			
			// Columns are found by name, which works because the callers query with a null
			// projection (all columns), in whatever order the table defines them.
			userInfoBean.setRegistInfoId(cursor.getInt(cursor.getColumnIndex(REGISTINFO_ID)));
			userInfoBean.setDeviceInfoId(cursor.getInt(cursor.getColumnIndex(REGISTINFO_DEVID)));
			userInfoBean.setUserInfoId(cursor.getInt(cursor.getColumnIndex(REGISTINFO_USERID)));
			// The login time is returned as the stored text, not parsed into a date.
			userInfoBean.setLoginTime(cursor.getString(cursor.getColumnIndex(REGISTINFO_LOGINTIME)));
			
			return userInfoBean;
		}
	}
	
	/**
	 * 添加设备用户信息
	 * @param registUserDeviceInfoBean
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean insertDeviceUserInfoRecord(RegistUserDeviceInfo registUserDeviceInfoBean)
	{
		LogWD.writeMsg(this, 32, "insertDeviceUserInfoRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			boolean isSuccess = false;
			SQLiteDatabase db = null;
			ContentValues values;
			
			Date nowDateTime=new Date();
			// The time comes from the device clock in the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timeStamp = sdf.format(nowDateTime);   //设置当前时间
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				values = new ContentValues();
				
				// registId is not put in the values, so the id that saveDeviceUserInfo reads back
				// afterwards is whatever the table stored for the new row.
				values.put(REGISTINFO_DEVID, registUserDeviceInfoBean.getDeviceInfoId());
				values.put(REGISTINFO_USERID, registUserDeviceInfoBean.getUserInfoId());
				values.put(REGISTINFO_LOGINTIME, timeStamp);
				
				// SQLiteDatabase.insert returns -1 when the row could not be inserted.
				if(db.insert(REGISTINFO_TABLENAME, null, values) != -1)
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
			
			
			return isSuccess;
		}
		
	}
	
	/**
	 * 更新设备用户信息
	 * @param registUserDeviceInfoBean
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean updateDeviceUserInfoRecord(RegistUserDeviceInfo registUserDeviceInfoBean)
	{
		LogWD.writeMsg(this, 32, "updateDeviceUserInfoRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			SQLiteDatabase db = null;
			ContentValues values;
			Date nowDateTime=new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timeStamp = sdf.format(nowDateTime);   //设置当前时间
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				
				values = new ContentValues();
				// The device and user values equal the where clause below, so the key pair is
				// written back unchanged and in effect only the login time changes.
				values.put(REGISTINFO_DEVID, registUserDeviceInfoBean.getDeviceInfoId());
				values.put(REGISTINFO_USERID, registUserDeviceInfoBean.getUserInfoId());
				values.put(REGISTINFO_LOGINTIME, timeStamp);
				
				db.update(REGISTINFO_TABLENAME, values, REGISTINFO_DEVID + " = ? and " + REGISTINFO_USERID + " = ?", new String[]{String.valueOf(registUserDeviceInfoBean.getDeviceInfoId()), String.valueOf(registUserDeviceInfoBean.getUserInfoId())});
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
			
			return true;
		}
	}
	
	/**
	 * 删除设备用户信息---登录账号相关联的设备用户信息删除
	 * @param var_user_id
	 * @return
	 */
	public boolean deleteDevUserInfoFromUserId(int var_user_id)
	{
		LogWD.writeMsg(this, 32, "deleteDevUserInfoFromUserId() userID = " + var_user_id);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) 
		{
			SQLiteDatabase db = null;
			boolean isSuccess = false;
			
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				
				// delete returns the number of rows removed. When the user has no rows, it returns
				// false.
				if(db.delete(REGISTINFO_TABLENAME, REGISTINFO_USERID + " = ?", new String[]{String.valueOf(var_user_id)}) != 0)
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
			
			return isSuccess;
		}
		
	}
}
