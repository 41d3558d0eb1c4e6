/*
 * Defines the SQLite schema of universalstorage.db through Android's SQLiteOpenHelper, which calls
 * onCreate for a new database and onUpgrade when the stored version is below VERSION. onCreate
 * builds fourteen tables through eleven creat methods, all using CREATE TABLE IF NOT EXISTS.
 * onUpgrade drops only deviceinfo, userinfo and registinfo inside a transaction and then reruns
 * onCreate, so those three return empty while the other tables keep their rows and existing
 * columns. The four constructors chain down to the SQLiteOpenHelper constructor, filling in the
 * default name, VERSION and a null cursor factory.
 */
package com.valsadex.logicrelated.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * Constructing the helper does not open the file; the first getWritableDatabase or
 * getReadableDatabase call is what triggers onCreate or onUpgrade.
 */
public class UniversalStorageOpenHelper extends SQLiteOpenHelper {
    /**
     * Name used by the single-argument constructor; the other constructors can give the same
     * schema a different file name.
     */
    public static final String DATABASE_NAME = "universalstorage.db";
    /**
     * Raising this number makes the next open of an older database run onUpgrade; lowering it
     * below a stored version makes the open fail, because onDowngrade is not overridden and
     * SQLiteOpenHelper's default throws.
     */
    private static final int VERSION = 2;

    public UniversalStorageOpenHelper(Context context) {
        // Opens the default file at the current VERSION.
        this(context, DATABASE_NAME, VERSION);
    }

    public UniversalStorageOpenHelper(Context context, String name) {
        // Same schema and VERSION under another file name.
        this(context, name, VERSION);
    }

    public UniversalStorageOpenHelper(Context context, String name, int version) {
        // A null factory makes SQLite use its default cursor.
        this(context, name, null, version);
    }

    public UniversalStorageOpenHelper(Context context, String name,
                                      SQLiteDatabase.CursorFactory factory, int version) {

        // The superclass only records these values here; the database file is opened later.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once for a new database inside the helper's own transaction, so tables created
        // before a failure are rolled back with it.
        LogWD.writeMsg(this, 32, "数据库creat");
        databaseCreateTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not consulted, so every upgrade, e.g. from 1 to 2,
        // performs the same three drops followed by onCreate.
        LogWD.writeMsg(this, 32, "数据库升级 onUpgrade()");
        //删除旧的表
        databaseDeleteTable(db);
        //建立新的表格数据库
        onCreate(db);
    }

