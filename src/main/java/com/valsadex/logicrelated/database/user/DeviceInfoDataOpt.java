/*
 * Stores and reads device records in one SQLite table, mapping each DeviceInfoBean field to one
 * column, and uses the device SN as the practical key. saveDeviceInfo is the upsert path: it asks
 * isExistRecord, which itself runs acceptDeviceInfoFromDeviseSN, then calls insertDeviceInfoRecord
 * or updateDeviceInfoRecord, and finally reads the row back to copy its devID into the caller's
 * bean. Each method locks on the object returned by getUniversalStorageSQLite(), so these nested
 * calls re-enter the same monitor instead of blocking. Each database call opens its own handle and
 * closes it before returning. Exceptions inside the try blocks are logged and reported as false or
 * null rather than thrown.
 */
package com.valsadex.logicrelated.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 功能 device info 数据库操作类
 */
public class DeviceInfoDataOpt {

    /**
     * Table holding the saved devices; the column constants below serve both the write path as
     * ContentValues keys and the read path as getColumnIndex names, so renaming one changes both.
     */
    public static final String DEVICEINFO_TABLENAME = "deviceinfo";
    /**
     * Neither insert nor update writes this column; its value is only read back, and it is the key
     * for deleteDeviceInfoRecordFromdevId and acceptDeviceInfoFromDevID.
     */
    public static final String DEVICEINFO_DEVID = "devID";
    /**
     * Read back with getInt, as are port and storage type; every other column is read with
     * getString.
     */
    public static final String DEVICEINFO_DEVICE_TYPE = "deviceType";			//设备类型
    /**
     * Lookup key for isExistRecord and acceptDeviceInfoFromDeviseSN and the WHERE column of
     * updateDeviceInfoRecord, so the SN decides whether a save inserts or updates.
     */
    public static final String DEVICEINFO_SN = "deviceSN";						//设备SN
    public static final String DEVICEINFO_NAME = "deviceName";					//设备名称
    public static final String DEVICEINFO_VENDOR = "deviceVendor";				//设备厂商
    public static final String DEVICEINFO_IP = "deviceIP";						//设备IP
    public static final String DEVICEINFO_PORT = "devicePort";					//设备端口
    public static final String DEVICEINFO_SSID = "deviceSSID";					//设备SSID名称
    public static final String DEVICEINFO_VERSION = "deviceVersion";			//设备版本
    public static final String DEVICEINFO_MAC0 = "deviceMac0";					//设备MAC0
    public static final String DEVICEINFO_MAC1 = "deviceMac1";					//设备MAC1
    public static final String DEVICEINFO_MODULES = "deviceModules";			//设备模块
    public static final String DEVICEINFO_XLSN = "deviceXLSN";					//设备信考号SN
    public static final String DEVICEINFO_TYPELINE = "deviceTypeLine";			//设备型号
    public static final String DEVICEINFO_COMPATIBILITY = "deviceCompatibility";//设备兼容性
    public static final String DEVICEINFO_IMEI = "deviceIMEI";					//设备IMEI
    public static final String DEVICEINFO_PIN = "devicePin";					//设备PIN
    public static final String DEVICEINFO_UUID = "deviceUuid";					//设备UUID
    public static final String DEVICEINFO_STORAGE_TYPE = "storageType";			//安全设备，或者普通设备
    public static final String DEVICEINFO_VENDORID = "vendorId";			//设备商家信息

