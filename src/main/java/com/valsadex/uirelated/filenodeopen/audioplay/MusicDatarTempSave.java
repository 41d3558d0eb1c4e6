/*
 * Holds the current track's text fields, thumbnail, album name and progress in one shared
 * instance, and sends the registered Handler an empty message with a per-field code whenever a
 * setter changes a value. A consumer registers with setmHandler, then, on each message, reads the
 * value back through the matching getter. Setters called before a Handler is registered, or after
 * it is cleared, only store the value. The second Handler, mAudioHandle, is only stored and
 * returned here.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MusicDatarTempSave {

	private static MusicDatarTempSave instance = null;
	private static Lock reentantLock = new ReentrantLock();

	/**
	 * The outer null test skips locking once the instance exists; the inner test stops two threads
	 * that both saw null from each building one.
	 */
	public static MusicDatarTempSave getInstance() {
		if (instance == null) {
			try {
				reentantLock.lock();
				if (instance == null) {
					instance = new MusicDatarTempSave();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return instance;
	}

	/**
	 * Message codes: setters send 0 to 6, one per field. The album name has no code of its own.
	 */
	public static final int UPDATA_SONG_NAME = 0;
	public static final int UPDATA_SINGER_NAME = 1;
	public static final int UPDATA_ART_NAME = 2;
	public static final int UPDATA_MUSIC_THUMB = 3;
	public static final int UPDATA_MUSIC_USED = 4;
	public static final int UPDATA_MUSIC_PROCESS = 5;
	public static final int UPDATA_MUSIC_ALL = 6;
	public static final int UPDATA_CHANGE_MODEL = 7;
	public static final int UPDATA_PLAY_OR_POUSE_BACK = 8;
	private String mArtName;
	private String mSingerName;
	private String mSongName;
	private Bitmap mThumb;
	private String mUsed;
	private String mAllTime;
	private String mAlbumName;
	private Handler mHandler;
	private Handler mAudioHandle;

	private int process;

	public String getmSongName() {
		return mSongName;
	}

	public void setmSongName(String mSongName) {
		this.mSongName = mSongName;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(UPDATA_SONG_NAME);
		}
	}

	public String getmSingerName() {
		return mSingerName;
	}

	/**
	 * The album name rides on the singer message, so a UPDATA_SINGER_NAME receiver should read
	 * getmAlbumName as well.
	 */
	public void setmSingerName(String mSingerName, String albumName) {
		this.mSingerName = mSingerName;
		this.mAlbumName = albumName;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(UPDATA_SINGER_NAME);
		}
	}

	public String getmArtName() {
		return mArtName;
	}

	public void setmArtName(String mArtName) {
		this.mArtName = mArtName;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(UPDATA_ART_NAME);
		}
	}

	public Bitmap getmThumb() {
		return mThumb;
	}

	public void setmThumb(Bitmap mThumb) {
		this.mThumb = mThumb;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(UPDATA_MUSIC_THUMB);
		}
	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Passing null silences notifications.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public String getmUsed() {
		return mUsed;
	}

	public void setmUsed(String mUsed) {
		this.mUsed = mUsed;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(UPDATA_MUSIC_USED);
		}
	}

	public String getmAllTime() {
		return mAllTime;
	}

	public void setmAllTime(String mAllTime) {
		this.mAllTime = mAllTime;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(UPDATA_MUSIC_ALL);
		}
	}

	public int getProcess() {
		return process;
	}

	/**
	 * The value is stored as given.
	 */
	public void setProcess(int process) {
		this.process = process;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(UPDATA_MUSIC_PROCESS);
		}
	}

	public String getmAlbumName() {
		return mAlbumName;
	}

	public Handler getmAudioHandle() {
		return mAudioHandle;
	}

	public void setmAudioHandle(Handler mAudioHandle) {
		this.mAudioHandle = mAudioHandle;
	}

}