    /**
     *
     * 创建数据库表
     */
    private void databaseCreateTable(SQLiteDatabase db) {
        LogWD.writeMsg(this, 32, "databaseCreateTable()");
        // All tables are created in a fixed order inside one try block. An SQLException is logged
        // and rethrown, so onCreate fails and the database version is not recorded.
        try {
            // 创建设备信息表
            LogWD.writeMsg(this, 32, "建设备信息表");
            // No table here declares a foreign key, so this order only decides the log output and
            // which tables exist before a failure.
            creatDeviceInfoTable(db);
            //创建用户信息表
            LogWD.writeMsg(this, 32, "建用户信息表");
            // userinfo is one of the three tables emptied on upgrade.
            creatUserInfoTable(db);
            //创建注册信息表
            LogWD.writeMsg(this, 32, "建注册信息表");
            // registinfo holds device and user ids as plain integer columns pointing at deviceinfo
            // and userinfo rows; SQLite does not enforce that link.
            creatRegistInfoTable(db);
            //创建传输信息表
            LogWD.writeMsg(this, 32, "建传输信息表");
            // transferinfo is not dropped on upgrade, so its rows and columns survive a version
            // change.
            creatTransferTable(db);
            //创建备份信息表
            LogWD.writeMsg(this, 32, "建备份信息表");
            // phonebackup also survives upgrades unchanged.
            creatPhoneBacpupTable(db);
            //创建传输历史路径信息表
            LogWD.writeMsg(this, 32, "建传输历史路径信息表");
            // historyPathInfo stores its time in a column declared long, which SQLite treats by
            // type affinity.
            creatTransferHistoryPathTable(db);
            //创建视频播放保存信息表
            LogWD.writeMsg(this, 32, "建视频播放保存信息表");
            creatVideoPlayReplayTable(db);
            //创建搜索记录信息表
            LogWD.writeMsg(this, 32, "建搜索记录信息表");
            // searchHistoryInfo is what the search-history wrapper in the database manager works
            // on.
            creatSearchHistoryTable(db);
            //创建快捷访问信息表
            LogWD.writeMsg(this, 32, "建快捷访问信息表");
            creatQuickLinkTable(db);
            //创建最近浏览信息表
            LogWD.writeMsg(this, 32, "建最近浏览信息表");
            // recentInfo and quickLinkInfo share the same shape: serial, path and a serialized
            // file node in text columns.
            creatRecentTable(db);
            //创建音乐信息表
            LogWD.writeMsg(this, 32, "建音乐信息表");
            // Four music tables are created here, and songs and groups are linked through text id
            // columns rather than integer keys.
            creatAudioTable(db);
        } catch (SQLException e) {
            LogWD.writeMsg(this, 32, "databaseCreateTable() Execption");
            LogWD.writeMsg(e);
            // Rethrowing makes the open call fail instead of handing back a database with missing
            // tables.
            throw e;
        }

    }

    /**
     * 创建音乐信息数据表
     * musicGroupId：分组表主键id
     * grouptype：分组类型，如列表，专辑，歌手
     * uuid：arc标识
     * songId：歌曲主键id
     * songname：歌曲名
     * path：歌曲路径
     * groupid：分组表id
     * songid：歌曲表id
     * @param db
     */
    private void creatAudioTable(SQLiteDatabase db) {
        // 创建一个音乐分组table
        db.execSQL("create table IF NOT EXISTS musicGroup(" +
                "musicGroupId integer primary key autoincrement, " +
                "grouptype text, groupname text, uuid text)");

        // 创建一个音乐table
        db.execSQL("create table IF NOT EXISTS songs(" +
                "songId integer primary key autoincrement, " +
                "songname text, path text, uuid text, filenode text)");

        // 创建一个音乐分组和音乐关联table
        db.execSQL("create table IF NOT EXISTS musicGroupWithSongs(" +
                "_id integer primary key autoincrement, " +
                "songid text, groupid text, uuid text)");

        // 创建一个当前播放的table
        db.execSQL("create table IF NOT EXISTS currentPlayMusic(" +
                "_id integer primary key autoincrement, " +
                "songid text, groupid text, uuid text)");
    }


    /**
     * 创建最近浏览信息数据表
     * recentId：表主键id
     * recentDevSN：设备SN
     * recentFilePath：文件路径
     * filenode:文件的基本信息
     * @param db
     */
    private void creatRecentTable(SQLiteDatabase db) {
        // 创建最近浏览信息table
        db.execSQL("create table IF NOT EXISTS recentInfo(" +
                "recentId integer primary key autoincrement, " +
                "recentDevSN text, recentFilePath text, filenode text)");
    }


    /**
     * 创建快捷访问信息数据表
     * quickLinkId：表主键id
     * quickLinkDevSN：设备SN
     * quickLinkFilePath：文件路径
     * filenode:文件的基本信息
     * @param db
     */
    private void creatQuickLinkTable(SQLiteDatabase db) {
        // 创建快捷访问信息table
        db.execSQL("create table IF NOT EXISTS quickLinkInfo(" +
                "quickLinkId integer primary key autoincrement, " +
                "quickLinkDevSN text, quickLinkFilePath text, filenode text)");
    }

