/*
 * Keeps one process-wide DataBaseManager that owns a helper per storage area: registered users,
 * transfers, backups, music, search history, quick links and recent entries. The private
 * constructor builds all seven helpers at once, so they exist as soon as getInstance first
 * returns. The user, transfer, backup and music helpers are handed out through getters. Search
 * history, quick links and recent entries are reached only through wrapper methods here, which log
 * the call and then forward it to the matching helper.
 */
package com.valsadex.logicrelated.database;

import com.valsadex.logicrelated.database.audioplay.MusicSQLManager;
import com.valsadex.logicrelated.database.backup.BackupDataBaseManager;
import com.valsadex.logicrelated.database.quicklink.QuickLinkDataOpt;
import com.valsadex.logicrelated.database.recent.RecentDataOpt;
import com.valsadex.logicrelated.database.searchhistory.SearchHistoryOpt;
import com.valsadex.logicrelated.database.transfer.TransferDataBaseManager;
import com.valsadex.logicrelated.database.user.RegistUserDataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 说明: 数据库管理对象
 */

public class DataBaseManager {
    /**
     * Created lazily by getInstance and never reset, so every caller shares the same helpers.
     */
    private static DataBaseManager instance;
    /**
     * Guards only the creation of instance; calls into the helpers are not serialized by it.
     */
    private static Lock mLock = new ReentrantLock();