    /**
     *  @功能描述          保存设备信息到数据库中
     *  @参数说明:          DeviceInfoBean deviceInfo
     *  @return             boolean
     */
    public boolean saveDeviceInfo(DeviceInfoBean deviceInfo) {
        // The lock is the shared storage object, the same monitor every method here uses; Java
        // monitors are reentrant, so the nested calls below do not deadlock on it.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 32, "saveDeviceInfo()");
            boolean bIsOk = false;

            // deviceInfo must be non-null; a null bean throws here, outside any try block.
            String strDeviceSN = deviceInfo.getmDeviceSN();

            // If the SN lookup itself fails it returns null, so the record counts as absent and an
            // insert is attempted.
            if (this.isExistRecord(strDeviceSN) == false) {
                bIsOk = this.insertDeviceInfoRecord(deviceInfo);
            } else {
                bIsOk = this.updateDeviceInfoRecord(deviceInfo);
            }

            if (bIsOk == true) {
                // Re-reading by SN is how the caller learns the row's devID, since
                // insertDeviceInfoRecord does not return it; the bean's devID is left unchanged if
                // this read yields null.
                DeviceInfoBean devInfoBean = this.acceptDeviceInfoFromDeviseSN(deviceInfo.getmDeviceSN());
                if (devInfoBean != null) {
                    deviceInfo.setmDevID(devInfoBean.getmDevID());
                }
            }

            LogWD.writeMsg(this, 32, "saveDeviceInfo() isSuccess = " + bIsOk);
            return bIsOk;
        }
    }

    /**
     *  @功能描述          根据设备SN判断是否存在记录
     *  @参数说明:          String strDeviceSN
     *  @return             boolean (true: 存在；false: 不存在)
     */
    public boolean isExistRecord(String strDeviceSN) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 32, "isExistRecord() deviceSN = " + strDeviceSN);
            boolean bIsExistRecord = false;
            // Existence is decided by a full row read; only whether a bean came back matters.
            DeviceInfoBean devInfoBean = this.acceptDeviceInfoFromDeviseSN(strDeviceSN);

            if (devInfoBean != null) {
                bIsExistRecord = true;
            }

            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + bIsExistRecord);
            return bIsExistRecord;
        }
    }

    /**
     *  @功能描述          插入DEVICE INFO记录
     *  @参数说明:          DeviceInfoBean deviceInfo
     *  @return             boolean (true: 插入成功；false: 插入失败)
     */
    public boolean insertDeviceInfoRecord(DeviceInfoBean deviceInfo) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 32, "insertDeviceInfoRecord()");
            boolean bIsOk = false;
            SQLiteDatabase database = null;

            try {
                // A new writable handle for each call, closed in the finally block below.
                database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues cv = null;
                cv = new ContentValues();
                // The same nineteen columns as updateDeviceInfoRecord, with devID left out.
                cv.put(DEVICEINFO_DEVICE_TYPE, deviceInfo.getmDeviceType());
                cv.put(DEVICEINFO_SN, deviceInfo.getmDeviceSN());
                cv.put(DEVICEINFO_NAME, deviceInfo.getmDeviceName());
                cv.put(DEVICEINFO_VENDOR, deviceInfo.getmDeviceVendor());
                cv.put(DEVICEINFO_IP, deviceInfo.getmDeviceIP());
                cv.put(DEVICEINFO_PORT, deviceInfo.getmDevicePort());
                cv.put(DEVICEINFO_SSID, deviceInfo.getmDeviceSSID());
                cv.put(DEVICEINFO_VERSION, deviceInfo.getmDeviceVersion());
                cv.put(DEVICEINFO_MAC0, deviceInfo.getmDeviceMac0());
                cv.put(DEVICEINFO_MAC1, deviceInfo.getmDeviceMac1());
                cv.put(DEVICEINFO_MODULES, deviceInfo.getmDeviceModules());
                cv.put(DEVICEINFO_XLSN, deviceInfo.getmDeviceXLSN());
                cv.put(DEVICEINFO_TYPELINE, deviceInfo.getmDeviceTypeLine());
                cv.put(DEVICEINFO_COMPATIBILITY, deviceInfo.getmDeviceCompatibility());
                cv.put(DEVICEINFO_IMEI, deviceInfo.getmDeviceIMEI());
                cv.put(DEVICEINFO_PIN, deviceInfo.getmDevicePin());
                cv.put(DEVICEINFO_UUID, deviceInfo.getmUuid());
                cv.put(DEVICEINFO_STORAGE_TYPE, deviceInfo.getmStorageType());
                cv.put(DEVICEINFO_VENDORID, deviceInfo.getmVendorId());

                long nResult = 0;
                // SQLiteDatabase.insert returns the new row ID or -1 on error; only a positive ID
                // counts as success, so -1 gives false.
                nResult = database.insert(DEVICEINFO_TABLENAME, null, cv);
                if (nResult > 0) {
                    bIsOk = true;
                } else {
                    bIsOk = false;
                }
            } catch (Exception e) {
                // Any exception leaves bIsOk false, and the finally block still closes the handle.
                LogWD.writeMsg(e);
            } finally {
                if (database != null) {
                    database.close();
                }
            }

            LogWD.writeMsg(this, 32, "insertDeviceInfoRecord() isSuccess = " + bIsOk);
            return bIsOk;
        }
    }


    /**
     *  @功能描述          更新DEVICE INFO记录
     *  @参数说明:          DeviceInfoBean deviceInfo
     *  @return             boolean (true: 更新成功；false: 更新失败)
     */
    public boolean updateDeviceInfoRecord(DeviceInfoBean deviceInfo) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 32, "updateDeviceInfoRecord()");
            boolean bUpdataSuccess = false;
            SQLiteDatabase database = null;

            try {
                database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues cv = null;
                cv = new ContentValues();
                // The SN is written back along with every other field; since the WHERE clause
                // matches that same SN, the key value does not change.
                cv.put(DEVICEINFO_DEVICE_TYPE, deviceInfo.getmDeviceType());
                cv.put(DEVICEINFO_SN, deviceInfo.getmDeviceSN());
                cv.put(DEVICEINFO_NAME, deviceInfo.getmDeviceName());
                cv.put(DEVICEINFO_VENDOR, deviceInfo.getmDeviceVendor());
                cv.put(DEVICEINFO_IP, deviceInfo.getmDeviceIP());
                cv.put(DEVICEINFO_PORT, deviceInfo.getmDevicePort());
                cv.put(DEVICEINFO_SSID, deviceInfo.getmDeviceSSID());
                cv.put(DEVICEINFO_VERSION, deviceInfo.getmDeviceVersion());
                cv.put(DEVICEINFO_MAC0, deviceInfo.getmDeviceMac0());
                cv.put(DEVICEINFO_MAC1, deviceInfo.getmDeviceMac1());
                cv.put(DEVICEINFO_MODULES, deviceInfo.getmDeviceModules());
                cv.put(DEVICEINFO_XLSN, deviceInfo.getmDeviceXLSN());
                cv.put(DEVICEINFO_TYPELINE, deviceInfo.getmDeviceTypeLine());
                cv.put(DEVICEINFO_COMPATIBILITY, deviceInfo.getmDeviceCompatibility());
                cv.put(DEVICEINFO_IMEI, deviceInfo.getmDeviceIMEI());
                cv.put(DEVICEINFO_PIN, deviceInfo.getmDevicePin());
                cv.put(DEVICEINFO_UUID, deviceInfo.getmUuid());
                cv.put(DEVICEINFO_STORAGE_TYPE, deviceInfo.getmStorageType());
                cv.put(DEVICEINFO_VENDORID, deviceInfo.getmVendorId());

                int nResult = 0;
                // update returns the number of rows changed: 0 when no row has this SN, and more
                // than 1 if several share it, all of which are overwritten.
                nResult = database.update(DEVICEINFO_TABLENAME, cv, DEVICEINFO_SN + " = ?", new String[] {deviceInfo.getmDeviceSN() });
                if (nResult > 0) {
                    bUpdataSuccess = true;
                } else {
                    bUpdataSuccess = false;
                }
            } catch (Exception e) {
                LogWD.writeMsg(e);
            } finally {
                if (database != null) {
                    database.close();
                }
            }

            LogWD.writeMsg(this, 32, "updateDeviceInfoRecord() isUpdataSuccess = " + bUpdataSuccess);
            return bUpdataSuccess;
        }
    }

    /**
     *  @功能描述          根据Device ID删除设备信息
     *  @参数说明:         int nDevId 设备ID
     *  @return             boolean
     */
    public boolean deleteDeviceInfoRecordFromdevId(int nDevId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 32, "deleteDeviceInfoRecordFromdevId() devId = " + nDevId);
            boolean bIsSuccess = false;
            SQLiteDatabase database = null;
            int nResult = 0;

            try {
                database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // The int is bound as text, e.g. 5 becomes "5", and compared with devID; any
                // nonzero deleted-row count means success.
                nResult = database.delete(DEVICEINFO_TABLENAME, DEVICEINFO_DEVID + " = ?", new String[] { String.valueOf(nDevId) });

                if(nResult != 0) {
                    bIsSuccess = true;
                } else {
                    bIsSuccess = false;
                }
            } catch (Exception e){
                LogWD.writeMsg(e);
            } finally {
                if (database != null) {
                    database.close();
                }
            }

            LogWD.writeMsg(this, 32, "deleteDeviceInfoRecordFromdevId() isSuccess = " + bIsSuccess);
            return bIsSuccess;
        }
    }

    /**
     *  @功能描述           根据设备SN获取该设备信息
     *  @参数说明:           String strDeviceSN 设备SN
     *  @return             DeviceInfoBean
     */
    public DeviceInfoBean acceptDeviceInfoFromDeviseSN(String strDeviceSN) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 32, "acceptDeviceInfoFromDeviseSN() deviceSN = " + strDeviceSN);
            DeviceInfoBean deviceInfoBean = null;
            SQLiteDatabase database = null;
            Cursor cursor = null;


            try {
                database = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // A null column list selects every column, which getDeviceInfoFromCursor needs
                // because it looks each one up by name.
                cursor = database.query(DEVICEINFO_TABLENAME, null, DEVICEINFO_SN + " = ?", new String[] { strDeviceSN }, null, null, null);
                // moveToFirst on an empty result leaves the cursor after the last row, so the
                // isAfterLast test tells "no match", which returns null, from a hit; with several
                // matches only the first row is used.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    deviceInfoBean = this.getDeviceInfoFromCursor(cursor);
                }
            } catch(Exception e) {
                LogWD.writeMsg(e);
            } finally {
                if (database != null) {
                    database.close();
                }

                if (cursor != null) {
                    cursor.close();
                }
            }

            return deviceInfoBean;
        }
    }

    /**
     *  @功能描述          根据DeviceID获取该设备信息
     *  @参数说明:         int nDevID 设备序号
     *  @return             DeviceInfoBean
     */
    public DeviceInfoBean acceptDeviceInfoFromDevID(int nDevID) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 32, "acceptDeviceInfoFromDevID() devID = " + nDevID);
            DeviceInfoBean deviceInfoBean = null;
            SQLiteDatabase database = null;
            Cursor cursor = null;

            try {
                database = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // The ID is bound as a string, e.g. 12 becomes "12".
                cursor = database.query(DEVICEINFO_TABLENAME, null, DEVICEINFO_DEVID + " = ?", new String[] {String.valueOf(nDevID)}, null, null, null);
                // On a null cursor this returns null early; the finally block still runs.
                if (cursor == null) {
                    database.close();
                    return null;
                }

                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    deviceInfoBean = this.getDeviceInfoFromCursor(cursor);
                }
            } catch (Exception e) {
                LogWD.writeMsg(e);
            } finally {
                if (database != null) {
                    database.close();
                }

                if (cursor != null) {
                    cursor.close();
                }
            }

            return deviceInfoBean;
        }
    }

    /**
     *  @功能描述          从Cursor从获取Device的信息
     *  @参数说明:          Cursor cursor
     *  @return             DeviceInfoBean
     */
    public DeviceInfoBean getDeviceInfoFromCursor(Cursor cursor) {
        // Locks the shared storage object even though it only reads from the given cursor.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 32, "getDeviceInfoFromCursor()");
            DeviceInfoBean deviceInfoBean = null;

            // The cursor must already sit on a row, as both accept methods ensure after
            // moveToFirst; a null cursor yields null.
            if (cursor != null) {
                deviceInfoBean = new DeviceInfoBean();
                // getColumnIndex returns -1 for a column missing from the cursor, and reading
                // index -1 throws, so the query must include every column named here.
                deviceInfoBean.setmDevID(cursor.getInt(cursor.getColumnIndex(DEVICEINFO_DEVID)));
                deviceInfoBean.setmDeviceType(cursor.getInt(cursor.getColumnIndex(DEVICEINFO_DEVICE_TYPE)));
                deviceInfoBean.setmDeviceSN(cursor.getString(cursor.getColumnIndex(DEVICEINFO_SN)));
                deviceInfoBean.setmDeviceName(cursor.getString(cursor.getColumnIndex(DEVICEINFO_NAME)));
                deviceInfoBean.setmDeviceVendor(cursor.getString(cursor.getColumnIndex(DEVICEINFO_VENDOR)));
                deviceInfoBean.setmDeviceIP(cursor.getString(cursor.getColumnIndex(DEVICEINFO_IP)));
                deviceInfoBean.setmDevicePort(cursor.getInt(cursor.getColumnIndex(DEVICEINFO_PORT)));
                deviceInfoBean.setmDeviceSSID(cursor.getString(cursor.getColumnIndex(DEVICEINFO_SSID)));
                deviceInfoBean.setmDeviceVersion(cursor.getString(cursor.getColumnIndex(DEVICEINFO_VERSION)));
                deviceInfoBean.setmDeviceMac0(cursor.getString(cursor.getColumnIndex(DEVICEINFO_MAC0)));
                deviceInfoBean.setmDeviceMac1(cursor.getString(cursor.getColumnIndex(DEVICEINFO_MAC1)));
                deviceInfoBean.setmDeviceModules(cursor.getString(cursor.getColumnIndex(DEVICEINFO_MODULES)));
                deviceInfoBean.setmDeviceXLSN(cursor.getString(cursor.getColumnIndex(DEVICEINFO_XLSN)));
                deviceInfoBean.setmDeviceTypeLine(cursor.getString(cursor.getColumnIndex(DEVICEINFO_TYPELINE)));
                deviceInfoBean.setmDeviceCompatibility(cursor.getString(cursor.getColumnIndex(DEVICEINFO_COMPATIBILITY)));
                deviceInfoBean.setmDeviceIMEI(cursor.getString(cursor.getColumnIndex(DEVICEINFO_IMEI)));
                deviceInfoBean.setmDevicePin(cursor.getString(cursor.getColumnIndex(DEVICEINFO_PIN)));
                deviceInfoBean.setmUuid(cursor.getString(cursor.getColumnIndex(DEVICEINFO_UUID)));
                deviceInfoBean.setmStorageType(cursor.getInt(cursor.getColumnIndex(DEVICEINFO_STORAGE_TYPE)));
                deviceInfoBean.setmVendorId(cursor.getString(cursor.getColumnIndex(DEVICEINFO_VENDORID)));
            }

            return deviceInfoBean;
        }
    }

}