    /**
     * 创建搜索记录数据库操作
     * searchHistoryId：表主键id
     * searchHistoryDevSN：设备SN
     * searchHistoryKEY：搜索关键字
     * searchHistoryPATH:设备选中的路径
     * searchHistoryTIME：搜索记录时间
     * @param db
     */
    private void creatSearchHistoryTable(SQLiteDatabase db) {
        // 创建搜索记录信息table
        db.execSQL("create table IF NOT EXISTS searchHistoryInfo(" +
                "searchHistoryId integer primary key autoincrement, " +
                "searchHistoryDevSN text, searchHistoryKEY text, " +
                "searchHistoryPATH text, searchHistoryTIME datetime)");
    }

    /**
     * 创建视频播放保存记录数据库操作
     * vprecordID：表主键id
     * vprecordDevID：设备id(deviceinfo表的devID)
     * vprecordUserID：用户ID（userinfo表主键）
     * vprecordPlayPath：视频播放路径
     * vprecordPlayTime：视频播放进度
     * vprecordOpenTime：第一次创建时间
     * @param db
     */
    private void creatVideoPlayReplayTable(SQLiteDatabase db) {
        //创建视频播放记录表
        db.execSQL("create table IF NOT EXISTS mediavideorecord(" +
                "vprecordID integer primary key autoincrement," +
                "vprecordDevID integer," +
                "vprecordUserID integer," +
                "vprecordPlayPath text," +
                "vprecordPlayTime text," +
                "vprecordOpenTime datetime)");
    }

    /**
     * 创建传输历史路径表数据库操作
     * historyPathId：表主键id
     * historyPathDevSN：设备SN
     * historyPathTaskType：执行传输的任务类型
     * historyPathTime:历史路径访问时间
     * historyPath：访问的历史路径
     * @param db
     */
    private void creatTransferHistoryPathTable(SQLiteDatabase db) {
        // 创建传输路径历史表
        db.execSQL("create table IF NOT EXISTS historyPathInfo(" +
                "historyPathId integer primary key autoincrement, " +
                "historyPathDevSN text, historyPathTaskType text, " +
                "historyPathTime long,historyPath text)");
    }

    /**
     * 创建备份管理信息数据表
     * phonebackupID：表主键id
     * photoTd：图片图库中的ID
     * fileName：图片文件名称
     * backupTime：备份时间
     * @param db
     */
    private void creatPhoneBacpupTable(SQLiteDatabase db) {
        // 创建备份信息table
        db.execSQL("create table IF NOT EXISTS phonebackup(" +
                "phonebackupID integer primary key autoincrement," +
                "photoTd text," +
                "devSn text," +
                "fileName text," +
                "backupTime text," +
                "phoneSize text," +
                "defaultpath text," +
                "cameralist text," +
                "sourcePath text)");
    }

    /**
     * 创建传输信息数据表
     * transferID：表主键id
     * devSn:设备SN
     * taskType:任务类型
     * operateType:操作类型(上传,下载,上传失败任务,下载失败任务)
     * fileFolder:文件所在文件夹路径
     * fileName:源文件名
     * saveFolder:云端文件夹路径
     * saveName:云端文件名
     * fileSize:文件大小
     * fileTime:文件创建时间
     * fileTypeMarked:文件类型
     * isFolder:是否文件夹
     * errorCode:错误代码
     * @param db
     */
    private void creatTransferTable(SQLiteDatabase db) {
        // 创建设备传输信息table
        db.execSQL("create table IF NOT EXISTS transferinfo(" +
                "transferID integer primary key autoincrement," +
                "devSn text," +
                "operateType integer," +
                "taskType integer," +
                "fileFolder text," +
                "fileName text," +
                "saveFolder text," +
                "saveName text," +
                "fileSize text," +
                "fileTime text," +
                "fileTypeMarked integer," +
                "isFolder integer," +
                "errorCode integer)");
    }

