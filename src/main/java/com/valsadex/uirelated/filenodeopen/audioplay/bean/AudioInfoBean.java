/*
 * Holds the facts about one audio file as plain fields, each set through its own setter; only the
 * path, singer and album have getters here.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.bean;

/**
 * 正在播放的音乐信息: the play path and what the tags of the file say.
 */
public class AudioInfoBean {
	/**
	 * Each string field starts as an empty string rather than null, so a getter called before its
	 * setter returns no null.
	 */
	private String mFilePath = "";
	private String mFileName = "";
	private String mFileTitle = "";
	/**
	 * Stays 0 until setmDuration is called.
	 */
	private long mDuration;
	private String mSinger = "";
	private String mAlbum = "";
	private String mYear = "";
	private String mFileType = "";
	private String mFileSize = "";
	private String mAlbumID = "";

	public String getmFilePath() {
		return mFilePath;
	}

	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public void setmFileTitle(String mFileTitle) {
		this.mFileTitle = mFileTitle;
	}

	public void setmDuration(long mDuration) {
		this.mDuration = mDuration;
	}

	public String getmSinger() {
		return mSinger;
	}

	public void setmSinger(String mSinger) {
		this.mSinger = mSinger;
	}

	public String getmAlbum() {
		return mAlbum;
	}

	public void setmAlbum(String mAlbum) {
		this.mAlbum = mAlbum;
	}

	public void setmYear(String mYear) {
		this.mYear = mYear;
	}

	public void setmFileType(String mFileType) {
		this.mFileType = mFileType;
	}

	public void setmFileSize(String mFileSize) {
		this.mFileSize = mFileSize;
	}

	public void setmAlbumID(String mAlbumID) {
		this.mAlbumID = mAlbumID;
	}
}