    /**
     * The outer null check skips locking once the instance exists; the second check inside the
     * lock stops two threads that both saw null from each building a manager.
     */
    public static DataBaseManager getInstance() {
        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new DataBaseManager();
            }
            mLock.unlock();
        }
        return instance;
    }


    /**************************注册用户数据库操作****************************************/
    private RegistUserDataBaseManager mRegistUserDataBaseManager;

    /**
     * The getters return the objects built in the constructor; the fields have no setters, so each
     * call returns the same object.
     */
    public RegistUserDataBaseManager getmRegistUserDataBaseManager() {
        return mRegistUserDataBaseManager;
    }

    /**************************注册用户数据库操作完毕****************************************/

    /**************************传输数据库操作****************************************/
    private TransferDataBaseManager mTransferDataBaseManager;

    public TransferDataBaseManager getmTransferDataBaseManager() {
        return mTransferDataBaseManager;
    }

    /**************************传输数据库操作完毕****************************************/

    /**************************备份管理数据库操作****************************************/
    private BackupDataBaseManager mBackupDataBaseManager;

    public BackupDataBaseManager getmBackupDataBaseManager() {
        return mBackupDataBaseManager;
    }

    /**************************备份管理数据库操作完毕****************************************/

    /**************************音乐播放数据库操作****************************************/
    private MusicSQLManager mMusicSQLManager;

    public MusicSQLManager getmMusicSQLManager() {
        return mMusicSQLManager;
    }

    /**************************音乐播放数据库操作完毕****************************************/

    /**************************搜索记录数据库操作****************************************/
    private SearchHistoryOpt mSearchHistoryOpt;
    /**************************搜索记录数据库操作完毕****************************************/



    /**************************快捷访问记录数据库操作****************************************/
    private QuickLinkDataOpt mQuickLinkDataOpt;

    /**************************快捷访问记录数据库操作完毕****************************************/


    /**************************最近访问记录数据库操作****************************************/
    private RecentDataOpt mRecentDataOpt;

    /**************************最近访问记录数据库操作完毕****************************************/


    private DataBaseManager() {
        //注册用户操作数据库初始化
        mRegistUserDataBaseManager = new RegistUserDataBaseManager();
        // Each helper is created once, with no arguments, and lives as long as the singleton.
        mTransferDataBaseManager = new TransferDataBaseManager();
        mBackupDataBaseManager = new BackupDataBaseManager();
        mMusicSQLManager = new MusicSQLManager();
        mSearchHistoryOpt = new SearchHistoryOpt();
        mQuickLinkDataOpt = new QuickLinkDataOpt();
        mRecentDataOpt = new RecentDataOpt();
    }

    /**
     * 保存搜索记录数据
     */
    public boolean saveSearchKeyInfoBean(SearchKeyInfoBean searchKeyInfoBean) {
        LogWD.writeMsg(this, 32, "保存当前SearchHistory记录");
        // Returns the helper's own result when the helper is present and false otherwise.
        if (null != mSearchHistoryOpt) {
            return mSearchHistoryOpt.saveSearchKeyInfoBean(searchKeyInfoBean);
        }
        return false;
    }

    /**
     * 获取搜索记录数据
     */
    public List<SearchKeyInfoBean> acceptSearchKeyInfoBean(String devSn) {
        LogWD.writeMsg(this, 32, "获取当前SearchHistory记录");
        if (null != mSearchHistoryOpt) {
            // Without the helper this returns null, not an empty list, so callers must check for
            // null.
            return mSearchHistoryOpt.acceptSearchKeyInfoBeanFromTaskType(devSn);
        }
        return null;
    }


    /**
     * 删除相关deviceSn和Key的搜索记录
     */
    public boolean deleteSearchRecordFromDevsnAndKey(String devSn, String key) {
        // The device serial and key are written into the log exactly as given.
        LogWD.writeMsg(this, 32, "devSn = " + devSn + "  key: " + key);
        if (null != mSearchHistoryOpt) {
            return mSearchHistoryOpt.deleteSearchRecordFromDevsnAndKey(devSn, key);
        }
        return false;
    }


    /**
     * 清除搜索记录表数据
     */
    public boolean clearSearchTableDataForDevSn(String devSn) {
        LogWD.writeMsg(this, 32, "清除当前SearchHistory记录");
        // Only rows for the given device serial are meant to be cleared; the result comes straight
        // from the helper.
        if (null != mSearchHistoryOpt) {
            return mSearchHistoryOpt.clearTableDataForDevSn(devSn);
        }
        return false;
    }


    /**
     * 保存快捷访问记录数据
     */
    public boolean saveQuickLinkInfoBean(String devSn, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "保存当前快捷访问记录");
        if (null != mQuickLinkDataOpt) {
            // The FileNode is stored together with the device serial, so the same node can be
            // saved separately for different devices.
            return mQuickLinkDataOpt.saveQuickLinkInfoBean(devSn, fileNode);
        }
        return false;
    }

    /**
     * 获取快捷访问记录数据
     */
    public List<FileNode> acceptQuickLinkBeanFromSn(String devSn) {
        LogWD.writeMsg(this, 32, "获取当前SearchHistory记录");
        // Returns null when the helper is absent; otherwise the list comes from the quick-link
        // helper for that serial.
        if (null != mQuickLinkDataOpt) {
            return mQuickLinkDataOpt.acceptQuickLinkBeanFromSn(devSn);
        }
        return null;
    }


    /**
     * 删除相关deviceSn和Path的快捷访问记录
     */
    public boolean deleteQuickLinkFromDevsnAndPath(String devSn, String path) {
        LogWD.writeMsg(this, 32, "devSn = " + devSn + "  path: " + path);
        // Deletion is keyed by both serial and path, so a path saved under another device is not
        // touched by this call.
        if (null != mQuickLinkDataOpt) {
            return mQuickLinkDataOpt.deleteQuickLinkFromDevsnAndPath(devSn, path);
        }
        return false;
    }

    /**
     * 保存最近访问记录数据
     */
    public boolean saveRecentInfoBean(String devSn, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "保存当前快捷访问记录");
        // Recent entries are stored by the recent helper with the same serial-plus-node pairing as
        // quick links.
        if (null != mRecentDataOpt) {
            return mRecentDataOpt.saveRecentInfoBean(devSn, fileNode);
        }
        return false;
    }

    /**
     * 获取最近访问记录数据
     */
    public List<FileNode> acceptRecentBeanFromSn(String devSn) {
        LogWD.writeMsg(this, 32, "获取当前SearchHistory记录");
        if (null != mRecentDataOpt) {
            // Like the other accept methods, this yields null only when the helper is absent.
            return mRecentDataOpt.acceptRecentBeanFromSn(devSn);
        }
        return null;
    }


    /**
     * 删除相关deviceSn和Path的最近访问记录
     */
    public boolean deleteRecentFromDevsnAndPath(String devSn, String path) {
        LogWD.writeMsg(this, 32, "devSn = " + devSn + "  path: " + path);
        // Forwards serial and path unchanged; false comes either from the helper or from the
        // helper being absent.
        if (null != mRecentDataOpt) {
            return mRecentDataOpt.deleteRecentFromDevsnAndPath(devSn, path);
        }
        return false;
    }
}
