// Stand-in for the USB storage SDK's file record (com.jnibean.VSFileInfoBean), filled by
// StorageDeviceCommand.vsAcceptFileInfo and its listings.
package com.jnibean;

public class VSFileInfoBean {
    private String mFileName;
    private String mFilePath;
    private int mFileAttr;
    private long mFileSize;
    private boolean mIsFile;
    private int mFileThumb;
    private FTATimeInfoBean mFileTime = new FTATimeInfoBean();

    public String getmFileName() {
        return mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    /** FAT attribute bits: 0x01 read-only, 0x02 hidden, 0x10 directory, 0x20 archive */
    public int getmFileAttr() {
        return mFileAttr;
    }

    public long getmFileSize() {
        return mFileSize;
    }

    public boolean ismIsFile() {
        return mIsFile;
    }

    public int getmFileThumb() {
        return mFileThumb;
    }

    public FTATimeInfoBean getmFileTime() {
        return mFileTime;
    }

    public void setValue(String name, String path, int attr, long size, boolean isFile, long modifyTime) {
        mFileName = name;
        mFilePath = path;
        mFileAttr = attr;
        mFileSize = size;
        mIsFile = isFile;
        mFileTime.setmCreateTime(modifyTime);
        mFileTime.setmModifyTime(modifyTime);
    }
}
