/*
 * Plain holder that pairs a backup type number with that type's list of file nodes; it has no
 * logic, and the setter and getter store and return the same list reference.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.List;

public class MediaBackupMkdirsBean {

    private int mBackupType;
    private List<FileNode> mDataFile;

    public int getBackupType() {
        return mBackupType;
    }

    public void setBackupType(int mBackupType) {
        this.mBackupType = mBackupType;
    }

    public List<FileNode> getDataFile() {
        return mDataFile;
    }

    public void setDataFile(List<FileNode> mDataFile) {
        this.mDataFile = mDataFile;
    }

}
