/*
 * Holds one restorable backup entry: its data type code (0 to 4, the same codes
 * CheckBackupDirEnvironment passes to AcceptBackupPhone), selection and already-restored flags,
 * and two paths. All state is plain fields with getters and setters.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.bean;

/**
 * @desc 还原数据类型
 */

public class RestoreDataBean {

    /**
     * 还原数据类型
     * 0：视频回复文件夹
     * 1：音乐回复文件夹
     * 2：文档回复文件夹
     * 3：相册回复文件夹
     * 4：通讯录回复文件夹
     */
    private int mDataType;

    /**
     * 是否选中
     */
    private boolean mIsSelect;

    /**
     * 可还原文件路径
     */
    private String mRetorePath;

    /**
     * 可还原备份到存储设备上的路径
     */
    private String mRetoreDevPath;

    /**
     * 此数据是否还原过
     */
    private boolean mIsRestore = false ;

    /**
     * Returns the type code; its meaning comes from the list on the field, for example 3 for the
     * photo album.
     */
    public int getmDataType() {
        return mDataType;
    }

    public void setmDataType(int mDataType) {
        this.mDataType = mDataType;
    }

    public boolean ismIsSelect() {
        return mIsSelect;
    }

    public void setmIsSelect(boolean mIsSelect) {
        this.mIsSelect = mIsSelect;
    }

    public String getmRetorePath() {
        return mRetorePath;
    }

    public void setmRetorePath(String mRetorePath) {
        this.mRetorePath = mRetorePath;
    }

    public String getmRetoreDevPath() {
        return mRetoreDevPath;
    }

    public void setmRetoreDevPath(String mRetoreDevPath) {
        this.mRetoreDevPath = mRetoreDevPath;
    }

    /**
     * Stays false until setmIsRestore(true) is called, since the field starts as false.
     */
    public boolean ismIsRestore() {
        return mIsRestore;
    }

    public void setmIsRestore(boolean mIsRestore) {
        this.mIsRestore = mIsRestore;
    }
}
