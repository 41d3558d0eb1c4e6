/*
 * A thin layer over PhoneBackupOpt: each public method writes a log line, passes its arguments
 * unchanged to the matching PhoneBackupOpt method, and returns that result. The helper is created
 * once in the constructor and kept for the manager's lifetime, so locking and database handling
 * all happen inside PhoneBackupOpt. If the helper reference were null, the boolean methods would
 * return false and the list method would return null.
 */
package com.valsadex.logicrelated.database.backup;

import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

public class BackupDataBaseManager {

    /**
     * Set only in the constructor and read by every method below.
     */
    private PhoneBackupOpt mPhoneBackupOpt;

    public BackupDataBaseManager () {
        mPhoneBackupOpt = new PhoneBackupOpt();
    }


    /**
     * True only when a row matches all five values exactly. The arguments are passed in the same
     * order that PhoneBackupOpt.isExistRecord takes them.
     */
    public boolean isExistBackupRecord(String devSn,String name,String size,String backupTime,String backupPath){

        LogWD.writeMsg(this, 32, "是否有备份记录");
        boolean isExist = false;
        if(mPhoneBackupOpt != null){
            isExist = mPhoneBackupOpt.isExistRecord(devSn, name, size, backupTime, backupPath);
            return isExist;
        }

        return isExist;
    }

    /**
     * 功能描述:保存当前PhoneBackupInfo记录信息
     *
     * @param phonebackup
     * @return boolean
     */
    public boolean savePhoneBackupInfo(PhoneBackupInfo phonebackup){

        LogWD.writeMsg(this, 32, "保存当前PhoneBackupInfo记录");

        boolean isSuccess = false;
        if(mPhoneBackupOpt != null){

            isSuccess = mPhoneBackupOpt.savePhoneBackupInfo(phonebackup);
            return isSuccess;
        }

        return isSuccess;
    }

    /**
     * 功能描述:删除指定目标记录
     *
     * @param backupPath
     * @return boolean
     */
    public boolean deletePhoneBackupInfoRecordFromPath(String backupPath){

        LogWD.writeMsg(this, 32, "保存当前PhoneBackupInfo记录");

        boolean isSuccess = false;
        if(mPhoneBackupOpt != null){

            isSuccess = mPhoneBackupOpt.deletePhoneBackupInfoRecordFromPath(backupPath);
            return isSuccess;
        }

        return isSuccess;

    }

    /**
     * Unlike the path-based delete above, this deletes by device serial plus the source-path
     * column, not the default backup path.
     */
    public boolean deleteBackupDataDevsnAndPath(String devSn,String path){

        LogWD.writeMsg(this, 32, "保存当前PhoneBackupInfo记录");

        boolean isSuccess = false;
        if(mPhoneBackupOpt != null){

            isSuccess = mPhoneBackupOpt.deleteBackupDataDevsnAndPath(devSn,path);
            return isSuccess;
        }

        return isSuccess;

    }

    /**
     * 功能描述:获取所有备份记录
     *
     * @param devSn
     * @return List<PhoneBackupInfo>
     */
    public List<PhoneBackupInfo> acceptRecentBeanFromSn(String devSn){

        LogWD.writeMsg(this, 32, "获取所有备份记录");

        // Stays null only when the helper is absent. Otherwise the helper's result is returned as
        // is, and that result may itself be null or an empty list.
        List<PhoneBackupInfo> recentBeanList = null;
        if(mPhoneBackupOpt != null){

            recentBeanList = mPhoneBackupOpt.acceptBackupDataFromSn(devSn);
            return recentBeanList;
        }

        return recentBeanList;

    }



}
