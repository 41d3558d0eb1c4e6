package com.valsadex.uirelated.otherabout.bean;

/**
 * A photo album (folder) of the phone, offered for camera backup.
 */
public class AlbumCamera {

    /**
     * All fields are null or false until their setters are called.
     */
    private String mAlbumName;
    /** Folder of the album. */
    private String mAlbumPath;
    /** A photo of the album, shown as its cover. */
    private String mFilePath;
    /**
     * This marks whether the user picked the album for backup; it is false until set.
     */
    private boolean mIsSelect;

    public String getmAlbumName() {
        return mAlbumName;
    }

    public void setmAlbumName(String mAlbumName) {
        this.mAlbumName = mAlbumName;
    }

    public String getmAlbumPath() {
        return mAlbumPath;
    }

    public void setmAlbumPath(String mAlbumPath) {
        this.mAlbumPath = mAlbumPath;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setmIsSelect(boolean mIsSelect) {
        this.mIsSelect = mIsSelect;
    }
}