    /**
     * 注册信息表
     * registId：注册表主键
     * registDeviceId：注册设备id(deviceinfo表的devID)
     * registUserId：注册用户ID（userinfo表主键）
     * @param db
     */
    private void creatRegistInfoTable(SQLiteDatabase db) {
        //创建注册信息表
        db.execSQL("create table IF NOT EXISTS registinfo(" +
                "registId integer primary key autoincrement," +
                "registDeviceId integer," +
                "registUserId integer," +
                "registRegway integer," +
                "registTime datetime)");
    }

    /**
     * 建立用户信息表
     * userId：用户表主键
     * userName：用户名
     * userPWD：用户密码
     * userDevSN：登录用户的设备SN号
     * userRemPWD：登录用户的密码是否被记住
     * @param db
     */
    private void creatUserInfoTable(SQLiteDatabase db) {
        //创建用户信息表
        db.execSQL("create table IF NOT EXISTS userinfo(" +
                "userId integer primary key autoincrement, " +
                "userName text, " +
                "userPWD text, " +
                "userDevSN text, " +
                "userRemPWD integer)");
    }

    /**
     * 建立描述设备信息表
     * devID：设备表主键ID
     * deviceType:设备类型
     * deviceSN:设备SN号
     * deviceName:设备名称
     * deviceVendor:设备厂商类型
     * deviceIP:设备IP
     * devicePort:设备端口号
     * deviceSSID:设备SSID名称
     * deviceVersion:设备版本号信息
     * deviceMac0:设备WiFi模块MAC地址
     * deviceMac1:设备以太网模块MAC地址
     * deviceModules:NAS硬盘信息
     * deviceXLSN:WFS 扩展卡SN，可选
     * deviceTypeLine;设备类型和是否上线，例如：NAS-ON,RC-OFF
     * deviceCompatibility:设备所支持的4SEASON标准,用于判断该设备还可以做其他操作
     * deviceIMEI:软件标识
     * devicePin:设备密码
     * deviceUuid:设备NAS同步中的UUID
     * storageType:设备存储模式（0单硬盘，1双硬盘）
     * vendorId:设备厂商标识(WD、Seagate、i4)
     * @param db
     */
    private void creatDeviceInfoTable(SQLiteDatabase db) {
        //创建设备信息表
        db.execSQL("create table IF NOT EXISTS deviceinfo(" +
                "devID integer primary key autoincrement, " +
                "deviceType integer, " +
                "deviceSN text, " +
                "deviceName text, " +
                "deviceVendor text, " +
                "deviceIP text, " +
                "devicePort integer, " +
                "deviceSSID text, " +
                "deviceVersion text, " +
                "deviceMac0 text, " +
                "deviceMac1 text, " +
                "deviceModules text, " +
                "deviceXLSN text, " +
                "deviceTypeLine text, " +
                "deviceCompatibility text, " +
                "deviceIMEI text, " +
                "devicePin text, " +
                "deviceUuid text, " +
                "storageType integer, " +
                "vendorId integer)");

    }

    /**
     * 删除数据库表
     * @param db
     */
    public void databaseDeleteTable(SQLiteDatabase db) {
        // Public, so callers outside the helper can also clear the device, user and registration
        // tables this way.
        LogWD.writeMsg(this, 32, "databaseDeleteTable()");
        // The transaction makes the three DROP statements take effect together or not at all.
        db.beginTransaction();
        try {
            //删除设备信息表
            db.execSQL("DROP TABLE IF EXISTS deviceinfo");
            //删除用户信息表
            db.execSQL("DROP TABLE IF EXISTS userinfo");
            //删除注册信息表
            db.execSQL("DROP TABLE IF EXISTS registinfo");

            // Reached only when all three drops succeed; without this mark endTransaction rolls
            // them back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogWD.writeMsg(this, 32, "databaseDeleteTable() Exception");
            LogWD.writeMsg(e);
        } finally {
            // Runs on every path, ending the transaction whether or not it was marked successful.
            db.endTransaction();
        }
    }
}
